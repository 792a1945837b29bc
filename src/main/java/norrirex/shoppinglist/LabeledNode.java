package norrirex.shoppinglist;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the navigation tree: a label (its user object) with an optional icon.
 */
public class LabeledNode extends DefaultMutableTreeNode {

	protected ImageIcon icon = null;

	public LabeledNode(Object obj, boolean allowsChildren) {
		
		super(obj, allowsChildren);
		
	}

	public ImageIcon getIcon() {
		return icon;
	}
}
