/*
 * Forwards a menu item click to the menu's showSyncOptions, which edits the supermarket and
 * shopping-list sync preferences.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowSyncOptionsListener implements ActionListener {
    final SyncMenu menu;

    ShowSyncOptionsListener(SyncMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        menu.showSyncOptions();
    }
}
