/*
 * Passes each action event's command string to the owning editor panel's exportFile, so every
 * control sharing this listener is told apart only by its command.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionListener;

class CommandListener2 implements ActionListener {
	final SupermarketEditorPanel	owner;

	CommandListener2(SupermarketEditorPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(java.awt.event.ActionEvent e) {
		owner.exportFile(e.getActionCommand());
	}
}
