/*
 * Menu item that loads the tree controller's shopping list into the sublist manager panel.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

/**
 * "Save As Sublist" Item.
 * 
 * 
 *
 */
class SaveAsSublistAction extends StateAwareItem
{

	final MainMenuBar owner9;
	
	public SaveAsSublistAction(MainMenuBar owner)
	{
		
		super(owner, Messages.getMessage("saveAsSublistItem"));
		
		owner9 = owner;
        
	}

	public boolean isEnabledFor(ItemSelection state) {
		
		// Always enabled, whatever the selection.
		return true;
		
	}
        
	public void actionPerformed(ActionEvent e)
	{
		
		owner9.frame.getSublistManagerPanel().loadFrom(MainTabbedPane.getTreeController().getShoppingList());
		
	}
	
}
