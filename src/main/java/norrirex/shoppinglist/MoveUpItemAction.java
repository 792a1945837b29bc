/*
 * Action labelled with the "moveUpItem" message and the up.png icon; running it calls the owner's
 * moveUp.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class MoveUpItemAction extends ActionBase {

	public MoveUpItemAction(SupermarketEditorPanel owner) {
		super(
			Messages.getMessage("moveUpItem"),
			AppUtils.loadIcon ("up.png"),
			null);
this.owner=owner;
	}

	public void actionPerformed(ActionEvent event) {
		owner.moveUp();
	}
final SupermarketEditorPanel owner;
	}
