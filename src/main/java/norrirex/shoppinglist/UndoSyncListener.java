/*
 * Forwards a menu item click to the menu's undoSync, which asks for confirmation, disables sync
 * and runs the sync manager's undo.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UndoSyncListener implements ActionListener {
    final SyncMenu menu;

    UndoSyncListener(SyncMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        menu.undoSync();
    }
}
