/*
 * Action that clicks the given button through doClick, so a menu or key binding runs that button's
 * own listeners.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

class ClickButtonAction extends AbstractAction {
		ClickButtonAction(SupermarketEditorPanel owner, JButton button) {
this.owner=owner;
			this.button=button;
		}

		public void actionPerformed(ActionEvent evt) {
			button.doClick();
		}

		final JButton button;
		final SupermarketEditorPanel owner;
	}
