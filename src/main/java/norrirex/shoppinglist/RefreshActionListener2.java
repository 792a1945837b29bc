/*
 * Listener that reruns the owner's article search on any action event, ignoring the event itself.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener2 implements ActionListener {
RefreshActionListener2(SupermarketEditorPanel owner) {
this.owner=owner;
}

public void actionPerformed(ActionEvent evt) {
			owner.searchArticles();
		}
		final SupermarketEditorPanel owner;
}
