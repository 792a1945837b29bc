/*
 * On each caret move, calls close() on the pane's browser field, which in BrowserPanel recomputes
 * action states.
 */
package norrirex.shoppinglist;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class CaretTracker implements CaretListener {
	final BrowserPane outer;
	CaretTracker(BrowserPane pane) {
		outer = pane;
	}
	@Override
	public void caretUpdate(CaretEvent e) {
		outer.browser.close();
	}
}
