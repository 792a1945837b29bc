/*
 * Scales the table to the typed quantity in the chosen unit. For "2" and a unit whose converter
 * amount is 240, the label is "2 cup"-style text and the amount is 480. An empty unit or a
 * non-numeric quantity leaves the table as it was.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CalculateListener2 implements ActionListener {
    final NutritionDialog dialog;

    CalculateListener2(NutritionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed (ActionEvent e) {
        try {
            String unitText = (String)dialog.unitComboBox.getSelectedItem();
            if (!unitText.equals(""))
                dialog.table.scaleTo(dialog.quantityField.getText() + " " + unitText, dialog.nutrientTable.getAmount(unitText) *
                    Float.parseFloat(dialog.quantityField.getText()));
        }
        catch (NumberFormatException error) {
        }
    }
}
