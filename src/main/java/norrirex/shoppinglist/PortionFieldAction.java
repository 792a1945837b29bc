/*
 * Bound to Enter in the portion size field; clicking the calculate button makes Enter run the same
 * listener as a mouse click.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

class PortionFieldAction extends AbstractAction {
	final PortionDialog dialog;
	final JButton calculateButton; 

	PortionFieldAction(PortionDialog dialog, JButton calculateButton) {
		super();
		this.dialog = dialog;
		this.calculateButton = calculateButton;
	}

	public void actionPerformed(ActionEvent e) {
		calculateButton.doClick();
	}
}
