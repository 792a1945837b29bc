package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Closing the assigned article's panel in the barcode lookup: the product is
 * no longer assigned to an article and the article selector is shown again.
 */
class ItemCloseListener implements ActionListener {

	final BarcodeLookupPanel owner;
	final ItemSelector selector;
	final JTextField productField;
	final CloseablePanel target;

	ItemCloseListener(BarcodeLookupPanel owner, ItemSelector selector, JTextField productField, CloseablePanel target) {
		this.owner = owner;
		this.selector = selector;
		this.productField = productField;
		this.target = target;
	}

	public void actionPerformed(ActionEvent evt) {
		owner.selectedIndex = -1;
		target.setVisible(false);
		selector.setVisible(true);
		productField.requestFocus();
	}
}
