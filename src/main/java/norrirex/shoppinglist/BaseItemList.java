package norrirex.shoppinglist;

import javax.swing.JList;

/** List of items (recipes) that lists of recipes are built on; dragging
  * out of it is turned on by its second argument. */
public class BaseItemList extends JList {
	protected boolean includeStatus;

	public BaseItemList(boolean includeStatus, boolean dragEnabled) {
		super();
		this.includeStatus = includeStatus;
		setDragEnabled(dragEnabled);
	}
}
