/*
 * Menu item labelled from the message key setupAccountItem. When chosen, it opens the account
 * management view of the recipe manager panel, and it registers itself as its own action listener.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class SetupAccountItem extends JMenuItem implements ActionListener {
    final SyncMenu menu;

    public SetupAccountItem(SyncMenu menu) {
        super(Messages.getMessage("setupAccountItem"));
        this.menu = menu;
        addActionListener(this);
    }

    public void actionPerformed(ActionEvent event) {
        ShoppingList.getController().getRecipeManagerPanel().getView().manageAccount();
    }
}
