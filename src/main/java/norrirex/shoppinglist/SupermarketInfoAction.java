/*
 * Action labelled with the "supermarketInfoItem" message and the infoLarge.png icon; running it
 * calls the owner's saveSupermarket.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class SupermarketInfoAction extends ActionBase {
	public SupermarketInfoAction(SupermarketEditorPanel owner) {
		super (
			Messages.getMessage("supermarketInfoItem"),
			AppUtils.loadIcon ("infoLarge.png"),
			null);
this.owner=owner;
		}

	public void actionPerformed(ActionEvent event) {
			owner.saveSupermarket();
	}
final SupermarketEditorPanel owner;	}
