/*
 * Forwards the action through the static controller to the main pane's list panel, which applies
 * its secondary command.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryCommandListener implements ActionListener{

    final ShoppingList owner;

    SecondaryCommandListener(ShoppingList jf){
        this.owner=jf;
    }
    @Override
    public void actionPerformed(ActionEvent e){
        ShoppingList.getController().getMainPane().getListPanel().applySecondaryCommand();
    }

}
