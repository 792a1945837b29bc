/*
 * Menu item that saves the current file under a new name through the tree controller.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

/**
 * "Save As" Item.
 * 
 * 
 *
 */
class SaveAsAction extends StateAwareItem
{

	final MainMenuBar owner8;
	
	public SaveAsAction(MainMenuBar owner)
	{
		
		super(owner, Messages.getMessage("saveAsItem"));
		
		owner8 = owner;
        
	}

	public boolean isEnabledFor(ItemSelection state) {
		
		// Always enabled, whatever the selection.
		return true;
		
	}
        
	public void actionPerformed(ActionEvent e)
	{
		
		MainTabbedPane.getTreeController().saveFileAs();
		
	}
	
}
