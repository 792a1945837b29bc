/*
 * Bound to Enter in the quantity field, so the key runs the same code as clicking the calculate
 * button.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CalculateKeyAction extends AbstractAction {
    final NutritionDialog dialog;

    CalculateKeyAction(NutritionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.calculateButton.doClick();
    }
}
