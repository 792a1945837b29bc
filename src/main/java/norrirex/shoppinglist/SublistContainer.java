package norrirex.shoppinglist;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SublistContainer extends JScrollPane {
	private SublistPanel list;
	private SublistEditorPanel sublistPanel;
	private boolean editing = false;
	private MainTabbedPane owner;
	protected Vector<RecipeChangeHandler> listeners = new Vector<RecipeChangeHandler>();

	public SublistContainer(MainTabbedPane owner, ListContext context) {
		this.owner = owner;
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		createPanels(context);
		rebuildTree();
		list.getController().addListDataListener(new SublistListListener(this));
		list.setButtonsEnabled(false);
	}

	private void createPanels(ListContext context) {
		list = new SublistPanel(this, context);
		sublistPanel = new SublistEditorPanel(SublistContainer.this);
		setViewportView(list);
	}

	/** A hook for subclasses; does nothing here. */
	protected void onChange(boolean canRevert, boolean canCommit, boolean canDelete) {
	}

	public void refresh() {
		if (editing)
			sublistPanel.reloadData();
		else list.refreshTree();
	}
	public void reload() {
		if (editing)
			sublistPanel.refresh3();
		else list.stopTreeEditing();
	}

	public void rebuildTree() {
		LabeledNode root = ShoppingList.getMenuTreePanel().getSublistRoot();
		TreePath selectedPath = ShoppingList.getMenuTreePanel().getSelectionPath();
		Recipe selected = null;
		if (selectedPath != null && selectedPath.getLastPathComponent() instanceof SublistTreeNode) {
			selected = list.getCurrentSublist();
		}

		root.removeAllChildren();
		RecipeIndex index = list.getController();
		SublistTreeNode selectedNode = null;
		for (int i = 0; i < index.getSize(); i++) {
			Recipe recipe = (Recipe)index.getElementAt(i);
			SublistTreeNode node = new SublistTreeNode(recipe);
			root.add(node);
			if (selected != null
					&& recipe.getFile().getName().equals(selected.getFile().getName()))
				selectedNode = node;
		}
		ShoppingList.getMenuTreeModel().nodeStructureChanged(root);
		if (selected != null) {
			if (selectedNode == null)
				// Selected sublist no longer exists
				list.clearSublistSelection();
			else {
				ShoppingList.getMenuTreePanel().setSelectionPath(new TreePath(selectedNode.getPath()));
				list.updateButtonStates();
			}
		}
	}

	public void setSource(ListContext recipe) {
		list.setRecipe(recipe);
	}

	/** Asks the sublist panel to create a sublist from the given context.
	  * @return the result reported by the sublist panel */
	public boolean loadFrom(ListContext recipe) {
		return list.createSublistFromRecipe(recipe);
	}

	/** Puts the panel into sublist edit mode. This displays the
	  * SublistEditorPanel in place of the sublist list. */
	public void enterSublistEdit(Recipe sublist) {
		editing = true;
		owner.enterEditMode();
		setViewportView(sublistPanel);
		sublistPanel.showSublist(sublist);
		requestFocus();
	}

	/** Exits sublist edit mode. Selects the edited sublist and swaps
	  * the regular SublistPanel back in. */
	public void leaveSublistEdit(Recipe sublist) {
		list.selectSublist(sublist);
		editing = false;
		owner.exitEditMode();
		setViewportView(list);		
		refresh();

		requestFocus();
	}

	/** Checks for unsaved changes to sublists.
	  * @return false if the user cancelled or the sublist could not be saved, true otherwise
	  */
	public boolean confirmClose() {
		if (editing) {
			int result = JOptionPane.showConfirmDialog(this, Messages.getMessage("saveSublistBeforeQuitMss"));
			if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION)
				return false;
			else if (result == JOptionPane.YES_OPTION) { sublistPanel.saveQuit(); if (editing) return false; }
			else sublistPanel.revert();
		}
		return true;
	}

	public MainTabbedPane getOwner() {
		return owner;
	}
	public SublistPanel getList() {
		return list;
	}

	// Event notification machinery
	protected void notifyDataChanged() {
		owner.refreshOnFocus();
	}
	
	protected void notifySelected(Recipe recipe) {
		Enumeration en = listeners.elements();
		while (en.hasMoreElements())
			((RecipeChangeHandler)en.nextElement()).onRecipeUpdated(recipe);
	}
	public void addListener(RecipeChangeHandler h) {
		listeners.add(h);
	}
}
