/*
 * Closes the wizard by disposing the dialog of the WizardPanel given at construction when its
 * window is closing.
 */
package norrirex.shoppinglist.setup;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WizardCloseListener extends WindowAdapter{
	final WizardPanel wizard;
	WizardCloseListener(WizardPanel w){
	    wizard=w;
	}

	public void windowClosing(WindowEvent e){
	    wizard.dialog.dispose();
	}
}
