/*
 * Starts a synchronisation through SyncMenu each time the associated action fires.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncListener implements ActionListener{

    final ShoppingList owner;

    SyncListener(ShoppingList jf){
        this.owner=jf;
    }

    @Override
    public void actionPerformed(ActionEvent e){
        SyncMenu.runSync();
    }

}
