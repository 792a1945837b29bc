/*
 * Resets the owning font settings panel to its defaults each time its control fires.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionListener;

class ControllerActionListener implements ActionListener {
	final FontSettingsPanel	owner;

	ControllerActionListener(FontSettingsPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(java.awt.event.ActionEvent e) {
		owner.resetToDefaults();
	}
}
