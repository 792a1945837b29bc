/*
 * Tree cell editor that chooses one of three editor components by node type: shopping items go to
 * the node editor, categories to the category binder, and any other node, cast to ListContext, to
 * a text editor loaded with its notes. Editing starts only on a single plain left click.
 * getCellEditorValue saves edited notes and records the edited item's category and a grouping
 * flag. commitEdit then reads that state to tell the tree model which nodes changed or
 * disappeared. stopCellEditing and cancelCellEditing both notify listeners and then call
 * commitEdit.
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
import javax.swing.tree.TreeCellEditor;

public class ItemCellEditor implements TreeCellEditor
{

    /**
     * Registered CellEditorListener instances, notified in the order they were added.
     */
    protected Vector listeners;

    /**
     * Category of the item last handed back by getCellEditorValue; commitEdit reports it as
     * changed.
     */
    protected ItemCategory lastParent;

    protected ItemTreeListener nodeEditor;

    protected CategoryBindable leafEditor;

    protected TextHolder textEditor;

    /**
     * One event object, reused for every notification.
     */
    protected ChangeEvent changeEvent;

    protected JTree tree;

    /**
     * Node currently being edited, kept from getTreeCellEditorComponent until the edit ends.
     */
    protected Object editingValue;

    /**
     * Set when an item in an extra category, with grouping on, has just been marked commentsSet;
     * commitEdit reports the resulting removal and then resets the flag.
     */
    protected boolean parentAdded;

    public ItemCellEditor(JTree tree, ItemTreeListener nodeEditor,
            CategoryBindable leafEditor, TextHolder textEditor)
    {
        this.tree = tree;
        this.nodeEditor = nodeEditor;
        this.leafEditor = leafEditor;
        this.textEditor = textEditor;
        listeners = new Vector();
        changeEvent = new ChangeEvent(this);
        parentAdded = false;

    }

    public Component getTreeCellEditorComponent(JTree tree, Object value,
            boolean isSelected, boolean expanded, boolean leaf, int row)
    {
        // Remembered so that getCellEditorValue, shouldSelectCell and commitEdit know which node
        // the edit belongs to.
        editingValue = value;
        if (value instanceof ShoppingListItem)
        {
            ShoppingListItem listItem = (ShoppingListItem) value;
            nodeEditor.onNodeAdded(listItem);
            return (Component) nodeEditor;
        }
        else if (value instanceof ItemCategory)
        {
            ItemCategory category = (ItemCategory) value;
            leafEditor.bindCategory(category);
            return (Component) leafEditor;
        }
        else
        {
            ListContext nodeWithComments = (ListContext) value;
            textEditor.setText(nodeWithComments.getNotes());
            return (Component) textEditor;
        }
    }

    public void addCellEditorListener(CellEditorListener l)
    {
        listeners.addElement(l);
    }

    public void removeCellEditorListener(CellEditorListener l)
    {
        listeners.remove(l);
    }

    protected void commitEdit()
    {
        TemplateTreeModel model = (TemplateTreeModel) tree.getModel();

        // Focus leaves the tree before the model events fire: on Java 1.3 the tree's parent takes
        // focus, and on later versions focus moves up one focus cycle.
        if (System.getProperty("java.specification.version").equals("1.3"))
            tree.getParent().requestFocus();
        else
            tree.transferFocusUpCycle();
        if (parentAdded)
        {
            ShoppingListItem node = (ShoppingListItem) editingValue;
            ItemCategory parent = (ItemCategory) node.getParent();
            ListContext grandParent = (ListContext) parent.getParent();
            int nodeIndex = model.getIndexOfChild(parent, node);
            int parentIndex = model.getIndexOfChild(grandParent, parent);
            // The child indexes are read before commentsSet is cleared again.
            node.setCommentsSet(false);
            // If the category is no longer among the grandparent's children, the category itself
            // is reported as removed. Otherwise the item is reported as removed from it and the
            // category as changed.
            if (model.getIndexOfChild(grandParent, parent) == -1)
            {
                model.nodesWereRemoved(grandParent,
                        new int[]
                        { parentIndex }, new Object[]
                        { parent });
            }
            else
            {
                model.nodesWereRemoved(parent, new int[]
                { nodeIndex }, new Object[]
                { node });
                model.nodeChanged(lastParent);
            }
            parentAdded = false;
        }
        else
            model.nodeChanged(lastParent);
    }

    public void cancelCellEditing()
    {
        // Listeners hear editingCanceled, but the same commitEdit as a normal stop then runs, so
        // the model is still updated.
        Enumeration e = listeners.elements();
        while (e.hasMoreElements())
        {
            CellEditorListener l = (CellEditorListener) e.nextElement();
            l.editingCanceled(changeEvent);
        }
        commitEdit();
    }

    /**
     * Returns the edited node itself. For an item it unbinds the node editor, and for a list
     * context it copies the text editor's contents back into its notes. A category gets no
     * write-back. The grouping check marks an item only the first time, because it tests that
     * commentsSet is still false.
     */
    public Object getCellEditorValue()
    {
        if (editingValue instanceof ShoppingListItem)
        {
            ShoppingListItem node = (ShoppingListItem) editingValue;
            TemplateTreeModel model = (TemplateTreeModel) tree
                    .getModel();
            ItemCategory parent = (ItemCategory) node.getParent();
            nodeEditor.onNodeRemoved(node);
            if (model.isGroupingEnabled() && parent.isExtra()
                    && !node.isCommentsSet())
            {
                node.setCommentsSet(true);
                parentAdded = true;
            }
            lastParent = parent;
        }
        else if (editingValue instanceof ListContext)
        {
            ListContext template = (ListContext) editingValue;
            template.setNotes(textEditor.getText());
        }
        return editingValue;
    }

    public boolean isCellEditable(EventObject anEvent)
    {
        if (anEvent instanceof MouseEvent)
        {
            MouseEvent e = (MouseEvent) anEvent;
            // single click with the left mouse button
            if (e.getClickCount() == 1 && e.getModifiers() == 16)
                return true;
        }

        return false;
    }

    public boolean shouldSelectCell(EventObject anEvent)
    {
        // Clicking a category to edit it does not also select it.
        if (editingValue instanceof ItemCategory)
            return false;
        return true;
    }

    public boolean stopCellEditing()
    {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements())
        {
            CellEditorListener l = (CellEditorListener) e.nextElement();
            l.editingStopped(changeEvent);
        }

        commitEdit();
        // Always accepts the stop; nothing is validated.
        return true;
    }
}
