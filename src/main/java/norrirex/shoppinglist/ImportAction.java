/*
 * Import action whose behaviour depends on its constructor. Built for a BrowserPanel, it imports
 * the browser's selected text; built for a ShoppingListPanel, it opens a file in that panel. Each
 * constructor sets exactly one of the two owner fields and leaves the other null.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class ImportAction extends ActionBase {
		final BrowserPanel outer;
		public ImportAction(BrowserPanel panel) {
		    super(Messages.getMessage("importItem"), "import.png",
		    	Messages.getMessage("importTip"),
		    	new Integer(KeyEvent.VK_I),
		    	KeyStroke.getKeyStroke(KeyEvent.VK_I,
		        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		    this.outer = panel;
		    this.listPanel = null;
		}
		final ShoppingListPanel listPanel;
		/** Imports a shopping list file into the list panel. */
		public ImportAction(ShoppingListPanel listPanel) {
		    super(Messages.getMessage("importItem"), "import.png",
		    	Messages.getMessage("importTip"),
		    	new Integer(KeyEvent.VK_I),
		    	KeyStroke.getKeyStroke(KeyEvent.VK_I,
		        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		    this.outer = null;
		    this.listPanel = listPanel;
		}
		@Override
		public void actionPerformed(ActionEvent event) {
		    // listPanel is checked first. When it is null, the BrowserPanel constructor was used
		    // and outer is set.
		    if (listPanel != null)
		        listPanel.openFile();
		    else
		        outer.importSelectedText();
		}
}
