/*
 * Menu item that unlocks the current cookbook through the cookbook panel.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

/**
 * Unlocks a locked cookbook.
 * 
 * 
 *
 */
class UnlockCookbookAction extends StateAwareItem
{

	final MainMenuBar owner12;
	
	public UnlockCookbookAction(MainMenuBar owner)
	{
		
		super(owner, Messages.getMessage("unlockCookbookItem"));
		
		owner12 = owner;
        
	}

	public boolean isEnabledFor(ItemSelection state) {
		
		// Enabled only for a locked cookbook that is local and not being edited, so it never
		// overlaps the actions that need an unlocked cookbook.
		return state.isCookbookView() &&
	     !state.isUnlocked() &&
	      !state.isRemoteCookbook() &&
	       !state.isEditing();
		
	}
        
	public void actionPerformed(ActionEvent e)
	{

		owner12.frame.getCookbookPanel().unlockCookbook();
		
	}
	
}
