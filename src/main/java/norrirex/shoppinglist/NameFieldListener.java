/*
 * Pressing Enter in the editor's name field commits the edit by calling stopCellEditing on the
 * owning TreeNodeCellEditor.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NameFieldListener implements ActionListener {

   final TreeNodeCellEditor owner;

   NameFieldListener(TreeNodeCellEditor owner) {
        this.owner = owner;
      }
  
      public void actionPerformed(ActionEvent e) {
        owner.stopCellEditing();
      }
  }
