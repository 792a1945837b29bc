/*
 * Swing action that calls SyncRecord.toggleTracing with true each time it fires, so every firing
 * passes the same value.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SortAction extends AbstractAction {
    final CookbookPanel panel;

     SortAction(CookbookPanel cookbookPanel) {

        panel = cookbookPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        SyncRecord.toggleTracing(true);
    }
}
