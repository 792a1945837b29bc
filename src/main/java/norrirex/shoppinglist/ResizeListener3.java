/*
 * Component listener that rebuilds the panel's preview each time the panel is resized, but only
 * while showingPreview is true; shown events are ignored.
 */
package norrirex.shoppinglist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener3 extends ComponentAdapter
{

    final ListPreviewPanel panel;

    ResizeListener3(ListPreviewPanel panel)
    {
        super();
        this.panel = panel;
    }

    public void componentShown(ComponentEvent event)
    {

    }

    public void componentResized(ComponentEvent event)
    {
        if (panel.showingPreview)
            panel.showPreview();
    }
}
