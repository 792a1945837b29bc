/*
 * Builds a scrollable editor for one recipe, with a title field on top and an item tree beneath
 * it, and separate renderer and editor rows for tree items. The layout is built only once the
 * viewport has a width. Later refreshes only recreate the tree and reload the title, and
 * finishEditing copies the title back into the recipe.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/** Scrollable editor showing a sublist's title and its items. */

public class ItemListScrollPane
	extends ItemTreePanel
{
	private JTextField titleField;

	public ItemListScrollPane() {
		super(true);
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	}

	protected ShoppingTreeRenderer createRenderer() {
		// These CheckedFieldRows are built with the highlight flag false, unlike the editor's rows
		// below; every row is narrowed by twice the indent.
		return new ShoppingTreeRenderer(
				new CheckedFieldRow("", "", true, 
					background, rowWidth - 2*indent, false),
				new ItemSelector(recipe.getShoppingList(), "", true, 
					background, rowWidth - 2*indent, false, true),
				new AutoGrowTextArea("", rowWidth - 2*indent, true));
	}

	/** Creates and returns an editor for a tree element */
	protected TreeItemEditor createEditor() {
		CheckedFieldRow cfr = new CheckedFieldRow("", "",
					true, background, rowWidth - 2*indent, true);
		return new TreeItemEditor(
					cfr, 
					new ItemSelector(recipe.getShoppingList(), "", true, 
						background, rowWidth - 2*indent, true, true),
					new AutoGrowTextArea("", rowWidth - 2*indent, true));
	}


	protected void buildContents() {
		// Without a viewport width the layout cannot be sized, so building is skipped and loaded
		// stays unset; refresh calls this again as long as tree is null.
		if (getViewport().getExtentSize().width <= 0) return;
		titleField = new JTextField(recipe.getName());
		// prepare
		rebuildTree();

		header = new IngredientTableHeader(tree, rowWidth);

		// construct the scrollpane
		int row = 0;

		GridBagPanel titlePanel = new GridBagPanel();
		titlePanel.addWithMargins(new JLabel(Messages.getMessage("titlePrompt")), 0, 0, 1, 1, 5, 0, 0.0, 0.0, GridBagConstraints.NONE);
		titlePanel.addWithMargins(titleField, 1, 0, 1, 1, 5, 0, 1.0, 0.0, GridBagConstraints.HORIZONTAL);

		layout = new ViewportFitScrollable(this, tree, true);

		layout.addWithMargins(titlePanel, 0, row++, 1, 1, 0, 4, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
		gridRow = row;
		layout.addWithMarginsAnchored(tree, 0, row++, 1, 1, 0, 4, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.NORTH);
		// An empty panel with all the vertical weight soaks up leftover height, so the title and
		// tree stay at the top.
		layout.addWithMargins(new JPanel(), 0, row++, 1, 1, 0, 0, 0.0, 1.0, GridBagConstraints.BOTH);
		setViewportView(layout);

		loaded = true;
	}

	/** Refresh the contents of this panel to reflect
				any changes in the recipe. */
	protected void refresh() {
		if (recipe != null) {
			stopEditing();
			if (tree == null) buildContents();
			else {
				recreateTree();
				titleField.setText(recipe.getName());
				loaded = true;
			}
			notifyListeners();
		}
	}

	/** Stops any editing that is currently underway and stores the title.  */
	protected void finishEditing() {
		if (recipe != null && loaded) {
			stopEditing();
			recipe.setName(titleField.getText());
		}
	}
}
