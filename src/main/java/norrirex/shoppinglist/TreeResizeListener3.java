/*
 * Rebuilds the sublist tree whenever its pane is resized while a sublist is showing, so row widths
 * follow the new viewport width.
 */
package norrirex.shoppinglist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class TreeResizeListener3 extends ComponentAdapter {

	final SublistTreePane pane;
	
	TreeResizeListener3(SublistTreePane sublisttreepane)
	{
		pane = sublisttreepane;
	}

	public void componentResized(ComponentEvent e)
	{
		if (pane.currentSublist != null)
		{
			pane.clearTree();
			pane.refreshTree();
		}
	}
}
