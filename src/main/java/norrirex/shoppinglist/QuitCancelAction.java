/*
 * Action labelled with the "quitCancelItem" message and no icon; running it asks the owner to
 * cancel the current edit.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

class QuitCancelAction extends ActionBase {
	public QuitCancelAction(SupermarketEditorPanel owner) {
		super (Messages.getMessage ("quitCancelItem"),
			(ImageIcon) null,
			null);
this.owner=owner;
		}

	public void actionPerformed(ActionEvent event) {
			owner.cancelEdition();
			}
final SupermarketEditorPanel owner;	}
