package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

// prints the selected online recipes, or the shopping list
class PrintAction extends ActionBase{
	final DirectAccessPanel panel;
	final ShoppingListPanel listPanel;

	public PrintAction(DirectAccessPanel panel){
		super(Messages.getMessage("printItem"), AppUtils.loadIcon("print.png"), Messages.getMessage("printRecipeTip"), KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), KeyEvent.VK_P);
		this.panel = panel;
		this.listPanel = null;
	}

	public PrintAction(ShoppingListPanel listPanel){
		super(Messages.getMessage("printItem"), AppUtils.loadIcon("print.png"), Messages.getMessage("printListTip"), KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), KeyEvent.VK_P);
		this.panel = null;
		this.listPanel = listPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (listPanel != null)
			listPanel.printList();
		else
			panel.printSelectedRecipes();
	}
}
