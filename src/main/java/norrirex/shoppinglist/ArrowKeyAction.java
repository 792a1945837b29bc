package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Bound to the up or down arrow key of a component by ArrowKeyNavigator:
  * tells the navigator's listeners to move up or down from that component. */
class ArrowKeyAction extends AbstractAction {
	final ArrowKeyNavigator navigator;
	final int index;
	final boolean up;

	ArrowKeyAction(ArrowKeyNavigator navigator, int index, boolean up) {
		this.navigator = navigator;
		this.index = index;
		this.up = up;
	}

	public void actionPerformed(ActionEvent e) {
		if (up)
			navigator.fireUp(index);
		else
			navigator.fireDown(index);
	}
}
