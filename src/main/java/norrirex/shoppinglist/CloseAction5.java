/*
 * Disposes the item editor dialog; that dialog maps its close keystrokes, Escape and menu shortcut
 * plus W, to this action.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the item editor dialog (keyboard shortcut).
 */
class CloseAction5 extends AbstractAction
{      
	
	final ItemEditorDialog dialog;
	
	CloseAction5(ItemEditorDialog dialog)
	{
		
		this.dialog = dialog;
        
	}

    public void actionPerformed(ActionEvent e)
    {
    	
    	dialog.dispose();
    }

}
