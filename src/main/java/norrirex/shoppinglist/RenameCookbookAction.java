/*
 * Menu item that renames the current cookbook through the cookbook panel.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

/**
 * Renames a cookbook.
 * 
 *
 */
class RenameCookbookAction extends StateAwareItem
{
    
	final MainMenuBar owner6;
	
	public RenameCookbookAction(MainMenuBar owner)
	{
		
		super(owner, 
			Messages.getMessage("renameCookbookItem"));
		
		owner6 = owner;
        
	}
	
	/**
	 * Needs the cookbook view, an unlocked cookbook that is not remote, and no edit under way; no
	 * category is needed.
	 */
	public boolean isEnabledFor(ItemSelection state) {
		
		return state.isCookbookView() && 
			state.isUnlocked() &&
			!state.isRemoteCookbook() &&
			!state.isEditing();
		
	}
	
	public void actionPerformed(ActionEvent e)
	{
		
		owner6.frame.getCookbookPanel().renameCookbook();
        
	}
	   
}
