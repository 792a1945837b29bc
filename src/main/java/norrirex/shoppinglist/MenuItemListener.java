/*
 * Forwards a menu item's action command to MenuPanel2.onMenuAction, which saves freshly built
 * items using that command as the scope.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuItemListener implements ActionListener {
    final MenuPanel2 owner;

    MenuItemListener(MenuPanel2 mdpanel2) {

        owner = mdpanel2;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onMenuAction(e.getActionCommand());
    }
}
