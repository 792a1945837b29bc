/*
 * Runs whenever the search type box fires, and acts only when the type has really changed. It
 * first hides the input for the old type, carrying typed text between the text field and the
 * autocomplete box, then shows the input for the new type. If an ingredient is already chosen, its
 * label is shown instead of the box. Switching between types 0, 3 and 4 hides the shared text
 * field and shows it again, keeping its text.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.text.JTextComponent;

/** ActionListener for SearchTypeBox on the SearchPanel */
class SearchTypeChangeListener implements ActionListener {
		final SearchPanel owner;

		SearchTypeChangeListener(SearchPanel owner) {
			this.owner = owner;
		}

		/** Hides components associated with the current search type and shows the required component. */
		@Override
		public void actionPerformed(ActionEvent e) {
			int type = owner.searchTypeBox.getSelectedIndex();
			if (owner.searchTypeIndex != type) {
				// Types 0, 3 and 4 share the text field, so the default case covers all three.
				switch (owner.searchTypeIndex) {
				case 1: {
					// The autocomplete editor's text is copied into the field; for example,
					// "flour" typed as an ingredient becomes the title search text after switching
					// to type 3.
					owner.searchField.setText(((JTextComponent) owner.searchPanel.getEditor().getEditorComponent()).getText());
					owner.searchPanel.setVisible(false);
					owner.searchPanel.setEnabled(false);
					owner.selectedItemLabel.setVisible(false);
					break;
				}
				case 2: {
					owner.resultBox.setEnabled(false);
					owner.resultBox.setVisible(false);
					owner.resultBox.setModel(new DefaultComboBoxModel(owner.allItems));
					break;
				}
				default: {
					owner.searchField.setVisible(false);
					owner.searchField.setEnabled(false);
					// The field's text seeds the autocomplete box only while no ingredient has
					// been chosen.
					if (owner.selectedItem == null)
						owner.searchPanel.setTypedText(owner.searchField.getText());
					break;
				}
				}
				// The new index is stored so that the next change knows which components to hide.
				owner.searchTypeIndex = type;
				switch (type) {
				case 1: {
					// With no chosen ingredient the autocomplete box is shown; otherwise the
					// chosen item's name is shown as a label.
					if (owner.selectedItem == null) {
						owner.searchPanel.setVisible(true);
						owner.searchPanel.setEnabled(true);
						owner.selectedItemLabel.setVisible(false);
					}
					else {
						owner.searchPanel.setVisible(false);
						owner.searchPanel.setEnabled(false);
						owner.selectedItemLabel.setText(owner.selectedItem.getName());
						owner.selectedItemLabel.setVisible(true);
					}
					break;
				}
				case 2: {
					owner.resultBox.setEnabled(true);
					owner.resultBox.setVisible(true);
					owner.resultBox.setModel(new DefaultComboBoxModel(owner.allItems));
					break;
				}
				default: {
					owner.searchField.setVisible(true);
					owner.searchField.setEnabled(true);
					break;
				}
				}
			}
		}
}
