/*
 * Menu action, with its label, tooltip, icon and mnemonic A taken from the message and image
 * resources, that asks the panel to add ingredients to the current list.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

// add ingredients to current list (menu item)
class AddIngredientsAction extends ActionBase {
	
	final DirectAccessPanel frame;

	public AddIngredientsAction(DirectAccessPanel af){
		super(Messages.getMessage("addIngredientsItem"), AppUtils.loadIcon("add.png"), Messages.getMessage("addIngredientsTip"), KeyEvent.VK_A);
		frame = af;
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
		frame.addIngredientsToList();
	}
}
