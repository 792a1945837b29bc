/*
 * Action listener that gets the controller through the shopping list's static getter and calls
 * refreshOnFocus on it.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener4 implements ActionListener{
	final ShoppingList list;
	
	RefreshListener4(ShoppingList list){
		this.list = list;
	}
	
	public void actionPerformed(ActionEvent e){
		ShoppingList.getController().refreshOnFocus();
	}
}
