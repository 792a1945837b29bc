/*
 * Closes the nutrition dialog and opens the editor for the recipe's current quantity set. When the
 * editor's showDialog() returns true, it reloads the matching notes string from the recipe into
 * the closed dialog.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditNutritionListener implements ActionListener {
    final NutritionDialog dialog;

    EditNutritionListener(NutritionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
        // call editor and use cooked or uncooked data
        NutritionEditorDialog editDialog = new NutritionEditorDialog(dialog,
            dialog.recipe, dialog.cooked, false);
        if (editDialog.showDialog()) {
            if (dialog.cooked)
                dialog.unpreparedNotes = dialog.recipe.getRawQuantity();
            else
                dialog.preparedNotes = dialog.recipe.getCookedQuantity();
        }
    }
}
