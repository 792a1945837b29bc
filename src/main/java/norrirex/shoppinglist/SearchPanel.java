/*
 * Holds one search row: a type box chooses among five search types, and the second column shows
 * that type's input. Types 0, 3 and 4 use the text field, type 1 uses an autocomplete box or a
 * label for the chosen ingredient, and type 2 uses a results box. SearchTypeChangeListener swaps
 * which of these overlapping components is visible, and SearchItemSelectionListener records the
 * chosen ingredient. SearchPopupListener and valueChanged refill the results box from the owner's
 * selected items. buildSearchResults turns the current state into serialized SearchTask strings,
 * and the add and remove buttons only forward to listeners the caller supplies.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import norrirex.shoppinglist.index.SearchTask;

/** Panel that builds searches from a search type and its input, with buttons to add and remove search rows. */
public class SearchPanel extends GridBagPanel implements ListSelectionListener {
		JComboBox searchTypeBox;
		/**
		 * Records the type whose components are currently shown; SearchTypeChangeListener compares
		 * it with the box to know what to hide. It starts at 0 because the box initially selects
		 * its first entry.
		 */
		int searchTypeIndex = 0;
		JTextField searchField;
		ShoppingListItem selectedItem = null;
		JLabel selectedItemLabel;
		AutoCompleteComboBox searchPanel;
		CookbookSelectionPanel owner;
		JComboBox resultBox;
		/**
		 * The placeholder model for the results box when no real choice is shown.
		 */
		Vector allItems = new Vector();;
		JButton addButton;
		JButton removeButton;

		public SearchPanel(CookbookSelectionPanel owner, ListContext context, String initialSearchKey) {
			super();
			// Ten empty entries fill the results box; valueChanged and getSelectedResultText treat
			// an empty entry as no choice.
			allItems.add(new CaseInsensitiveString(""));
			allItems.add(new CaseInsensitiveString(""));
			allItems.add(new CaseInsensitiveString(""));
			allItems.add(new CaseInsensitiveString(""));
			allItems.add(new CaseInsensitiveString(""));
			allItems.add(new CaseInsensitiveString(""));
			allItems.add(new CaseInsensitiveString(""));
			allItems.add(new CaseInsensitiveString(""));
			allItems.add(new CaseInsensitiveString(""));
			allItems.add(new CaseInsensitiveString(""));
			this.owner = owner;
			String[] searchTypes = new String[5];
			// Labels come from the keys searchType0MenuItem to searchType4MenuItem, and their
			// order must match the cases in buildSearchResults.
			for (int i = 0; i < 5; i++)
				searchTypes[i] = Messages.getMessage("searchType" + String.valueOf(i) + "MenuItem");
			searchTypeBox = new JComboBox(searchTypes);
			searchTypeBox.setEditable(false);
			searchField = new SizedTextField(initialSearchKey, 300);
			searchPanel = new AutoCompleteComboBox(context, initialSearchKey, 300, true);
			// The panel starts on type 0, so only the text field is visible; the other inputs
			// start hidden and disabled.
			searchPanel.setVisible(false);
			searchPanel.setEnabled(false);
			searchPanel.addActionListener(new SearchItemSelectionListener(this));
			resultBox = new SizedComboBox(allItems, 300);
			resultBox.setEditable(false);
			resultBox.setVisible(false);
			resultBox.setEnabled(false);
			resultBox.addPopupMenuListener(new SearchPopupListener(this));
			// Registering with the owner makes valueChanged run whenever the owner's selection
			// changes.
			owner.addChangeListener(this);
			selectedItemLabel = new SizedLabel("", 300);
			selectedItemLabel.setVisible(false);
			searchTypeBox.addActionListener(new SearchTypeChangeListener(this));
			addButton = AppUtils.createIconButton(AppUtils.loadIconSized("smallPlus.png", 24, 24), null);
			removeButton = AppUtils.createIconButton(AppUtils.loadIconSized("smallMinus.png", 24, 24), null);
			addWithMargins(searchTypeBox, 0, 0, 1, 1, 5, 5, 0d, 0d, GridBagConstraints.NONE);
			// The text field, autocomplete box, label and results box share cell (1,0); the type
			// listener keeps only one of them visible.
			addWithMargins(searchField, 1, 0, 1, 1, 5, 5, 1d, 1d, GridBagConstraints.HORIZONTAL);
			addWithMargins(searchPanel, 1, 0, 1, 1, 5, 5, 1d, 1d, GridBagConstraints.HORIZONTAL);
			addWithMargins(selectedItemLabel, 1, 0, 1, 1, 5, 5, 1d, 1d, GridBagConstraints.HORIZONTAL);
			addWithMargins(resultBox, 1, 0, 1, 1, 5, 5, 1d, 1d, GridBagConstraints.HORIZONTAL);
			addWithMargins(addButton, 2, 0, 1, 1, 5, 5, 0d, 0d, GridBagConstraints.NONE);
			addWithMargins(removeButton, 3, 0, 1, 1, 5, 5, 0d, 0d, GridBagConstraints.NONE);
		}

		/** For selection Listeners.
		 * Tries to keep the search item selected in place when the selected elements in the ingredient panel change. */
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// The results box must hold CaseInsensitiveString entries, or this cast fails.
			CaseInsensitiveString previousItem = (CaseInsensitiveString) resultBox.getSelectedItem();
			if (previousItem != null && !previousItem.toString().equals("")) {
				Vector ingredients = owner.getSelectedItems();
				// If the previous choice is still among the owner's selected items, the box shows
				// those items with it reselected; otherwise the box falls back to the placeholders
				// and the choice is lost.
				if (ingredients.contains(previousItem)) {
					resultBox.setModel(new DefaultComboBoxModel(ingredients));
					resultBox.setSelectedItem(previousItem);
				}
				else
					resultBox.setModel(new DefaultComboBoxModel(allItems));
			}
		}

		public void enableRemoveButton() {
			removeButton.setEnabled(true);
		}

		public void disableRemoveButton() {
			removeButton.setEnabled(false);
		}

		/** From the current state of the panel, builds a set of serialized searches to be performed.
		 * Text searches produce one search per word, each cut to 30 characters.
		 * @return A Vector of serialized searches.
		 */

		public Vector buildSearchResults() {
			Vector searches = new Vector();
			int searchType = searchTypeBox.getSelectedIndex();
			// Accents are removed, every non-word character becomes a space, and the text is split
			// on single whitespace characters. For example, "apple-pie, 2 eggs" becomes "apple pie
			// 2 eggs" and splits into apple, pie, an empty piece, 2 and eggs, so four searches are
			// built.
			String searchTerms = AppUtils.removeAccents(searchField.getText());
			searchTerms = searchTerms.replaceAll("\\W", " ");
			String[] words = searchTerms.split("\\s");
			switch (searchType) {
			case 0: {
				for (int i = 0; i < words.length; i++) {
					String word = words[i].trim();
					if (word.length() < 1)
						continue;
					// A longer word keeps only its first 30 characters; a 35-character word is cut
					// to 30.
					if (word.length() > 30)
						word = word.substring(0,30);
					searches.add(SearchTask.newFullTextSearch(new Vector(), word).serialize());
				}
				break;
			}
			case 1: {
				// An ingredient search is built only after an item has been chosen; otherwise this
				// type adds nothing.
				if (selectedItem != null)
					searches.add(SearchTask.newIngredientSearch(new Vector(), selectedItem.getItemId()).serialize());
				break;
			}
			case 2: {
				// The category comes from the results box, and the empty placeholder adds no
				// search.
				if (!getSelectedResultText().equals(""))
					searches.add(SearchTask.newCategorySearch(new Vector(), getSelectedResultText()).serialize());
				break;
			}
			case 3: {
				for (int i = 0; i < words.length; i++) {
					String word = words[i].trim();
					if (word.length() < 1)
						continue;
					if (word.length() > 30)
						word = word.substring(0,30);
					searches.add(SearchTask.newTitleSearch(new Vector(), word, -1).serialize());
				}
				break;
			}
			case 4: {
				for (int i = 0; i < words.length; i++) {
					String word = words[i].trim();
					if (word.length() < 1)
						continue;
					if (word.length() > 30)
						word = word.substring(0,30);
					searches.add(SearchTask.newSourceSearch(new Vector(), word).serialize());
				}
				break;
			}
			}
			// The vector is empty when the input is blank or nothing has been chosen.
			return searches;
		}

		public String getSelectedResultText() {
			Object selected = resultBox.getSelectedItem();
			// A null selection is reported as an empty string.
			return selected == null ? "" : selected.toString();
		}

		public void addAddListener(ActionListener listener) {
			addButton.addActionListener(listener);
		}

		public void addRemoveListener(ActionListener listener) {
			removeButton.addActionListener(listener);
		}
}
