/*
 * Menu item that shows cookbook info through the cookbook panel.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

/**
 * Shows info in the cookbook view.
 * 
 * 
 *
 */
class ShowInfoAction extends StateAwareItem
{

	final MainMenuBar owner11;
	
	public ShowInfoAction(MainMenuBar owner)
	{
		
		super(owner, Messages.getMessage("showInfoItem"));
		
		owner11 = owner;
        
	}

	public boolean isEnabledFor(ItemSelection state) {
		
		// The lock state is not checked, so this is also enabled for a locked cookbook, provided
		// it is local and not being edited.
		return state.isCookbookView() && 
		 !state.isRemoteCookbook() &&
		  !state.isEditing();
		
	}
        
	public void actionPerformed(ActionEvent e)
	{
	       
		owner11.frame.getCookbookPanel().showCookbookInfo();
		
	}
	
}
