package norrirex.shoppinglist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// shows the online recipe selected in the list
class ListSelectionHandler implements ListSelectionListener {
	final DirectAccessPanel panel;

	ListSelectionHandler(DirectAccessPanel panel){
		this.panel = panel;
	}

	public void valueChanged(ListSelectionEvent e){
		if(e.getValueIsAdjusting()) return;
		if(panel.recipeList.isSelectionEmpty()){
			panel.clearSelection();
		}else{
			panel.selectedRecipe = panel.recipeList.getSelectedItem();
			panel.showSelectedRecipe();
		}
	}
}
