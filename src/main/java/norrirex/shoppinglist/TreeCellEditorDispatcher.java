/*
 * Supplies the tree's editing component, picking it from the edited value: a checkbox panel for
 * CheckableNode, a persons panel for Recipe, an ingredient row for ShoppingListItem2, and a label
 * otherwise. The same components are reused for every edit, with currentValue recording which node
 * is open. When editing ends, getCellEditorValue writes the component's state back into that node
 * and returns the node itself. Listener lists are kept so setFontSize can reattach callbacks to
 * the components it recreates.
 */
package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public class TreeCellEditorDispatcher implements TreeCellEditor
{
	/**
	 * CellEditorListeners, such as the tree's own, told when editing stops.
	 */
	protected Vector listeners=new Vector();
	/**
	 * Stored so setFontSize can re-add them to a newly built ingredient row.
	 */
	private Vector nodeListeners=new Vector();
	private Vector cellListeners=new Vector();
	private ChangeEvent changeEvent;
	/**
	 * Set by getTreeCellEditorComponent and read by setLevel and getCellEditorValue.
	 */
	private Object currentValue=null;
	private CheckBoxPanel nodeComponent;
	private PersonsPanel recipeComponent;
	private IngredientRow2 categoryComponent;
	private JLabel textLabel;
		
	public TreeCellEditorDispatcher(int fontSize)
	{
		nodeComponent=new CheckBoxPanel(fontSize,true);
		recipeComponent=new PersonsPanel(fontSize,true);
		categoryComponent=new IngredientRow2("",0.0,"","",false,
				fontSize,null);
		textLabel=new SizedLabel("",fontSize);
	}
	
	public void addNodeListener(EditingNavigator nodeListener)
	{
		// Navigation listeners go to both the persons panel layout and the ingredient row focus
		// manager, so either editor can move the edit to another row.
		recipeComponent.getLayout2().addListener(nodeListener);
		categoryComponent.getFocusManager().addListener(nodeListener);
		nodeListeners.addElement(nodeListener);
	}
	
	public void addCellListener(ValueSetter cellListener)
	{
		categoryComponent.addListener(cellListener);
		cellListeners.addElement(cellListener);
	}
	
	/**
	 * Kept only on the persons panel, which setFontSize resizes in place rather than replacing, so
	 * no copy is stored.
	 */
	public void addRecipeListener(Refreshable recipeListener)
	{
		recipeComponent.addListener(recipeListener);
	}
	
	/**
	 * Change listeners reach only the checkbox panel used for CheckableNode values.
	 */
	public void addChangeListener(ChangeListener changeListener)
	{
		nodeComponent.addChangeListener(changeListener);
	}
	
	public void setFontSize(int fontSize)
	{
		// The checkbox and persons panels are resized in place, while the ingredient row and label
		// are rebuilt at the new size.
		nodeComponent.setWidth(fontSize);
		recipeComponent.setWidth(fontSize);
		categoryComponent=new IngredientRow2("",0.0,"","",false, 
				fontSize,null);
		// The new row starts with no listeners, so every stored navigation and value listener is
		// re-added; without this, row moves and amount changes from the editor would be lost.
		for(int i=0;i<nodeListeners.size();i++)
			categoryComponent.getFocusManager().addListener(
				(EditingNavigator)nodeListeners.elementAt(i));
		for(int i=0;i<cellListeners.size();i++)
			categoryComponent.addListener((ValueSetter)cellListeners.elementAt(i));
		textLabel=new SizedLabel("",fontSize);
	}
	
	public Component getTreeCellEditorComponent(JTree tree, Object value,
		boolean isSelected, boolean expanded, boolean leaf, int row)
	{
		// Recorded before dispatch so the later value and level calls act on this node.
		currentValue=value;
		if(value instanceof CheckableNode)	
		{
			nodeComponent.setNode((CheckableNode)value);
			return nodeComponent;
		}
		else if(value instanceof DefaultMutableTreeNode)
		{
			Object userObject=((DefaultMutableTreeNode)value).getUserObject();
			if(userObject instanceof Recipe)
			{					
				recipeComponent.setItem((Recipe)userObject);
				return recipeComponent;
			}
			else if(userObject instanceof ShoppingListItem2)
			{
				// Example: a path of root, recipe node and item has 3 components, so depth is 1;
				// at depth 2 with a right indent of 10 and left indent of 0, the row is offset by
				// 20. First-level items get no offset.
				int depth=0;		
				TreePath aux=tree.getPathForRow(row);
				if(aux!=null)
				{
					depth=aux.getPathCount()-2; //nesting depth below the first visible level
				}
				int indent=0;
				if(depth>0)
				{
					indent=((BasicTreeUI)tree.getUI()).getRightChildIndent()+
					((BasicTreeUI)tree.getUI()).getLeftChildIndent();
				}				
				ShoppingListItem2 category=(ShoppingListItem2)userObject;					
				categoryComponent.onRecipeSelected(category);				
				categoryComponent.onIndexChanged(indent*depth);
				// The row is enabled only when the edited cell is selected.
				categoryComponent.onEnabledChanged(isSelected);
				return categoryComponent;
			}
			else
			{
				if(userObject!=null)
				{
					textLabel.setText(userObject.toString());
					return textLabel;
				}
				else 
				{
					textLabel.setText("NULL");
					return textLabel;
				}
			}
		}
		else 
		{
			textLabel.setText(value.toString());
			return textLabel;
		}
	}
	
	/**
	 * Has an effect only while a ShoppingListItem2 is being edited; other values ignore the level.
	 */
	public void setLevel(int i)
	{
		if(currentValue instanceof DefaultMutableTreeNode &&
		((DefaultMutableTreeNode)currentValue).getUserObject()
			instanceof ShoppingListItem2
		)
		{
			categoryComponent.onCountChanged(i);
		}
	}
	
	/** Adds a listener to this TreeCellEditor */
	public void addCellEditorListener(CellEditorListener aCellEditorListener)
	{
		listeners.addElement(aCellEditorListener);
	}
	
	/** Removes a listener from this TreeCellEditor */
	public void removeCellEditorListener(CellEditorListener aCellEditorListener)
	{
		listeners.remove(aCellEditorListener);
	}
	
	/** Ends the editing, notifying the listeners that it has stopped */
	public void cancelCellEditing()
	{
		Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements())
		{
			CellEditorListener cl = (CellEditorListener) enumeration.nextElement();
			cl.editingStopped(changeEvent);
		}
	}
	
	/**
	 * Gets the current Value of the node being edited
	 *
	 * @return Object
	 */
	public Object getCellEditorValue()
	{
		// The editor's state is copied into the edited node, or the Recipe or ShoppingListItem2 is
		// released from its component, and the same node object is returned to the tree.
		if(currentValue instanceof CheckableNode)
			 	nodeComponent.updateNode((CheckableNode)currentValue);
		else if(currentValue instanceof DefaultMutableTreeNode)
		{
			Object userObject=((DefaultMutableTreeNode)currentValue)
				.getUserObject();
			if(userObject instanceof Recipe)
			{
				recipeComponent.clearItem((Recipe)userObject);
			}
			else if(userObject instanceof ShoppingListItem2)
			{
				categoryComponent.onRecipeDeselected((ShoppingListItem2)userObject);
			}
		}
		return currentValue;
	}
	
	/**
	 * Indicates whether a node can be edited
	 *
	 * @param anEvent EventObject
	 * @return boolean
	 */
	public boolean isCellEditable(EventObject anEvent)
	{
		// A null event comes from programmatic starts such as startEditingAtPath in row
		// navigation, and is always allowed.
		if(anEvent == null)
		{
			return true;
		}
		else if(anEvent instanceof MouseEvent)
		{
			MouseEvent event=(MouseEvent)anEvent;
			// 16 equals InputEvent.BUTTON1_MASK, so only a single left click with no modifier keys
			// held starts editing.
			if ((event.getClickCount() == 1) && (event.getModifiers()==16)
			)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Indicates whether a node should be selected
	 *
	 * @param anEvent EventObject
	 * @return boolean
	 */
	public boolean shouldSelectCell(EventObject anEvent)
	{
		return true;
	}
	
	/**
	 * Stops ongoing editing and notifies any listeners that this CellEditor
	 * has stopped editing
	 *
	 * @return boolean
	 */
	public boolean stopCellEditing()
	{
		// Never refuses to stop: every listener is notified and true is returned.
		Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements())
		{
			CellEditorListener cl = (CellEditorListener) enumeration.nextElement();
			cl.editingStopped(changeEvent);
		}
		return true;
	}
}
