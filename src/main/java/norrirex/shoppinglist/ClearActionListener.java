/*
 * On any action, calls createCookbook on the dialog's shopping list and then refreshes the
 * cookbook list before the category view.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearActionListener implements ActionListener {
    final ImportManagerDialog panel;
    ClearActionListener(ImportManagerDialog panel) {
        this.panel = panel;
    }
	public void actionPerformed(ActionEvent event) {
        panel.shoppingList.createCookbook();
        panel.refreshCookbooks();
        panel.refreshCategories();
	}
}
