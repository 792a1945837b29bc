package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener for close button
 */
class CloseListener3 implements ActionListener {
	final RecipeEditor dialogPanel;
	final ItemSelectDialog dialog;
	
	CloseListener3(ItemSelectDialog dialog, RecipeEditor dialogPanel) {
		this.dialog = dialog;
		this.dialogPanel = dialogPanel;
	}
	 
	public void actionPerformed(ActionEvent ev) {
		// Mark as not cancelled
		dialog.cancelled = false;
				
		// Close dialog
		dialog.dispose();
	}
}
