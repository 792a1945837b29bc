/*
 * Listener on the item selector that marks the item-select dialog as confirmed and closes it when
 * the selector fires an action.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmItemPickAction implements ActionListener {
    final RecipeEditor editor;
    final ItemSelectDialog dialog;

     ConfirmItemPickAction(ItemSelectDialog itemSelectDialog, RecipeEditor recipeEditor) {

        this.dialog = itemSelectDialog;
        this.editor = recipeEditor;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Clearing cancelled before dispose is what makes isConfirmed return true once the modal
        // dialog has closed.
        this.dialog.cancelled = false;
        this.dialog.dispose();
    }
}
