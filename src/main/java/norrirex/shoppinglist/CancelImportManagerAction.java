/*
 * Swing action bound to Escape in the import manager dialog; it calls cancel(), which records no
 * confirmation and disposes the dialog.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * cancels the import manager
 */
class CancelImportManagerAction extends AbstractAction{
    
    final ImportManagerDialog dialog;

    CancelImportManagerAction( ImportManagerDialog dialog ){
	this.dialog = dialog;
    }
    
    public void actionPerformed( ActionEvent e ){
        dialog.cancel();
    }

}
