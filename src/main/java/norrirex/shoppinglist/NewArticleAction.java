/*
 * Action labelled with the "newArticleItem" message and the newArticle.png icon; running it calls
 * the owner's addArticle.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class NewArticleAction extends ActionBase {
	public NewArticleAction(SupermarketEditorPanel owner) {
		super (
			Messages.getMessage("newArticleItem"),
			AppUtils.loadIcon ("newArticle.png"),
			null);
this.owner=owner;
		}

	public void actionPerformed(ActionEvent event) {
		owner.addArticle();
	}

final SupermarketEditorPanel owner;	}
