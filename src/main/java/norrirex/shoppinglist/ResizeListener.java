/*
 * Rebuilds the preview pane whenever it is resized and has content, so buildView picks up the new
 * viewport width.
 */
package norrirex.shoppinglist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter{
	final PrintPreviewPane owner;
	ResizeListener(PrintPreviewPane owner){
		super();
		this.owner=owner;
	}
	public void componentResized(ComponentEvent e)
	{
		if(owner.content!=null)
		{
			owner.clearViewport();
			owner.rebuild();
		}
	}
}
