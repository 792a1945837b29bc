/*
 * Action labelled with the "getSupermarketOnlineItem" message and the getOnline.png icon; running
 * it calls the owner's searchOnlineSupermarkets.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class GetSupermarketOnlineAction extends ActionBase {
	public GetSupermarketOnlineAction(SupermarketEditorPanel owner) {
		super(Messages.getMessage("getSupermarketOnlineItem"),
			AppUtils.loadIcon ("getOnline.png"),
			null);
this.owner=owner;
		}
	public void actionPerformed(ActionEvent event) {
			owner.searchOnlineSupermarkets();
			}
	final SupermarketEditorPanel owner;	}
