/*
 * Forwards a menu item click to the menu's enableSync method, which checks registration and the
 * account before turning synchronization on.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableSyncListener implements ActionListener {
    final SyncMenu menu;

    EnableSyncListener(SyncMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        menu.enableSync();
    }
}
