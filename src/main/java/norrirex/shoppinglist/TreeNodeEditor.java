/*
 * Tree cell editor that edits KeyValue nodes through one shared KeyValueRow.
 * getTreeCellEditorComponent remembers the node and loads its pair into the row.
 * getCellEditorValue writes the row back into that pair and returns the node itself. Stopping or
 * cancelling only notifies the registered listeners with one reused change event.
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
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

public class TreeNodeEditor implements TreeCellEditor {
    protected Vector listeners;
    private KeyValueRow editor;
    private ChangeEvent changeEvent;
    private JTree tree;
    private Object node;

    public TreeNodeEditor(final KeyValueRow e) {
        this.editor = e;
        listeners = new Vector();
        changeEvent = new ChangeEvent(this);
    }

    @Override
    public Component getTreeCellEditorComponent(final JTree t, final Object value, final boolean isSelected, final boolean expanded, final boolean leaf, final int row) {
        node = value;
        tree = t;
        // The value must be a DefaultMutableTreeNode holding a KeyValue; anything else fails the
        // casts.
        final KeyValue item = (KeyValue) ((DefaultMutableTreeNode) value).getUserObject();
        editor.setItem(item);
        editor.setColorBoxOpaque(true);
        return editor;
    }

    @Override
    public void addCellEditorListener(final CellEditorListener l) {
        listeners.addElement(l);
    }

    @Override
    public void removeCellEditorListener(final CellEditorListener l) {
        listeners.remove(l);
    }

    @Override
    public void cancelCellEditing() {
        final Enumeration enumClients = listeners.elements();
        while (enumClients.hasMoreElements()) {
            final CellEditorListener cl = (CellEditorListener) enumClients.nextElement();
            cl.editingCanceled(changeEvent);
        }
    }

    @Override
    public Object getCellEditorValue() {
        // Writes back only when the user object is a KeyValue; the node is returned either way, so
        // the tree receives the node rather than a text.
        final Object userObject = ((DefaultMutableTreeNode) node).getUserObject();
        if (userObject instanceof KeyValue) {
            final KeyValue m = (KeyValue) userObject;
            editor.copyToItem(m);
        }
        return node;
    }

    @Override
    public boolean isCellEditable(final EventObject ev) {
        if (ev instanceof MouseEvent) {
            final MouseEvent me = (MouseEvent) ev;
            // Only a single click whose modifiers equal exactly 16, which is
            // InputEvent.BUTTON1_MASK, starts editing: a left click with no keys held. Non-mouse
            // and null events never start editing.
            if (me.getClickCount() == 1 && me.getModifiers() == 16) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldSelectCell(final EventObject ev) {
        return true;
    }

    @Override
    public boolean stopCellEditing() {
        // Always reports success; nothing is validated before the listeners are told that editing
        // stopped.
        final Enumeration enumClients = listeners.elements();
        while (enumClients.hasMoreElements()) {
            final CellEditorListener cl = (CellEditorListener) enumClients.nextElement();
            cl.editingStopped(changeEvent);
        }
        return true;
    }
}
