package norrirex.shoppinglist;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

/**
 * An extension to JTree that displays a RecipeTreeModel, expanding the
 * checked nodes and collapsing the others.
 * 
 */
public class ReadOnlyTree extends JTree implements ChangeListener, TreeModelListener
{
	/**
	 * Creates a new ReadOnlyTree from the received list of recipes to display, 
	 * and with the specified reference size.
	 * 
	 * @param recipes the recipes to display
	 * @param noStock passed on to the RecipeTreeModel
	 * @param referenceSize the size used by the renderer and the editor
	 */
	public ReadOnlyTree(Vector recipes, boolean noStock, int referenceSize)
	{
		((BasicTreeUI)this.getUI()).setLeftChildIndent(0);
		((BasicTreeUI)getUI()).setCollapsedIcon(null);		
		((BasicTreeUI)getUI()).setExpandedIcon(null);
		model=new RecipeTreeModel(recipes,noStock);				
		setModel(model);
		model.addTreeModelListener((TreeModelListener)this);
		setRowHeight(0);
		setEditable(true);
		this.setInvokesStopCellEditing(true);
		renderer=new TreeRenderer(referenceSize);
		editor=new TreeCellEditorDispatcher(referenceSize);
		setCellRenderer(renderer);
		setCellEditor(editor);
		
		setRootVisible(false);
		setShowsRootHandles(false);
		
		syncExpansion();
		editor.addChangeListener(this);
	}
	RecipeTreeModel model;
	TreeRenderer renderer;
	TreeCellEditorDispatcher editor;
	
	/**
	 * Checks whether at least one of the model's recipes has checked items. 
	 */
	public boolean hasCheckedItems()
	{
		Vector v=model.getItems();
		for(int i=0;i<v.size();i++)
		{
			if(((Recipe)v.elementAt(i)).hasCheckedItemsFollowingLinks())
				return true;
		}
		return false;
	}	
	
	/**
	 * Stops editing and adds every recipe of the model to the shopping list.
	 */
	public void checkAll()
	{
	 	transferFocusUpCycle();
	 	stopEditing();
	 	Vector v=model.getItems();
	 	for(int i=0;i<v.size();i++)
	 	{
	 		((Recipe)v.elementAt(i)).addToShoppingList2(true);
	 	}
	 }
	
	/**
	 * Expands or collapses each row of the tree depending on whether 
	 * its node is checked.
	 */
	public void syncExpansion()
	{
		for(int i=0;i<getRowCount();i++)
		{
			TreePath path=getPathForRow(i);
			CheckableNode node=(CheckableNode)path.getLastPathComponent();
			if(node.isChecked())
			{
				this.expandRow(i);
			}
			else
				this.collapseRow(i);
			i=getRowForPath(path);
		}
	}
	
	public void stateChanged(ChangeEvent e)
	{
		transferFocusUpCycle();
		stopEditing();
	}
	
	public void treeNodesChanged(TreeModelEvent event)
	{
		syncExpansion();
	}
	
	public void treeNodesInserted(TreeModelEvent event)
	{
		syncExpansion();
	}
	
	public void treeNodesRemoved(TreeModelEvent event)
	{
		syncExpansion();
	}
	
	public void treeStructureChanged(TreeModelEvent event)
	{
		syncExpansion();
	}
}
