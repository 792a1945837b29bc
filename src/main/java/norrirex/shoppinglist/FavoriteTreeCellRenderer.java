/*
 * Draws favorites tree rows by loading each KeyValue into one shared KeyValueRow panel and making
 * its colour box opaque only while the row is selected.
 */
package norrirex.shoppinglist;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class FavoriteTreeCellRenderer implements TreeCellRenderer {
	private KeyValueRow panel;

	public FavoriteTreeCellRenderer(KeyValueRow panel) {
		super();
		this.panel = panel;
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	public Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean isSelected,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus) {
		// Every node must be a DefaultMutableTreeNode, or this cast throws.
		Object userobj = ((DefaultMutableTreeNode)value).getUserObject();
		if (userobj instanceof KeyValue) {
			KeyValue item = (KeyValue)userobj;
			// The same panel is returned for all rows, so item and opacity must be set afresh on
			// each call.
			panel.setItem(item);
			panel.setColorBoxOpaque(isSelected);
			return panel;
		} else {
			// Nodes holding no KeyValue, such as the root, get a new plain label.
			return new JLabel("ROOT");
		}
	}
}
