/*
 * Handles the recipe editor's import button. When the dialog was opened with importOnConfirm, it
 * runs the full import; otherwise it only closes the dialog, marked as confirmed.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Import button listener
 */
class ImportButtonListener implements ActionListener{
    
    final RecipeImportDialog dialog;

    ImportButtonListener ( RecipeImportDialog dialog ){
	this.dialog = dialog;
    }

    public void actionPerformed( ActionEvent e ){
         if(dialog.importOnConfirm) {
             dialog.performImport();
        }else{
             dialog.closeDialog();
        }
    }
}
