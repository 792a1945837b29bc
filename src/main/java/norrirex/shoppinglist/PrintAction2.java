/*
 * Menu item that prints what the current selection shows, with the menu shortcut key plus P as
 * accelerator. When something is selected the view picks the output: shopping list, price list
 * costing, selected cookbook recipes or menu panel items.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Print action for the current selection.
 * 
 * 
 *
 */
class PrintAction2 extends StateAwareItem
{

	final MainMenuBar owner2;
	
	public PrintAction2(MainMenuBar owner)
	{
		
		super(owner, Messages.getMessage("printItem"));
		
		owner2 = owner;
		
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, 
        		   Toolkit.getDefaultToolkit().
        		   getMenuShortcutKeyMask()));
        
	}
	
	/**
	 * Enabled with a selection or with a list selected.
	 */
	public boolean isEnabledFor(ItemSelection state) {
		
		return state.hasSelection() || state.isListSelected();
		
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// The menu state is read afresh, so the branch matches the state when the item is chosen.
		selection = owner2.getMenuState();
		
		// Views are tested in order and the first match wins; if none matches, nothing prints.
		if (selection.hasSelection()){
			
			if (selection.isShoppingListView()){
				
		        MainTabbedPane.getTreeController().printList();
		        
			}
			else if (selection.isPriceListView()){
				  
				MainTabbedPane.getTreeController().printCostingForList();
				
			}
			else if (selection.isCookbookView()){
				
				owner2.frame.getCookbookPanel().printSelectedRecipes();
				
			}
			else if (selection.isMenuPanel())
				owner2.frame.getMenuPanel().getView().printItems();
		
		}
		else if (selection.isListSelected()){
			
			// Without a selection but with a list selected, the whole list prints.
			MainTabbedPane.getTreeController().printList();
			
		}
		
	}

}
