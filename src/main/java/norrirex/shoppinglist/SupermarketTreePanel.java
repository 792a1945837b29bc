/*
 * Rebuilds the supermarket branch of the shared menu tree, reached through ShoppingList statics,
 * from the stored supermarket names and restores the previous selection. A modified flag drives
 * MainTabbedPane edit mode, changing only on real transitions, and confirmClose consults it.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Hosts the supermarket editor and keeps the supermarket nodes of the menu tree in sync.
 */
public class SupermarketTreePanel extends JPanel
{
	/* UI elements */
	SupermarketEditorPanel tree;

	/* operational data */
	boolean modified = false;

	/* control data */
	MainTabbedPane frame;


	public SupermarketTreePanel(MainTabbedPane f, ListContext context)
	{
		frame = f;

		setLayout(new BorderLayout());

		tree = new SupermarketEditorPanel(this, context);
		add(tree, BorderLayout.CENTER);
		// Requires the menu tree panel to exist already, since rebuildTree fetches its supermarket
		// root.
		rebuildTree();
	}


	public SupermarketEditorPanel getTree()
	{
		return tree;
	}


	public void setTemplate(ListContext context)
	{
		tree.setRoot(context);
	}


	public void clearTree()
	{
		tree.refreshTables();
	}


	/**
	 * Checks whether the tree editor can be closed. If it was modified, asks the user whether
	 * the changes should be saved or discarded.
	 */
	public boolean confirmClose()
	{
		int choice;
		String question;
		if (modified)
		{
			if (tree.getSupermarket() == null) question = Messages.getMessage("saveModTemplateQuestion");
			else question = Messages.getMessage("saveSupermarketBeforeQuitMss");
			choice = JOptionPane.showConfirmDialog(this, question);
			// Cancel or closing the dialog keeps the editor open; Yes saves, No discards, and
			// either way closing proceeds. An unmodified editor closes without asking.
			if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION) return false;
			else if (choice == JOptionPane.YES_OPTION) tree.saveEdition();
			else tree.cancelEdition();
		}
		return true;
	}


	public void saveTree()
	{
		tree.saveEdition();
	}


	public String getSelectedName()
	{
		if (tree.getSupermarket() == null) return Messages.getMessage("mainSupermarketItem");
		else return tree.getSupermarket().getName();
	}


	public void markModified()
	{
		// Only the first change calls enterEditMode and takes focus, so repeated edits don't
		// re-enter edit mode.
		if (!modified)
		{
			modified = true;
			frame.enterEditMode();
			requestFocus();
		}
	}


	public void clearModified()
	{
		if (modified)
		{
			modified = false;
			frame.exitEditMode();
		}
	}


	public Supermarket getSupermarket()
	{
		return tree.getSupermarket();
	}


	public void selectByName(String name)
	{
		LabeledNode root = ShoppingList.getMenuTreePanel().getSupermarketRoot();
		for (int i=0; i<root.getChildCount(); i++)
		{
			SupermarketNode child = (SupermarketNode) root.getChildAt(i);
			// Matches the node's stored key, not its displayed name; only the first match is
			// selected, and with none nothing changes.
			if (child.getUserObject().equals(name))
			{
				ShoppingList.getMenuTreePanel().setSelectionPath(new TreePath(child.getPath()));
				tree.updateActionStates();
				break;
			}
		}
	}


	public void rebuildTree()
	{
		LabeledNode root = ShoppingList.getMenuTreePanel().getSupermarketRoot();
		TreePath path = ShoppingList.getMenuTreePanel().getSelectionPath();

		String selectedName = null;
		// The selected key is kept before the children are removed, so the same supermarket can be
		// reselected among the new nodes.
		if (path != null && path.getLastPathComponent() instanceof SupermarketNode) selectedName = (String) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();

		root.removeAllChildren();
		SupermarketNode selection = null;

		SupermarketNode emptyNode = new SupermarketNode("");
		root.add(emptyNode);
		if (selectedName != null && "".equals(selectedName)) selection = emptyNode;

		String supermarketNames[] = Supermarket.listSupermarketNames();
		for (int i=0; i<supermarketNames.length; i++)
		{
			SupermarketNode child = new SupermarketNode(supermarketNames[i]);
			root.add(child);
			if (selectedName != null  && supermarketNames[i].equals(selectedName)) selection = child;
		}

		// Notifies the model after all children are in place and before selecting, so the tree
		// view sees the new nodes.
		ShoppingList.getMenuTreeModel().nodeStructureChanged(root);

		if (selectedName != null)
		{
			// If the selected supermarket no longer exists, the editor is cleared and selection
			// falls back to the first child, the main-supermarket node.
			if (selection == null)
			{
				getTree().setSupermarket((Supermarket) null);
				selection = (SupermarketNode) root.getChildAt(0);
			}
			ShoppingList.getMenuTreePanel().setSelectionPath(new TreePath(selection.getPath()));
			tree.updateActionStates();
		}
	}
}
