/*
 * Action labelled with the "moveToAisleItem" message and the move.png icon; it passes the event's
 * type id, not a row, to moveSelectedToAisle.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class MoveToAisleAction extends ActionBase {
	public MoveToAisleAction(SupermarketEditorPanel owner) {
		super(
			Messages.getMessage("moveToAisleItem"),
			AppUtils.loadIcon ("move.png"),
			null);
this.owner=owner;
	}
	final SupermarketEditorPanel owner;	public void actionPerformed(ActionEvent event) {
			owner.moveSelectedToAisle(event.getID());
	}

	}
