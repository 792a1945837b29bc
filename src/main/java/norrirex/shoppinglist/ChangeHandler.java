package norrirex.shoppinglist;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// follows the tab changes of the online recipes panel: the menu state depends on the ingredients tab
class ChangeHandler implements ChangeListener {
	final DirectAccessPanel panel;

	ChangeHandler(DirectAccessPanel panel){
		this.panel = panel;
	}

	public void stateChanged(ChangeEvent e){
		panel.refreshIngredients();
		panel.updateButtonStates();
	}
}
