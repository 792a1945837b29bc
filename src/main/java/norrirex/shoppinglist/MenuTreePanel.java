package norrirex.shoppinglist;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * The navigation tree at the left of the main window. Its invisible root
 * holds one category per tab (shopping list, sublists, cookbooks, online
 * recipes, menus, supermarkets, browser); the leaves under them select
 * the tab and the document shown in it.
 */
public class MenuTreePanel extends JTree {

	LabeledNode root;
	LabeledNode shoppingListRoot;
	LabeledNode sublistRoot;
	LabeledNode cookbookRoot;
	LabeledNode directAccessRoot;
	LabeledNode menuRoot;
	LabeledNode supermarketRoot;
	LabeledNode browserRoot;

	public MenuTreePanel() {
		super(new DefaultTreeModel(null));
		root = new LabeledNode("", true);
		shoppingListRoot = addCategory(MainTabbedPane.tabTitles[1]);
		sublistRoot = addCategory(MainTabbedPane.tabTitles[2]);
		cookbookRoot = addCategory(MainTabbedPane.tabTitles[3]);
		directAccessRoot = addCategory(MainTabbedPane.tabTitles[4]);
		menuRoot = addCategory(MainTabbedPane.tabTitles[5]);
		supermarketRoot = addCategory(MainTabbedPane.tabTitles[6]);
		browserRoot = addCategory(MainTabbedPane.tabTitles[7]);
		((DefaultTreeModel) getModel()).setRoot(root);

		setRootVisible(false);
		setShowsRootHandles(false);
		setCellRenderer(new ShoppingCellRenderer());
		setSelectionModel(new LeafSelectionModel(this));
		addMouseListener(new TreeClickListener(this));
		getActionMap().put("selectNext", new SelectNextAction(this));
		getActionMap().put("selectPrevious", new SelectPreviousAction(this));
		setTransferHandler(new DropHandler(this,
				new ExportTransferHandler[] { new ItemNameEditor(this, false, false) }));
	}

	private LabeledNode addCategory(String title) {
		LabeledNode category = new LabeledNode(title, true);
		root.add(category);
		return category;
	}

	/**
	 * Fills the categories whose entries do not depend on the documents and
	 * opens every category.
	 */
	public void load() {
		shoppingListRoot.removeAllChildren();
		shoppingListRoot.add(new PreviewTreeNode());
		shoppingListRoot.add(new DatabaseTreeNode());
		directAccessRoot.removeAllChildren();
		directAccessRoot.add(new DirectAccessSubtitleNode());
		menuRoot.removeAllChildren();
		menuRoot.add(new TabMenu());
		browserRoot.removeAllChildren();
		browserRoot.add(new BrowserTab());
		((DefaultTreeModel) getModel()).nodeStructureChanged(shoppingListRoot);
		((DefaultTreeModel) getModel()).nodeStructureChanged(directAccessRoot);
		((DefaultTreeModel) getModel()).nodeStructureChanged(menuRoot);
		((DefaultTreeModel) getModel()).nodeStructureChanged(browserRoot);
		for (int i = 0; i < getRowCount(); i++)
			expandRow(i);
		// the entry of the start tab, shown before these entries were in the tree
		ShoppingList.getController().selectTab(ShoppingList.getController().getCurrentTab());
	}

	/** The category holding the cookbooks. */
	public LabeledNode getRootNode() {
		return cookbookRoot;
	}

	/** The category of the cookbooks, parent of the current cookbook's node. */
	public LabeledNode getCurrentNode() {
		return cookbookRoot;
	}

	public LabeledNode getSublistRoot() {
		return sublistRoot;
	}

	public LabeledNode getSupermarketRoot() {
		return supermarketRoot;
	}
}
