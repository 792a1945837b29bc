/*
 * Forwards a menu item click to the static SyncMenu.runQuickSync, which resets the sync under the
 * glass pane and progress display.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetSyncListener implements ActionListener {
    final SyncMenu menu;

    ResetSyncListener(SyncMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        SyncMenu.runQuickSync();
    }
}
