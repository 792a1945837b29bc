/*
 * Forwards every action event it receives to the import dialog's confirm method and ignores the
 * event's details.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrimaryActionListener implements ActionListener {
	final ImportManagerDialog panel;
	PrimaryActionListener(ImportManagerDialog panel) {
		this.panel = panel;
	}
    public void actionPerformed(ActionEvent event) {
        panel.confirm();
    }
}
