/*
 * Swing action that calls FullTextIndexManager.toggleTracing with true each time it fires, so
 * every firing passes the same value.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction2 extends AbstractAction {
    final CookbookPanel panel;

     ToggleAction2(CookbookPanel cookbookPanel) {

        panel = cookbookPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        norrirex.shoppinglist.index.FullTextIndexManager.toggleTracing(true);
    }
}
