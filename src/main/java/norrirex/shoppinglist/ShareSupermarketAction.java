/*
 * An action labeled from the shareSupermarketItem message with the share.png icon, and performing
 * it calls uploadSupermarket on the owning panel.
 */
package norrirex.shoppinglist;

class ShareSupermarketAction extends ActionBase {
	final SupermarketEditorPanel	owner;

	public ShareSupermarketAction(SupermarketEditorPanel owner) {
		super(Messages.getMessage("shareSupermarketItem"), AppUtils.loadIcon("share.png"), null);
		this.owner = owner;
	}

	public void actionPerformed(java.awt.event.ActionEvent event) {
		owner.uploadSupermarket();
	}

}
