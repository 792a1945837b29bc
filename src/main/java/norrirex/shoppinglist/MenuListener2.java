/*
 * Action listener that applies the category filter on the cookbook panel whenever it fires.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuListener2 implements ActionListener{
	final CookbookPanel window;
	MenuListener2(CookbookPanel window){
		this.window = window;
	}
	public void actionPerformed(ActionEvent e) {
		window.applyCategoryFilter();
	}
}
