/*
 * Action labelled from the message bundle whose only work, when fired, is calling the owning
 * panel's copyToClipboard.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class ExportToClipboardAction3 extends ActionBase {
    final ShoppingListPanel owner;

	public ExportToClipboardAction3( ShoppingListPanel owner ) {
		super(Messages.getMessage("exportToClipboardItem"));
        this.owner = owner;
	}

	public void actionPerformed(final ActionEvent e) {
		owner.copyToClipboard();
	}
}
