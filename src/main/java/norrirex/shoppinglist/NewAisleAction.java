/*
 * Action labelled with the "newAisleItem" message and the newAisle.png icon; running it calls the
 * owner's addAisle.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class NewAisleAction extends ActionBase {
	public NewAisleAction(SupermarketEditorPanel owner) {
		super(
			Messages.getMessage("newAisleItem"),
			AppUtils.loadIcon ("newAisle.png"),
			null);
this.owner=owner;
		}
	public void actionPerformed(ActionEvent event) {
				owner.addAisle();
	}
final SupermarketEditorPanel owner;	}
