/*
 * Action for the Up arrow key that scrolls the owner dialog's recipe view back by the vertical
 * scroll bar's unit increment; the scroll bar keeps the value within its own range, so there is no
 * start check here.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollBar;

class ScrollLineUpAction extends AbstractAction {
	final CookingDialog owner;
	ScrollLineUpAction(CookingDialog owner) {
		super();
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		JScrollBar vScrollBar = owner.scrollPane.getVerticalScrollBar();
		int decrement = vScrollBar.getUnitIncrement(-1);
		vScrollBar.setValue(vScrollBar.getValue() - decrement);
	}

}
