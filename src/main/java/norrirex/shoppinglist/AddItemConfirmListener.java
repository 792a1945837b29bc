/*
 * Confirms an add-item dialog: it closes the dialog, works out a portion count, and hands the
 * selected combo item, the typed name and that count to the menu panel's addRecipe.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

class AddItemConfirmListener implements ActionListener {
    final JDialog dialog;
    final Chapter menu;
    final JTextField quantityField;
    final AutoCompleteComboBox itemCombo;
    final JTextField nameField;
    final MenuPanel owner;

    AddItemConfirmListener(MenuPanel owner,
        JDialog dialog, Chapter menu,
        JTextField quantityField, AutoCompleteComboBox itemCombo,
        JTextField nameField) {
        this.owner = owner;
        this.dialog = dialog;
        this.menu = menu;
        this.quantityField = quantityField;
        this.itemCombo = itemCombo;
        this.nameField = nameField;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
        // Portions fall back to the chapter's person count, or to zero when there is no chapter,
        // and a number typed in the quantity field overrides either; e.g. persons 4 with field "6"
        // gives 6, and with field "abc" gives 4.
        int portions = 0;
        if (menu != null) portions = menu.getPersons();
        try {
            portions = Integer.parseInt(quantityField.getText());
        } catch (NumberFormatException ex) {
            // ignore
        }
        // The combo's selection is cast to ShoppingListItem, so any other kind of selected object
        // throws ClassCastException here.
        owner.addRecipe(
                (ShoppingListItem) itemCombo.getSelectedItem(),
                nameField.getText(), portions);

    }

}
