/*
 * Starts an add in the item editor dialog when its "add" button is pressed, by calling the
 * dialog's editor callbacks.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * This handles the "add" button 
 * 
 *
 */
class AddListener implements ActionListener
{
	final ItemEditorDialog dialog;
	
	AddListener(ItemEditorDialog dialog)
	{
		
		this.dialog = dialog;
        
	}

    public void actionPerformed(ActionEvent e)
    {
    	// The edit is flagged before the item is added, so the change is already marked when
    	// addItem runs.
    	dialog.callbacks.beginEdit();
    	
        dialog.callbacks.addItem();
    }
    
}
