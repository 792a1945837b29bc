/*
 * Routes menu action events to the controller's tab panels by event ID. ID 0 opens the database
 * selection and moves to tab 3. ID 1 accepts the preview and moves to tab 2. IDs 2 and 3 add the
 * selection, or everything, to the list and move to tab 6. Any other ID is ignored.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListener implements ActionListener {
	final ShoppingList list;

	MenuActionListener(ShoppingList l) {
		list= l;
	}

	public void actionPerformed(ActionEvent e) {
		// Each action switches to its tab only when it succeeds
		switch (e.getID()) {
			case 0 :
				if (ShoppingList.getController().getDatabaseTab()
						.getDatabasePanel().openSelection()) {
					ShoppingList.getController().selectTab(3);
				}
				break;
			case 1 :
				if (ShoppingList.getController().getPreviewTab()
						.getPreviewPanel().acceptPreview()) {
					ShoppingList.getController().selectTab(2);
				}
				break;
			case 2 :
				if (ShoppingList.getController().getShoppingListTab()
						.getListPanel().addSelection()) {
					ShoppingList.getController().selectTab(6);
				}
				break;
			case 3 :
				if (ShoppingList.getController().getShoppingListTab()
						.getListPanel().addAll()) {
					ShoppingList.getController().selectTab(6);
				}
				break;
		}
	}
}
