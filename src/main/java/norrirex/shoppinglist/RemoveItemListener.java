/*
 * Removes one search selector from a cookbook selection panel when its button is pressed, then
 * lays out the panel again and resizes the window.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RemoveItemListener implements ActionListener {
	SearchPanel item;
	int position;
    final CookbookSelectionPanel owner;

    public RemoveItemListener(CookbookSelectionPanel c, SearchPanel s) {
        this.owner = c;
        this.item = s;
        position = position;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.selectors.remove(item);
        owner.removeChangeListener(item);
        owner.selectorPanel.remove(item);
        // With one selector left the selections are reset; otherwise the remaining selectors'
        // selections are committed.
        if (owner.selectors.size() == 1)
            owner.resetSelections();
        else
            owner.commitSelections();
        owner.selectorPanel.revalidate();
        owner.packWindow();
    }

}
