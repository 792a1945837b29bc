/*
 * Text transfer handler for cookbook components: it offers no text for export, and imported text
 * goes to the panel's component dialog.
 */
package norrirex.shoppinglist;

import javax.swing.JComponent;

class TextCellEditor extends AbstractTextTransferHandler {
    final CookbookPanel panel;

     TextCellEditor(CookbookPanel cookbookPanel, boolean importEnabled, boolean exportEnabled) {
        super(importEnabled, exportEnabled);
        panel = cookbookPanel;
    }

    @Override
    protected String getText(final JComponent jComponent) {
        // Returning null means nothing is offered as text.
        return null;
    }

    @Override
    protected void setText(final JComponent jComponent, final String s) {
       // The target component and the incoming string go to the panel's dialog instead of being
       // set directly.
       panel.showComponentDialog(jComponent, s);
    }
}
