package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** ActionListener for the AutoCompleteComboBox of the SearchPanel: stores the chosen ingredient
	and shows it as a label in place of the box.*/
class SearchItemSelectionListener implements ActionListener {
		final SearchPanel owner;

		SearchItemSelectionListener(SearchPanel owner) {
			this.owner = owner;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object item = owner.searchPanel.getSelectedItem();
			if (item instanceof ShoppingListItem) {
				owner.selectedItem = (ShoppingListItem) item;
				owner.searchPanel.setVisible(false);
				owner.searchPanel.setEnabled(false);
				owner.selectedItemLabel.setText(owner.selectedItem.getName());
				owner.selectedItemLabel.setVisible(true);
			}
		}
}
