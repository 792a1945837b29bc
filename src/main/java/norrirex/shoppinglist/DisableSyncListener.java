/*
 * Forwards a menu item click to the menu's disableSync method, which asks for confirmation before
 * turning synchronization off.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableSyncListener implements ActionListener {
    final SyncMenu menu;

    DisableSyncListener(SyncMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        menu.disableSync();
    }
}
