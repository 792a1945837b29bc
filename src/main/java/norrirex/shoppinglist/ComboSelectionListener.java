/*
 * Switches the shopping list to the cookbook picked in the combo box, then makes the combo box and
 * the category view match the cookbook that is actually active.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener implements ActionListener {
	final ImportManagerDialog panel;
	ComboSelectionListener(ImportManagerDialog panel) {
		this.panel = panel;
	}
    public void actionPerformed(ActionEvent event) {
        String name = (String)panel.cookbookCombo.getSelectedItem();
        // An empty name selects the default cookbook. A failed switch is only printed, and the
        // check below then puts the combo box back on the active name.
        if (!name.equals(panel.shoppingList.getCookbookName())) {
            try {
                if (name.equals("")) 
                    panel.shoppingList.selectDefaultCookbook();
                else panel.shoppingList.switchCookbook(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!panel.shoppingList.getCookbookName().equals(panel.cookbookCombo.getSelectedItem()))
            panel.cookbookCombo.setSelectedItem(panel.shoppingList.getCookbookName());
        panel.refreshCategories();
    }
}
