/*
 * Menu item in the cookbook view that calls the cookbook panel's importRecipeFromClipboard.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

/**
 * Saves the selected recipe as a scaled recipe.
 * 
 * 
 *
 */
class SaveAsScaledRecipeAction extends StateAwareItem
{
	final MainMenuBar owner7;
	
	public SaveAsScaledRecipeAction(MainMenuBar owner)
	{
		
		super(owner, 
			Messages.getMessage("saveAsScaledRecipeItem"));
		
		owner7 = owner;
        
	}
	
	public boolean isEnabledFor(ItemSelection state) {
		
		// Enabled only in the cookbook view, on an unlocked cookbook, with something selected.
		return state.isCookbookView() && 
			state.isUnlocked() &&
			state.hasSelection();
		
	}
	
	public void actionPerformed(ActionEvent e)
	{
		
		owner7.frame.getCookbookPanel().importRecipeFromClipboard();
        
	}
	   
}
