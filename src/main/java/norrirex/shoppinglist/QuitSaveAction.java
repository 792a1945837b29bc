/*
 * Action labelled with the "quitSaveItem" message and no icon; running it calls the owner's
 * saveEdition.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

class QuitSaveAction extends ActionBase {
	public QuitSaveAction(SupermarketEditorPanel owner) {
		super(Messages.getMessage ("quitSaveItem"),
			(ImageIcon) null, null);
this.owner=owner;
	}
	public void actionPerformed(ActionEvent event) {
			owner.saveEdition();
			}
	final SupermarketEditorPanel owner;	}
