/*
 * Menu item that removes the current category through the cookbook panel.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

/**
 * Removes a category in the cookbook view.
 * 
 * 
 *
 */
class RemoveCategoryAction extends StateAwareItem
{

	final MainMenuBar owner4;
	
	public RemoveCategoryAction(MainMenuBar owner)
	{
		
		super(owner, Messages.getMessage("removeCategoryItem"));
		
		owner4 = owner;
        
	}	
	
	/**
	 * Enabled only in the cookbook view, on an unlocked cookbook, when a category is present and
	 * no edit is under way.
	 */
	public boolean isEnabledFor(ItemSelection state) {
		
		return state.isCookbookView() &&
			state.isUnlocked() && 
			state.hasCategory() &&
		    
		        !state.isEditing();
		
	}
        
	public void actionPerformed(ActionEvent e)
	{
		
		owner4.frame.getCookbookPanel().removeCategory();
		
	}
	
}
