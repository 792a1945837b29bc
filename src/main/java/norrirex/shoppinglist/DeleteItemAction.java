/*
 * Action labelled with the "deleteItem" message and the delete.png icon; running it asks the owner
 * to delete its current selection.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class DeleteItemAction extends ActionBase {
	public DeleteItemAction(SupermarketEditorPanel owner) {
		super(
			Messages.getMessage ("deleteItem"),
			AppUtils.loadIcon ("delete.png"),
			null);
this.owner=owner;
		}

	public void actionPerformed(ActionEvent event) {
		owner.deleteSelection();
			}
	final SupermarketEditorPanel owner;
	}
