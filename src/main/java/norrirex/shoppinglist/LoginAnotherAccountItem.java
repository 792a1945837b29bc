/*
 * Menu item that opens the login view of the recipe manager panel when chosen, and listens to its
 * own clicks. SyncMenu enables it only when a stored account record exists.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class LoginAnotherAccountItem extends JMenuItem implements ActionListener {
    final SyncMenu menu;

    public LoginAnotherAccountItem(SyncMenu menu) {
        super(Messages.getMessage("loginToAnotherAccountItem"));
        this.menu = menu;
        addActionListener(this);
    }

    public void actionPerformed(ActionEvent event) {
        ShoppingList.getController().getRecipeManagerPanel().getView().showLogin();
    }
}
