/*
 * Swing action that asks the owning menu panel to delete recipes when it is performed.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class PrintAction3 extends AbstractAction {
    final MenuPanel owner;
    PrintAction3(MenuPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.deleteRecipes();
    }

}
