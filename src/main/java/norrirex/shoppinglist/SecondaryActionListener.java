/*
 * Forwards every action event it receives to the import dialog's cancel method and ignores the
 * event's details.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryActionListener implements ActionListener {
	final ImportManagerDialog panel;
	SecondaryActionListener(ImportManagerDialog panel) {
		this.panel = panel;
	}
    public void actionPerformed(ActionEvent event) {
        panel.cancel();
    }
}
