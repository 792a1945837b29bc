/*
 * Starts a removal in the item editor dialog when its "remove" button is pressed.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener for the "remove" button
 * 
 * 
 *
 */
class RemoveListener implements ActionListener
{
	final ItemEditorDialog dialog;
	
	RemoveListener(ItemEditorDialog dialog)
	{
		
		this.dialog = dialog; 
        
	}

    public void actionPerformed(ActionEvent e)
    {

    	// Marking the edit before removeItem runs means the change is flagged before the row goes.
    	dialog.callbacks.beginEdit();
        
        dialog.callbacks.removeItem();
    
    }

}
