/*
 * Menu item that resets ids, either in the cookbook index or in the price list.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

/**
 * Resets the index of the cookbook or price list view.
 * 
 * 
 *
 */
class ResetIndexAction extends StateAwareItem
{

	final MainMenuBar owner3;
	
	public ResetIndexAction(MainMenuBar owner)
	{
		
		super(owner, Messages.getMessage("resetIndexItem"));
		
		owner3 = owner;
        
	}
	
	public boolean isEnabledFor(ItemSelection state) {
		
		// The price list view is always enabled; the cookbook view also needs an unlocked cookbook
		// and no edit.
		return state.isPriceListView() || (state.isCookbookView() && state.isUnlocked() && 
	     		!state.isEditing());
		
	}
	
	public void actionPerformed(ActionEvent e)
	{		  
		// The cookbook view is checked first, so it wins if both tests were true.
		if (selection.isCookbookView()){
			
			owner3.frame.getCookbookPanel().resetCookbookIndex();
			
		}
		else if (selection.isPriceListView()){
			
			MainTabbedPane.reassignIds(true);
			
		}
		
	}

}
