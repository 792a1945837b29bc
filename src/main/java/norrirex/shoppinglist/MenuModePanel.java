package norrirex.shoppinglist;

import java.awt.Dimension;

/**
 * The menu mode prompt and chooser in the menus tab's toolbar; it keeps its
 * preferred size so that the toolbar does not stretch it.
 */
class MenuModePanel extends GridBagPanel {

	final MenuPanel2 owner;

	MenuModePanel(MenuPanel2 owner) {
		super();
		this.owner = owner;
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
}
