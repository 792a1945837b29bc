/*
 * Wraps a button in an Action whose firing calls doClick, so the button's own listeners run as if
 * it were pressed.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

class ButtonClickAction3 extends AbstractAction
{
	final JButton button;
	final SupermarketEditorPanel owner;

	ButtonClickAction3( final SupermarketEditorPanel owner, final JButton button )
	{
		super();
		this.owner = owner;
		this.button = button;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		button.doClick();
	}
}
