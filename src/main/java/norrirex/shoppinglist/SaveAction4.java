/*
 * Save action with label, icon, tooltip, mnemonic S and an accelerator of S plus the platform's
 * menu-shortcut modifier (Ctrl on most systems, Command on macOS); firing it calls the owning
 * panel's saveFile.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class SaveAction4 extends ActionBase {

    final ShoppingListPanel owner;

	// at default shortcut key mask
	public SaveAction4( ShoppingListPanel owner ) {
		super(Messages.getMessage("saveItem"), "save.png",
				Messages.getMessage("saveTip"), new Integer(KeyEvent.VK_S), 
				KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().
						getMenuShortcutKeyMask()));
        this.owner = owner;
	}
	
	public void actionPerformed( ActionEvent e) {
		owner.saveFile();
	}

}
