/*
 * Swing action that, whenever fired, programmatically clicks the button given at construction, so
 * that button's own listeners and pressed-look feedback run.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

class ButtonClickAction2 extends AbstractAction {
    final JButton button;
    final ShoppingListPanel owner;

	ButtonClickAction2( ShoppingListPanel owner, JButton button ) {
        super();
        this.owner = owner;
        this.button = button;
	}

	public void actionPerformed(ActionEvent evt) {
		button.doClick();
	}

}
