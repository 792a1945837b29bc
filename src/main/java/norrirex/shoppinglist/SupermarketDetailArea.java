package norrirex.shoppinglist;

import javax.swing.JTextArea;

/**
 * Shows the details of the supermarket chosen in the online search results.
 */
class SupermarketDetailArea extends JTextArea {
	final SupermarketEditorPanel owner;

	SupermarketDetailArea(SupermarketEditorPanel owner) {
		super();
		this.owner = owner;
		setColumns(30);
	}
}
