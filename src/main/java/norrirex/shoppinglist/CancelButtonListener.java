/*
 * Routes the cancel button's click to the recipe import dialog's cancel(), which clears its
 * confirmed flag and disposes it.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button listener
 */

class CancelButtonListener implements ActionListener{
    
    final RecipeImportDialog dialog;

    CancelButtonListener ( RecipeImportDialog dialog ){
	this.dialog = dialog;
    }

   public void actionPerformed( ActionEvent e ){
        dialog.cancel();
    }

}
