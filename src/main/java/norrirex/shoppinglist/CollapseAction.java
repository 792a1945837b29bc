/*
 * Swing action that calls SyncManager.toggleActionTracing with true each time it fires, so every
 * firing passes the same value.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CollapseAction extends AbstractAction {
    final CookbookPanel panel;

     CollapseAction(CookbookPanel cookbookPanel) {

        panel = cookbookPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        SyncManager.toggleActionTracing(true);
    }
}
