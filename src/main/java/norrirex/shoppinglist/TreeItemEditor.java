/*
 * Tree cell editor that picks the editing component per node: a text area for StringBuffer nodes
 * and a recipe editor for item nodes, with an alternate editor for missing items when one is
 * configured. getTreeCellEditorComponent records the node and tree and must run before
 * getCellEditorValue or setIndent; stopping or cancelling clears the tree reference and notifies
 * the registered CellEditorListeners.
 */
package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

public class TreeItemEditor implements TreeCellEditor,Refreshable5
{
    /**
     * Set while editing and cleared on stop or cancel; CancelEditingListener checks it.
     */
    JTree              tree               = null;
	protected Vector    listeners;
    private 	RecipeEditListener defaultEditor;
    private 	RecipeEditListener	alternateEditor;
    private AutoGrowTextArea        textEditor;
    /**
     * One event object reused for every listener notification.
     */
    private ChangeEvent changeEvent;

    private Object editingNode;

    public TreeItemEditor(RecipeEditListener defaultEditor, AutoGrowTextArea textEditor)
    {
        this.defaultEditor = defaultEditor;
    	this.alternateEditor = null;
		this.textEditor = textEditor;
		// The editor registers itself with the text area only in this constructor.
		textEditor.addListener(this);
        listeners       = new Vector();
        changeEvent     = new ChangeEvent(this);
    } // End of TreeItemEditor
    
    public TreeItemEditor(RecipeEditListener defaultEditor, 
    					  RecipeEditListener alternateEditor, 
    					  AutoGrowTextArea textEditor)
    {
        this.defaultEditor = defaultEditor;
        this.alternateEditor = alternateEditor;
        ((ItemSelector)alternateEditor).addActionListener(new CancelEditingListener(this));
        this.textEditor = textEditor;
        listeners       = new Vector();
        changeEvent     = new ChangeEvent(this);
    }
    
    public Component getTreeCellEditorComponent(JTree   tree,
                                                Object  value,
                                                boolean isSelected,
                                                boolean expanded,
                                                boolean leaf,
                                                int     row)
    {
       editingNode = value;
       this.tree = tree;

       DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

       // Depth beyond the first child level; with a path of length 4 and child indents of 7 and
       // 13, the offset passed on is 20 * 2 = 40.
       int indentOffset = node.getPath().length - 2;
       int indentLevel  = 0;

       // The tree's UI must be a BasicTreeUI for these casts.
       if ( indentOffset > 0 )
           indentLevel = ((BasicTreeUI)tree.getUI()).getRightChildIndent() +
                         ((BasicTreeUI)tree.getUI()).getLeftChildIndent  ();

       Object data = node.getUserObject();

       if (data instanceof StringBuffer)
       {
			StringBuffer stringBuffer = (StringBuffer)data;
            textEditor.setText(stringBuffer.toString());
            textEditor.setExtraOffset(indentLevel * indentOffset);
			return textEditor;
       }

       // Any user object that is not a StringBuffer must be a ShoppingListItem2.
       ShoppingListItem2 currentItem = (ShoppingListItem2)data;

       // Missing items use the alternate editor only when one exists; otherwise the default editor
       // edits them too.
       if (currentItem.isMissing() && alternateEditor != null)
    	{
    		alternateEditor.onRecipeSelected(currentItem);
    		alternateEditor.onIndexChanged(indentLevel * indentOffset);
    		alternateEditor.onEnabledChanged(true);
    		return (Component)alternateEditor;
    	}
       defaultEditor.onRecipeSelected(currentItem);
       defaultEditor.onIndexChanged(indentLevel * indentOffset);
       defaultEditor.onEnabledChanged(true);
       return (Component)defaultEditor;
    }

    public void addCellEditorListener(CellEditorListener editorListener)
    {
       listeners.addElement(editorListener);
    }

    public void  removeCellEditorListener(CellEditorListener editorListener)
    {
       listeners.remove(editorListener);
    }

    public void 	   cancelCellEditing()
    {
        tree = null;

        Enumeration sensors = listeners.elements();

        while (sensors.hasMoreElements())
          ((CellEditorListener) sensors.nextElement()).editingCanceled(changeEvent);

    } // End of cancelCellEditing

    public Object getCellEditorValue()
    {
    	// The text is written back into the node's own buffer, so the buffer object is returned
    	// unchanged in identity.
    	Object userObject = ((DefaultMutableTreeNode)editingNode).getUserObject();
    	if (userObject instanceof StringBuffer)
                {
			StringBuffer stringBuffer = (StringBuffer)userObject;
			stringBuffer.replace(0,stringBuffer.length(),textEditor.getText());
			return stringBuffer;
                }
    	ShoppingListItem2 result = (ShoppingListItem2)userObject;
    	// Deselection goes to the same editor getTreeCellEditorComponent chose for this item.
    	if (result.isMissing() && alternateEditor != null)
    		alternateEditor.onRecipeDeselected(result);
    	else 
    		defaultEditor.onRecipeDeselected(result);
		return result;
    }

    public boolean isCellEditable(EventObject editEvent)
    {
       // Mouse edits start only on a single click whose modifier mask is exactly 16.
       if (editEvent instanceof MouseEvent)
           {
           MouseEvent mouseEvent = (MouseEvent) editEvent;
           if ( (mouseEvent.getClickCount() == 1 ) &&
             (mouseEvent.getModifiers() == 16) )
           	return true;
           else
        	   return false;
           }

       // A null event, as Swing passes when editing starts without an input event, is accepted.
       if ( editEvent == null )
          return true;

       return false;

    } // End of isCellEditable

    public boolean shouldSelectCell(EventObject editEvent)
    {
       return true;

    } // End of shouldSelectCell

    public boolean  stopCellEditing()
    {
		tree = null;

        Enumeration sensors = listeners.elements();

        while (sensors.hasMoreElements())
          ((CellEditorListener) sensors.nextElement()).editingStopped(changeEvent);

        // Always reports the edit as stopped.
        return true;
    } // End of stopCellEditing

    public void refresh() {}

    public void setIndent(int charactersIndented)
    {
		// Forwards the count to the editor in use for item nodes; text nodes ignore it.
		Object userObject = ((DefaultMutableTreeNode)editingNode).getUserObject();
		if (userObject instanceof ShoppingListItem2)
		{
			if (((ShoppingListItem2)userObject).isMissing() && alternateEditor != null)
					alternateEditor.onCountChanged(charactersIndented);
			else defaultEditor.onCountChanged(charactersIndented);
		}
    } // End of setIndent

    public void endEditing()
    {
       textEditor.disposePopup();
    }

}
