/*
 * Menu item that renames the current category through the cookbook panel.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

/**
 * Renames a category in the cookbook view.
 * 
 * 
 *
 */
class RenameCategoryAction extends StateAwareItem
{

	final MainMenuBar owner5;
	
	public RenameCategoryAction(MainMenuBar owner)
	{
		
		super(owner, Messages.getMessage("renameCategoryItem"));
		
		owner5 = owner;
        
	}
	
	/**
	 * Enabled under the same rule as removing a category: cookbook view, unlocked, category
	 * present, not editing.
	 */
	public boolean isEnabledFor(ItemSelection state) {
	
		return state.isCookbookView() && 
			state.isUnlocked() && 
			state.hasCategory() &&
			!state.isEditing();
		
	}
        
	public void actionPerformed(ActionEvent e)
	{

		owner5.frame.getCookbookPanel().renameCategory();
		
	}
	
}
