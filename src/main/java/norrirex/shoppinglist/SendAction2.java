/*
 * Menu item that sends or exports what the current selection shows, with the menu shortcut key
 * plus D as accelerator. It follows the same view order as printing: email the list, export cost
 * data, export selected recipes, or share menu items.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Send action for the current selection.
 * 
 * 
 *
 */
class SendAction2 extends StateAwareItem
{

	final MainMenuBar owner10;
	
	public SendAction2(MainMenuBar owner)
	{
		
		super(owner, Messages.getMessage("sendItem"));
		
		owner10 = owner;
		
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, 
        		   Toolkit.getDefaultToolkit().
        		   getMenuShortcutKeyMask()));
        
	}
	
	public boolean isEnabledFor(ItemSelection state) {
		
		return state.hasSelection() || state.isListSelected();
		
	}
        
	public void actionPerformed(ActionEvent e)
	{
		// The menu state is read afresh so the branch matches the current view.
		selection = owner10.getMenuState();
		
		// The first matching view wins; if no view matches, nothing is sent.
		if (selection.hasSelection()){
			
			if (selection.isShoppingListView()){
				
		        MainTabbedPane.getTreeController().emailShoppingList();
		        
			}
			else if (selection.isPriceListView()){
				  
				MainTabbedPane.getTreeController().exportCostData();
				
			}
			else if (selection.isCookbookView()){
				
				owner10.frame.getCookbookPanel().exportSelectedRecipes();
				
			}
			else if (selection.isMenuPanel())
				owner10.frame.getMenuPanel().getView().shareItems();
		
		}
		else if (selection.isListSelected()){
			
			// With no selection but a list selected, the shopping list is emailed.
			MainTabbedPane.getTreeController().emailShoppingList();
			
		}
		
	}

}
