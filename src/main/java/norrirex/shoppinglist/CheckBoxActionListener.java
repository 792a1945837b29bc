/*
 * Forwards each click on the row's check box to IngredientRow2.notifyChecked with the box's new
 * selection state.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxActionListener implements ActionListener {
	
	final IngredientRow2 owner;
	
	CheckBoxActionListener(IngredientRow2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.notifyChecked( owner.checkBox.isSelected() );
	}
}
