/*
 * Switches the cookbook panel between section mode and category mode based on the cookbook's flag.
 * It sets recipe mode 1 or 0 and swaps the prompt label. It then reloads the category combo from
 * the sections or categories array and selects the empty string, so no earlier choice carries
 * over.
 */
package norrirex.shoppinglist;

import javax.swing.DefaultComboBoxModel;

class ChapterToggleListener implements Updatable{
	final CookbookPanel panel;
	ChapterToggleListener(CookbookPanel panel){
		this.panel = panel;
	}
	
	public void update(){
		if(panel.cookbook.isSectionMode()){
			panel.setRecipeMode(1);
			panel.categoryLabel.setText(Messages.getMessage("recipeChapterPrompt"));
			panel.categoryCombo.setModel(new DefaultComboBoxModel(panel.cookbook.getSectionsArray()));
			panel.categoryCombo.setSelectedItem("");
		}
		else{
			panel.setRecipeMode(0);
			panel.categoryLabel.setText(Messages.getMessage("recipeCategoryPrompt"));
			panel.categoryCombo.setModel(new DefaultComboBoxModel(panel.cookbook.getCategoriesArray()));
			panel.categoryCombo.setSelectedItem("");
		}
	}
}
