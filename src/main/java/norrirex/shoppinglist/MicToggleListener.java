/*
 * Toggles speech for the owner dialog on each mic button press: it installs the speech commands
 * when speech is off, and otherwise calls enableSpeech, which turns speech off.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MicToggleListener implements ActionListener {

	final CookingDialog owner;

	MicToggleListener(CookingDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		if (!owner.speechEnabled) {
			owner.installSpeechCommands();
		} else {
			owner.enableSpeech();
		}
	}

}
