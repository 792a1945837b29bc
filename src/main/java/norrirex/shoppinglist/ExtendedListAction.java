/*
 * Action that toggles the owning panel between its short and long list views, checking isShortList
 * on each firing to pick which to show.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class ExtendedListAction extends ActionBase {
    final ShoppingListPanel owner;

	public ExtendedListAction( ShoppingListPanel owner ) {
		super(Messages.getMessage("longListItem"), "extendedList.png",
				null);
        this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		if( owner.isShortList() )
			owner.showLongList();
		else
			owner.showShortList();
	}

}
