/*
 * Action behind the main sync menu item, carrying its label, icon, tooltip and shortcut. Firing it
 * starts the full static sync run.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class SyncAction2 extends ActionBase {
    final SyncMenu menu;

    public SyncAction2(SyncMenu menu) {
        // The shortcut is the platform menu key plus Y, for example Ctrl+Y; the reset item uses
        // the same key with Shift added.
        super(Messages.getMessage("syncItem"),
                AppUtils.loadIcon("sync.png"),
                Messages.getMessage("syncTip"),
                KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent event) {
        SyncMenu.runSync();
    }
}
