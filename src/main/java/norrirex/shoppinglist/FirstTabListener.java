/*
 * Switches the main window to its first tab, index 0, through the shared controller whenever the
 * action fires.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstTabListener implements ActionListener{

    final ShoppingList owner;

    FirstTabListener(ShoppingList jf){
        this.owner=jf;
    }

    @Override
    public void actionPerformed(ActionEvent e){
        ShoppingList.getController().selectTab(0);
    }

}
