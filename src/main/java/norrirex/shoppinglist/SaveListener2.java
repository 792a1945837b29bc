package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Saves the edited data and closes the dialog; shows a
 * warning if saving fails.
 */
class SaveListener2 implements ActionListener
{
	final ItemEditorDialog dialog;
	
	SaveListener2(ItemEditorDialog dialog)
	{
		
		this.dialog = dialog;
        
	}

    public void actionPerformed(ActionEvent e)
    {        
    	try { 
    	
    		// The dialog is disposed only if save returns normally. After an IOException it stays
    		// open with its edits, so the user can try again or cancel. Other exceptions are not
    		// caught here.
    		dialog.callbacks.save();
        
    		// Close this dialog.
    		dialog.dispose();
    	}
    	catch (IOException ex) {
               	ex.printStackTrace();
        		JOptionPane.showMessageDialog
        		(null, Messages.getMessage
        				("fileSaveFailedWarning"), 
        			  Messages.getMessage(
        	              "fileSaveFailedTitle"), 
        			  JOptionPane.WARNING_MESSAGE);
            }
    }
}
