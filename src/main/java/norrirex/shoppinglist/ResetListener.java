/*
 * Calls the owning menu panel's addGroceryItem each time its action fires.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {
    final MenuPanel owner;
    ResetListener(MenuPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.addGroceryItem();
    }

}
