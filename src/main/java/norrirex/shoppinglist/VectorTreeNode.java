package norrirex.shoppinglist;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/** Tree node built from a Vector of items. A Vector among the items holds
  * the children of the item that follows it (as Recipe.getFlatItems() lists
  * the items of a linked recipe before the item that links it). */
public class VectorTreeNode extends DefaultMutableTreeNode {

	public VectorTreeNode(Vector items) {
		this(items, null);
	}

	public VectorTreeNode(Vector items, Object userObject) {
		super(userObject);
		Vector children = null;
		for (Enumeration e = items.elements(); e.hasMoreElements();) {
			Object item = e.nextElement();
			if (item instanceof Vector)
				children = (Vector) item;
			else if (children != null) {
				add(new VectorTreeNode(children, item));
				children = null;
			} else
				add(new DefaultMutableTreeNode(item));
		}
	}
}
