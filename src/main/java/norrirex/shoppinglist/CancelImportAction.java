/*
 * Swing action bound to Escape in the recipe import dialog; it disposes the dialog directly,
 * without calling cancel() or changing its flags.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * cancels import in RecipeImportDialog
 */
class CancelImportAction extends AbstractAction{
    
    final RecipeImportDialog dialog;

    CancelImportAction( RecipeImportDialog dialog ){
	this.dialog = dialog;
    }
    
    public void actionPerformed( ActionEvent e ){
        dialog.dispose();
    }

}
