/*
 * Nameless Swing action that, when fired, calls refreshOnFocus on the controller held in the
 * shopping list's static field.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction2 extends AbstractAction{
	final ShoppingList list;
	
	RefreshAction2(ShoppingList s){
		super();
		this.list = s;
	}
	
	public void actionPerformed(ActionEvent e){
		ShoppingList.controller.refreshOnFocus();
	}
}
