/*
 * Swing action that disposes the recipe wizard dialog; the dialog maps both Escape and
 * menu-shortcut W to it.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction2 extends AbstractAction {

    final RecipeWizardDialog dialog;

    CloseDialogAction2(RecipeWizardDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
