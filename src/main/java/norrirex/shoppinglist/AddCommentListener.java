/*
 * Prompts through the owning menu panel for a line of text and adds the answer to that panel as a
 * comment.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddCommentListener implements ActionListener {
    final MenuPanel owner;
    AddCommentListener(MenuPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String select = owner.promptForText(Messages.getMessage("commentMenuItem"));
        // Only a null answer is skipped; any other text, even an empty one, is passed to
        // addComment.
        if (select != null)
            owner.addComment(select);
    }

}
