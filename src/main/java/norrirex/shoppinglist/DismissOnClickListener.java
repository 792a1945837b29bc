/*
 * Mouse listener that closes the owner dialog on any click by disposing it, which also restores
 * the dialog's font preferences.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DismissOnClickListener extends MouseAdapter {
	final CookingDialog owner;
	DismissOnClickListener(CookingDialog owner) {
		super();
		this.owner = owner;
	}
	public void mouseClicked(MouseEvent e) {
		owner.dispose();
	}
}
