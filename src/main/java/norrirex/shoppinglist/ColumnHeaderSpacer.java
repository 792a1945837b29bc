package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JPanel;

/** Empty panel of the size of the check box square of an item row, so that
  * the column titles of a ColumnHeaderRow stand above their columns. */
class ColumnHeaderSpacer extends JPanel {
	final ItemRowPanel owner;

	ColumnHeaderSpacer(ItemRowPanel owner) {
		this.owner = owner;
	}

	public Dimension getMinimumSize() {
		return owner.spacer.getMinimumSize();
	}

	public Dimension getPreferredSize() {
		return owner.spacer.getPreferredSize();
	}

	public Dimension getMaximumSize() {
		return owner.spacer.getMaximumSize();
	}
}
