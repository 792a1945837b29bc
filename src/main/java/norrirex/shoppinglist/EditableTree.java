/*
 * Shows the checked recipes of a read-only tree's model as an editable tree, through a
 * WrappedTreeModel that rebuilds itself from that model. Expansion follows the data: rows for
 * recipe-linked items open only when checked, rows whose user object is not a ShoppingListItem2
 * are kept open, and every model event reapplies this. The shared editor reports back through the
 * navigation, value and refresh callbacks this tree implements. Refreshes stop editing first and
 * then run later on the event thread through TreeRefreshTask.
 */
package norrirex.shoppinglist;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class EditableTree extends JTree
	implements TreeModelListener, Refreshable, ValueSetter, EditingNavigator
{
	WrappedTreeModel model;
	public EditableTree(ReadOnlyTree tree,int fontSize)
	{
		// The cast requires the read-only tree to hold a RecipeTreeModel; the wrapper subscribes
		// to it and rebuilds on each of its events.
		model=new WrappedTreeModel((RecipeTreeModel)tree.getModel());
		// A toggle click count of 0 means clicks never expand or collapse rows; only
		// applyExpansion and setChecked do.
		setToggleClickCount(0);
		setLargeModel(true);
		setModel(model);
		model.addTreeModelListener(this);
		renderer=new TreeRenderer(fontSize);
		editor=new TreeCellEditorDispatcher(fontSize);
		editor.addNodeListener((EditingNavigator)this);
		editor.addCellListener((ValueSetter)this);
		editor.addRecipeListener((Refreshable)this);
		setCellRenderer(renderer);
		setCellEditor(editor);
		((BasicTreeUI)this.getUI()).setLeftChildIndent(0);
		((BasicTreeUI)this.getUI()).setCollapsedIcon(null);
		((BasicTreeUI)this.getUI()).setExpandedIcon(null);
		// A row height of 0 lets each renderer component choose its own row height.
		setRowHeight(0);
		setEditable(true);
		setOpaque(false);
		// When editing is interrupted, for example by a selection change, the edit is committed
		// through stopCellEditing rather than cancelled.
		this.setInvokesStopCellEditing(true);		
		setRootVisible(false);
		setShowsRootHandles(false);
		applyExpansion();
	}
	
	public void applyExpansion()
	{		
		for(int row=0;row<getRowCount();row++)
		{
			TreePath path=getPathForRow(row);
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)path.getLastPathComponent();
			Object value=node.getUserObject();
			if(value instanceof ShoppingListItem2)
			{
				ShoppingListItem2 item=(ShoppingListItem2)value;
				if(item.isRecipeLinked())
				{
					if(item.isChecked())
						expandRow(row);
					else
						collapseRow(row);
					// Expanding or collapsing changes the rows below, so the loop index is re-read
					// from the path to stay on the same node; the next pass then moves to the row
					// after it. ShoppingListItem2 rows without a recipe link are left as they are.
					row=getRowForPath(path);
				}
			}
			else
			{
				expandRow(row);
				row=getRowForPath(path);
			}
		}
	}
	
	TreeRenderer renderer=null;
	TreeCellEditorDispatcher editor=null;
	
	public void setFontSize(int fontSize)
	{
		// Focus and editing are dropped before the renderers are swapped, so no editor component
		// built for the old size stays on screen.
		transferFocusUpCycle();
		stopEditing();		
		renderer.resetRenderers(fontSize);
		editor.setFontSize(fontSize);
		this.treeDidChange();
	}
		
	public void scheduleRefresh()
	{
		SwingUtilities.invokeLater(new TreeRefreshTask(this));
	}
	
	public void refresh()
	{
		transferFocusUpCycle();
		this.stopEditing();		
		scheduleRefresh();
	}	
	
	/**
	 * A rebuilt wrapped model holds new nodes, so expansion is reapplied after every kind of model
	 * event.
	 */
	public void treeNodesChanged(TreeModelEvent event)
	{
		applyExpansion();
	}
	
	public void treeNodesInserted(TreeModelEvent event)
	{
		applyExpansion();
	}
	
	public void treeNodesRemoved(TreeModelEvent event)
	{
		applyExpansion();
	}
	
	public void treeStructureChanged(TreeModelEvent event)
	{
		applyExpansion();
	}
	
	public void editPreviousRow(int level)
	{
		// Returns at once when nothing is being edited or the edit is already on the first row.
		TreePath currentPath=getEditingPath();
		if(currentPath==null) return;
		int currentRow=getRowForPath(currentPath);
		if(currentRow<=0) return;
		// The current edit is committed before the selection and edit move to the previous row.
		stopEditing();
		setSelectionRow(currentRow-1);
		scrollRowToVisible(currentRow-1);
		startEditingAtPath(getPathForRow(currentRow-1));
		// The level is set only after editing restarts, because setLevel acts on the value now
		// being edited.
		editor.setLevel(level);
	}
	
	public void editNextRow(int level)
	{
		TreePath currentPath=getEditingPath();
		if(currentPath==null) return;
		int currentRow=getRowForPath(currentPath);
		// Stops on the last row; otherwise this mirrors editPreviousRow one row down.
		if(currentRow>=getRowCount()-1) return;
		stopEditing();
		setSelectionRow(currentRow+1);
		scrollRowToVisible(currentRow+1);
		startEditingAtPath(getPathForRow(currentRow+1));
		editor.setLevel(level);
	}
	
	/**
	 * Finds the row of the tree that corresponds to the ShoppingListItem2 given.
	 * 
	 * @param item
	 * @return the row at which the item is, or -1 if it is not found
	 */
	private int findRow(ShoppingListItem2 item)
	{
		for(int row=0;row<getRowCount();row++)
		{
			DefaultMutableTreeNode treeNode=
				(DefaultMutableTreeNode)getPathForRow(row).getLastPathComponent();
			if(treeNode.getUserObject()==item)
				return row;
		}
		return -1;
	}
	
	public void setChecked(ShoppingListItem2 item, boolean expanded)
	{
		if(!item.isRecipeLinked()) return;
		int row=findRow(item);
		if(row==-1) return;
		// After the row opens, each ShoppingListItem2 in the linked recipe's added part is given
		// its own checked state, so nested linked items open or close to match.
		if(expanded)
		{
			expandRow(row);		
			Enumeration enumeration=((ScaledRecipeItem)item.getIngredient())
						.getAddedPart().getItems().elements();
			while(enumeration.hasMoreElements())
			{
				Object addedItem=enumeration.nextElement();
				if(addedItem instanceof ShoppingListItem2)
				{
					ShoppingListItem2 listItem=(ShoppingListItem2)addedItem;
					setChecked(listItem,listItem.isChecked());
				}
			}
		}
		else 
		{
			collapseRow(row);
		}
	}

	@Override
	public void setAmount(ShoppingListItem2 item, double fullAmount)
	{
		// Items without a recipe link are ignored; for linked ones the scaled recipe is matched to
		// fullAmount in the item's resolved unit, and the refresh shows the new amounts.
		if(!item.isRecipeLinked()) return;
		((ScaledRecipeItem)item.getIngredient()).
			matchItem(fullAmount, item.getResolvedUnit());
		scheduleRefresh();
	}
}
