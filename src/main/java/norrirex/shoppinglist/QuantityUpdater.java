/*
 * Keeps the quantity field equivalent when the unit changes, converting through the amounts the
 * UnitConverter returns for the previous and the newly selected unit.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 *
 *  Updates the displayed nutrition quantity when the unit of measure is changed.
 */
class QuantityUpdater implements ActionListener {
    UnitConverter nutrientTable;
	JComboBox unitComboBox;
	JTextField resultField;
	String lastUnit;
	
	public QuantityUpdater (NutritionDialog dialog, UnitConverter nutrientTable,
                JComboBox unitComboBox, JTextField resultField) {
		this.dialog = dialog;
		this.nutrientTable = nutrientTable;
		this.unitComboBox = unitComboBox;
		this.resultField = resultField;
		lastUnit = (String)unitComboBox.getSelectedItem();
	}
	/**
	 * Called after a mode switch, so conversions use the new converter and start from the current
	 * selection.
	 */
	public void setNutrientTable(UnitConverter nutrientTable) {
		this.nutrientTable = nutrientTable;
		lastUnit = (String)unitComboBox.getSelectedItem();
	}
	/**
	 * Computes new = field × amount(old) / amount(new); for example, "2" with amounts 100 and 50
	 * becomes "4". lastUnit changes before parsing, so after a non-numeric field throws, the next
	 * change converts from the new unit.
	 */
	public void actionPerformed(ActionEvent e) {
        float oldUnitQuantity = nutrientTable.getAmount(lastUnit);
        lastUnit = (String)unitComboBox.getSelectedItem();
        float newUnitQuantity = nutrientTable.getAmount(lastUnit);
        resultField.setText(NutritionDialog.numberFormat.format(Float.parseFloat(
        	dialog.quantityField.getText()) * oldUnitQuantity / newUnitQuantity));
	}
    final NutritionDialog dialog;
}
