package norrirex.shoppinglist;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * The supermarkets found by an online search, one of which is chosen for
 * download.
 */
class SupermarketResultList extends JList {
	final SupermarketEditorPanel owner;

	SupermarketResultList(SupermarketEditorPanel owner, Vector supermarkets) {
		super(supermarkets);
		this.owner = owner;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
}
