/*
 * Swing action that calls the owning menu panel's removeChapters whenever it is performed.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class SaveAction extends AbstractAction {
    final MenuPanel owner;
    SaveAction(MenuPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.removeChapters();
    }

}
