/*
 * Swing action that calls SyncManager.toggleCommTracking with true each time it fires, so every
 * firing passes the same value.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExpandAction extends AbstractAction {
    final CookbookPanel panel;

     ExpandAction(CookbookPanel cookbookPanel) {

        panel = cookbookPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        SyncManager.toggleCommTracking(true);
    }
}
