/*
 * Form laying out three labelled text fields in a two-column grid for a cost quantity, a unit and
 * a cost. setData fills the fields from a shopping item, and the getters return the raw text,
 * except that the cost comes back blank when it does not parse as a number.
 */
package norrirex.shoppinglist;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class CostInputPanel extends GridBagPanel {
	JTextField quantityField = new SizedTextField(Messages.get("defaultCostQuantity"), 60);
	JTextField costField;
	JTextField unitField;
	
	/**
	 * English locale, so a dot is always the decimal separator; used only to check the cost text,
	 * never to reformat it.
	 */
	private static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
	static {
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setMaximumFractionDigits(3);
		numberFormat.setGroupingUsed(false);
	}
	
	
	public CostInputPanel() {
		quantityField.setToolTipText(Messages.get("costQuantityFieldTip"));
		
		unitField = new SizedTextField(Messages.get("defaultCostUnit"), 70);
		unitField.setToolTipText(Messages.get("costUnitFieldTip"));
		
		costField = new SizedTextField("", 60);
		costField.setToolTipText(Messages.get("costFieldTip"));
		
		addComponent(new JLabel(Messages.get("costQuantityPrompt")), 0, 0, 1, 1, 5, 5, 0.0, 0.0, 2);
    	addComponent(quantityField, 1, 0, 1, 1, 5, 5, 1.0, 0.0, 2);
		addComponent(new JLabel(Messages.get("costUnitPrompt")), 0, 1, 1, 1, 5, 5, 0.0, 0.0, 2);
		addComponent(unitField, 1, 1, 1, 1, 5, 5, 1.0, 0.0, 2);
		addComponent(new JLabel(Messages.get("costPrompt")), 0, 2, 1, 1, 5, 5, 0.0, 0.0, 2);
    	addComponent(costField, 1, 2, 1, 1, 5, 5, 1.0, 0.0, 2);
	}
	
	public void setData(ShoppingItem item) {
		quantityField.setText(item.getQuantity());
		unitField.setText(item.getUnit());
		costField.setText(item.getCost());
	}
	
	public String getQuantity() {
		return quantityField.getText();
	}
	
	public String getUnit() {
		return unitField.getText();
	}

	public String getCost() {
		String costStr = costField.getText();
		if (costStr.trim().equals("")) {
			return "";
		}
		try {
			// The parsed value is discarded and the typed text is returned. parse reads a leading
			// number and ignores trailing text, so "2.5kg" passes while "kg" gives "".
			numberFormat.parse(costStr);
			return costStr;
		}
		catch(ParseException e) {
			return "";
		}
	}
}
