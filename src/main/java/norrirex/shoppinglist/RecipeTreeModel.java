package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A treeModel whose nodes can be checked and unchecked.
 * 
 */
public class RecipeTreeModel implements TreeModel
{
	/**
	 * The root of this checkableTreeModel, the nodes are its children.
	 */
	CheckableNode root;
	Vector listeners=new Vector();
	
	public RecipeTreeModel(Vector items, boolean withStock)
	{
		load(items,withStock);
	}
	
	boolean notifyEnabled=true;
	
	public void load(Vector items, boolean withStock)
	{
		root=new CheckableNode(items,withStock);		
		root.setChecked(true);
		pruneRecipes(root);
		pruneEmpty(root);
		
		Vector leaves=root.getLeaves();
		for(int i=0;i<leaves.size();i++)
		{
			Recipe item=(Recipe)leaves.elementAt(i);
			if(!item.isSaved())
			{
				try
				{
					item.addToShoppingList(true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		if(notifyEnabled)
			fireChanged(new TreeModelEvent(this,new TreePath(root)));
	}
	
	public void reload(Vector items, boolean withStock)
	{
		CheckableNode oldRoot=root;
		this.notifyEnabled=false;
		load(items, withStock);
		this.notifyEnabled=true;
		root.propagateChecked(oldRoot);
		fireChanged(new TreeModelEvent(this,new TreePath(root)));
	}
	
	/**
	 * Removes the BoldHtmlDocument nodes at every level of the given node.
	 */
	private void pruneRecipes(CheckableNode aNode)
	{
		for(int i=aNode.size()-1;i>=0;i--)
		{
			CheckableNode item=(CheckableNode)aNode.elementAt(i);
			if(item.getValue() instanceof BoldHtmlDocument)
				aNode.remove(i);
			else if(item.getValue() instanceof Vector)
				pruneRecipes(item);
		}
	}
	
	private void pruneEmpty(CheckableNode aNode)
	{
		for(int i=aNode.size()-1;i>=0;i--)
		{
			CheckableNode child=(CheckableNode)aNode.elementAt(i);
			if(child.getValue() instanceof Vector)
			{
				pruneEmpty(child);
				if(child.size()==0)
					aNode.remove(child);
			}
		}
	}
	
	/**
	 * Adds the received TreeModelListener as a listener for this treeModel.
	 * Parameters:
	 *  tml - the TreeModelListener to add
	 */
	public void addTreeModelListener(TreeModelListener tml)
	{
		listeners.add(tml);
	}
	
	/**
	 * Removes the received TreeModelListener from the listener list of this treeModel.
	 * Parameters:
	 *  tml - the TreeModelListener to remove
	 */
	public void removeTreeModelListener(TreeModelListener tml)
	{
		listeners.remove(tml);
	}
	
	/**
	 * Returns the child of the received node (which must be a CheckableNode containing a 
	 * Vector) found in the position indicated by the received int. 
	 * If the node does not contain a Vector, null is returned.
	 * Parameters:
	 *  parent - the node to extract the child from
	 *  index - the position of the child to return
	 */
	public Object getChild(Object parent, int index)
	{
		if((parent instanceof CheckableNode)
			&& (((CheckableNode)parent).getValue() instanceof Vector))
			return ((CheckableNode)parent).elementAt(index);
		else
			return null;
	}
	
	/**
	 * Returns the number of children a node has. If the node is not a checked CheckableNode
	 * containing a Vector, 0 is returned. If it is, the size of the node is returned.
	 * Parameters:
	 *  parent - the node whose number of children is to be found
	 */
	public int getChildCount(Object parent)
	{
		if(parent instanceof CheckableNode)
		{
			CheckableNode node=(CheckableNode)parent;
			if(!node.isChecked())
				return 0;
			if(node.getValue() instanceof Vector)
				return node.size();
		}
		return 0;
	}
	
	/**
	 * Returns the index of the child node. If the parent is not a CheckableNode containing
	 * a Vector, -1 is returned. Otherwise, the index of the second node inside the first 
	 * one is returned.
	 * Parameters:
	 *  parent - the node where the child node is
	 *  child - the node to find
	 */
	public int getIndexOfChild(Object parent, Object child)
	{
		if((parent instanceof CheckableNode) &&
			(((CheckableNode)parent).getValue() instanceof Vector))
		{
			return ((CheckableNode)parent).indexOf(child);
		}
		else return -1;
	}
	
	/** Returns the root of the tree.
	 */
	public Object getRoot()	
	{return root;}
	
	/**
	 * Indicates whether a node is a leaf. Only a CheckableNode containing a Vector
	 * is not a leaf.
	 * @param node
	 * @return boolean
	 */
	public boolean isLeaf(Object node)
	{
		if((node instanceof CheckableNode) && (((CheckableNode)node).getValue() instanceof Vector))
			return false;
		else return true;
	}
	
	/**
	 * Called if the user modifies the text of a node. Fires a structure change to every 
	 * TreeModelListener subscribed to this model.
	 * Parameters:
	 *  path - the path to the modified node
	 *  newVal - the value set to the node
	 */
	public void valueForPathChanged(TreePath path, Object newVal)
	{
		fireChanged(new TreeModelEvent(this,path));
	}
	
	private void fireChanged(TreeModelEvent t)
	{
		for(int i=0;i<listeners.size();i++)
			((TreeModelListener)listeners.elementAt(i)).treeStructureChanged(t);
	}
	
	/**
	 * Obtains the checked leaves of the root node.
	 */
	public Vector getItems()
	{
		return root.getCheckedLeaves();
	}
}
