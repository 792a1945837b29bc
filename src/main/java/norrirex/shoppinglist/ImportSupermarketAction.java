/*
 * Action labelled with the "importSupermarketItem" message and the importFromDisk.png icon;
 * running it calls the owner's importFile with false.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class ImportSupermarketAction extends ActionBase {
	public ImportSupermarketAction(SupermarketEditorPanel owner) {
		super(
			Messages.getMessage("importSupermarketItem"),
			AppUtils.loadIcon ("importFromDisk.png"),
			null);
this.owner=owner;
		}
	public void actionPerformed(ActionEvent event) {
			owner.importFile(false);
	}
final SupermarketEditorPanel owner;	}
