/*
 * Action labelled with the "exportSupermarketItem" message and the exportToDisk.png icon; running
 * it calls the owner's exportTextFile, ignoring the event's details.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class ExportSupermarketAction extends ActionBase {
	public ExportSupermarketAction(SupermarketEditorPanel owner) {
		super (Messages.getMessage("exportSupermarketItem"),
			AppUtils.loadIcon ("exportToDisk.png"),
			null);
this.owner=owner;
		}
	final SupermarketEditorPanel owner;
	public void actionPerformed(ActionEvent event) {
		owner.exportTextFile();
	}

	}
