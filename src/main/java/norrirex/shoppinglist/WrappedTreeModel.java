/*
 * Mirrors the checked recipes of a RecipeTreeModel for a tree of DefaultMutableTreeNode values,
 * and rebuilds the whole mirror whenever the source fires any event. The root is built from a
 * vector that holds, for each checked recipe, its flat items vector followed by the recipe itself.
 * After each rebuild, listeners receive a structure change naming the new root. Edits are not
 * written back through this model.
 */
package norrirex.shoppinglist;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class WrappedTreeModel implements TreeModelListener
	, TreeModel
{
	VectorTreeNode root;
	Vector listeners=new Vector();
	RecipeTreeModel source;
	
	/**
	 * buildRoot is static and takes the source directly, so the root can be built before the field
	 * is set.
	 */
	public WrappedTreeModel(RecipeTreeModel source)
	{
		root=buildRoot(source);
		this.source=source;
		source.addTreeModelListener(this);
	}
	
	private static VectorTreeNode buildRoot(RecipeTreeModel arg)
	{
		Vector elements=new Vector();
		Enumeration enumeration=arg.getItems().elements();
		while(enumeration.hasMoreElements())
		{
			Recipe recipe=(Recipe)enumeration.nextElement();
			Vector flatItems=recipe.getFlatItems();
			elements.add(flatItems);
			elements.add(recipe);
		}
		return new VectorTreeNode(elements,"ROOT");
	}
	
	public void addTreeModelListener(TreeModelListener listener)
	{
		// Null and duplicate listeners are skipped, so each listener gets each event once.
		if((listener!=null)&&!listeners.contains(listener))
			listeners.add(listener);
	}
	
	public void removeTreeModelListener(TreeModelListener listener)
	{
		if(listener!=null)
			listeners.remove(listener);
	}

	public Object getChild(Object parent, int index)
	{
		return ((DefaultMutableTreeNode)parent).getChildAt(index);
	}
	
	public int getChildCount(Object parent)
	{
		return ((DefaultMutableTreeNode)parent).getChildCount();
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		return ((DefaultMutableTreeNode)parent).getIndex((TreeNode)child);
	}
	
	public Object getRoot()
	{
		return root;
	}
	
	public boolean isLeaf(Object node)
	{
		return ((DefaultMutableTreeNode)node).isLeaf();
	}
	
	private void fireStructureChanged(TreeModelEvent t)
	{
		for(int i=0;i<listeners.size();i++)
		{
			((TreeModelListener)listeners.elementAt(i)).treeStructureChanged(t);
		}
	}	
	
	/**
	 * Values from the editor are ignored here; the editor updates the node objects itself.
	 */
	public void valueForPathChanged(TreePath path, Object newVal)
	{
	}
	
	private void rebuild()
	{
		// The whole root is replaced, so no old node object is reused; listeners must reapply
		// expansion and selection.
		root=buildRoot(source);
		fireStructureChanged(
				new TreeModelEvent(this, new TreePath(root)));
	}
	
	/**
	 * All four source event kinds lead to the same full rebuild.
	 */
	public void treeNodesChanged(TreeModelEvent event)
	{
		rebuild();
	}
	
	public void treeNodesInserted(TreeModelEvent event)
	{
		rebuild();
	}
	
	public void treeNodesRemoved(TreeModelEvent event)
	{
		rebuild();
	}
	
	public void treeStructureChanged(TreeModelEvent event)
	{
		rebuild();
	}
}
