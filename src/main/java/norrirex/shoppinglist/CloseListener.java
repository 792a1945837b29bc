package norrirex.shoppinglist;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the given window (cancel and close buttons of dialogs). */
public class CloseListener implements ActionListener {
	private Window window;

	public CloseListener(Window window) {
		this.window = window;
	}

	public void actionPerformed(ActionEvent e) {
		window.setVisible(false);
		window.dispose();
	}
}
