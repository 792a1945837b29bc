/*
 * Action listener for the wizard's paste button; it asks the dialog to paste clipboard text into
 * the recipe input.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteActionListener implements ActionListener {

    final RecipeWizardDialog dialog;

    PasteActionListener(RecipeWizardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.pasteRecipe();
    }
}
