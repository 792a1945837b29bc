/*
 * Key-bound action that scrolls the browser view up by one unit increment of its vertical scroll
 * bar.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollBar;

class ScrollUpAction extends AbstractAction {
	final BrowserPanel outer;

	public ScrollUpAction(BrowserPanel panel) {
		super();
		outer = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JScrollBar scrollBar = outer.scrollPane.getVerticalScrollBar();
		int position = scrollBar.getValue();
		// Direction -1 asks for the upward increment, which is subtracted. Values below the
		// minimum are clamped by the model.
		scrollBar.setValue(position - scrollBar.getUnitIncrement(-1));
	}
}
