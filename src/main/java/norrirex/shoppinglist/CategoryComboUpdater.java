/*
 * Reloads the panel's category combo from the cookbook's category list, but only when the cookbook
 * is not in section mode.
 */
package norrirex.shoppinglist;

import javax.swing.DefaultComboBoxModel;

class CategoryComboUpdater implements Refreshable3 {
	final CookbookPanel panel;
	CategoryComboUpdater(CookbookPanel panel){
		this.panel = panel;
	}
	public void refresh() {
		if(!panel.cookbook.isSectionMode()){
			// The current choice is saved first because installing a new model discards the
			// selection; it is restored afterwards.
			Object selected = panel.categoryCombo.getSelectedItem();
			panel.categoryCombo.setModel(new DefaultComboBoxModel(panel.cookbook.getCategoriesArray()));
			panel.categoryCombo.setSelectedItem(selected);
		}
	}

}
