/*
 * Action labelled with the "pasteItem" message and the paste.png icon; running it calls the
 * owner's pasteSelection.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class PasteItemAction extends ActionBase {
	public PasteItemAction(SupermarketEditorPanel owner) {
		super (Messages.getMessage ("pasteItem"),
			AppUtils.loadIcon ("paste.png"),
			null);
		this.owner=owner;}

	public void actionPerformed(ActionEvent event) {
		owner.pasteSelection();
	}
final SupermarketEditorPanel owner;	}
