/*
 * New-file action with mnemonic N and an accelerator of N plus the platform's menu-shortcut
 * modifier (Ctrl on most systems, Command on macOS); firing it calls the owning panel's
 * saveTemplate.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class NewFileAction extends ActionBase {
    final ShoppingListPanel owner;

	public NewFileAction( ShoppingListPanel owner ) {
		super(Messages.getMessage("newFileItem"), "new.png",
				null, new Integer(KeyEvent.VK_N), 
				KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().
						getMenuShortcutKeyMask()));
        this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.saveTemplate();
	}

}
