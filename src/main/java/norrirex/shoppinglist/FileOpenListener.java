/*
 * Prompts through the owning menu panel for text and passes a non-null answer to the panel's
 * addRecipe(String).
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileOpenListener implements ActionListener {
    final MenuPanel owner;
    FileOpenListener(MenuPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String select = owner.promptForText(Messages.getMessage("headingMenuItem"));
        // A null answer adds nothing.
        if (select != null)
            owner.addRecipe(select);
    }

}
