/*
 * Action labelled with the "moveDownItem" message and the down.png icon; running it calls the
 * owner's moveDown.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class MoveDownItemAction extends ActionBase {

	public MoveDownItemAction(SupermarketEditorPanel owner) {
		super(Messages.getMessage("moveDownItem"),
			AppUtils.loadIcon ("down.png"),
			null);
this.owner=owner;
	}

	public void actionPerformed(ActionEvent event) {
			owner.moveDown();
	}
	final SupermarketEditorPanel owner;}
