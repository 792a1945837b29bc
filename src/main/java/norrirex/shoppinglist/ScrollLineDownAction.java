/*
 * Action for the Down arrow key that scrolls the owner dialog's recipe view by the vertical scroll
 * bar's unit increment; the scroll bar keeps the value within its own range, so there is no end
 * check here.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollBar;

class ScrollLineDownAction extends AbstractAction {
	final CookingDialog owner;
	ScrollLineDownAction(CookingDialog owner) {
		super();
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		JScrollBar vScrollBar = owner.scrollPane.getVerticalScrollBar();
		int increment = vScrollBar.getUnitIncrement(1);
		vScrollBar.setValue(vScrollBar.getValue() + increment);
	}

}
