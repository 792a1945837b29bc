/*
 * Action labelled with the "cutItem" message and the cut.png icon; running it calls the owner's
 * copySelection on the editor panel.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class CutItemAction extends ActionBase {
	public CutItemAction(SupermarketEditorPanel owner) {
		super(
			Messages.getMessage ("cutItem"),
			AppUtils.loadIcon ("cut.png"),
			null);
this.owner=owner;
		}
	public void actionPerformed(ActionEvent event) {
		owner.copySelection();
			}
final SupermarketEditorPanel owner;	}
