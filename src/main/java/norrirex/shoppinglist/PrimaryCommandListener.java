/*
 * Forwards the action through the static controller to the main pane's list panel, which applies
 * its primary command.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrimaryCommandListener implements ActionListener{

    final ShoppingList owner;

    PrimaryCommandListener(ShoppingList jf){
        this.owner=jf;
    }
    @Override
    public void actionPerformed(ActionEvent e){
        ShoppingList.getController().getMainPane().getListPanel().applyPrimaryCommand();
    }

}
