/*
 * Listener that passes the action command of the menu item that fired unchanged to the panel's
 * exportRecipesAs.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuCommandListener implements ActionListener {
    final CookbookPanel panel;

     MenuCommandListener(CookbookPanel cookbookPanel) {

        panel = cookbookPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
       panel.exportRecipesAs(actionEvent.getActionCommand());
    }
}
