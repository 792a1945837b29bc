/*
 * In section mode only, reloads the category combo from the cookbook's sections and selects the
 * cookbook's selected index.
 */
package norrirex.shoppinglist;

import javax.swing.DefaultComboBoxModel;

class IngredientComboUpdater implements Refreshable2 {
	final CookbookPanel panel;
	IngredientComboUpdater(CookbookPanel panel){
		this.panel = panel;
	}
	
	public void refresh(){
		if(panel.cookbook.isSectionMode()){
			panel.categoryCombo.setModel(new DefaultComboBoxModel(panel.cookbook.getSectionsArray()));
			panel.categoryCombo.setSelectedIndex(panel.cookbook.getSelectedIndex());
		}
	}
}
