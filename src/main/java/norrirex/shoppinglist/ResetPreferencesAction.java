/*
 * Key-binding action that passes the reset request to the tabbed pane's resetPreferences, which
 * asks for confirmation itself.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetPreferencesAction extends AbstractAction {
    final MainTabbedPane tabbedPane;

    ResetPreferencesAction(MainTabbedPane tabbedPane) {
        super();
        this.tabbedPane = tabbedPane;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        tabbedPane.resetPreferences();
    }
}
