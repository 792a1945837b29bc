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
        if (!name.equals(panel.shoppingList.getDefaultLocale())) {
            try {
                if (name.equals("")) 
                    panel.shoppingList.mergeTemplates().clear();
                else panel.shoppingList.mergeTemplates().select(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!panel.shoppingList.getDefaultLocale().equals(panel.cookbookCombo.getSelectedItem()))
            panel.cookbookCombo.setSelectedItem(panel.shoppingList.getDefaultLocale());
        panel.refreshCategories();
    }
}
