/*
 * Cancels the tree's current cell edit when its source fires an action, but only while
 * TreeItemEditor still holds a tree.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelEditingListener implements ActionListener
{
    final TreeItemEditor editor;
    
    CancelEditingListener(TreeItemEditor _editor)
    {
        editor = _editor;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // The editor sets tree to null in stopCellEditing and cancelCellEditing, so an action
        // arriving after editing ended does nothing.
        if(editor.tree != null)
            editor.tree.cancelEditing();
    }
    
}
