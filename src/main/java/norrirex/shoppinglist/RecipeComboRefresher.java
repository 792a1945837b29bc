package norrirex.shoppinglist;

import javax.swing.DefaultComboBoxModel;
import java.util.Vector;

// refills the category combo of the online recipes panel when the recipe index changed
class RecipeComboRefresher implements Refreshable3 {
	final DirectAccessPanel panel;

	RecipeComboRefresher(DirectAccessPanel panel){
		this.panel = panel;
	}

	public void refresh(){
		Vector categories = panel.recipeIndex.getCategories();
		if(categories != null){
			Object selected = panel.categoryBox.getSelectedItem();
			panel.categoryBox.setModel(new DefaultComboBoxModel(categories));
			if(selected != null) panel.categoryBox.setSelectedItem(selected);
		}
	}
}
