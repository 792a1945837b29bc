package norrirex.shoppinglist;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JButton;

/** Small icon button that closes the panel it stands on; the panel's users
  * register what closing does (CloseablePanel.addCloseListener). */
public class CloseButton extends JButton {
	final Component owner;

	public CloseButton(Component owner, Icon icon) {
		super(icon);
		this.owner = owner;
		setFocusable(false);
	}
}
