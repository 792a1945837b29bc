/*
 * Pressing Enter in the editor's quantity field commits the edit by calling stopCellEditing on the
 * owning TreeNodeCellEditor.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QuantityFieldListener implements ActionListener {

   final TreeNodeCellEditor owner;

   QuantityFieldListener(TreeNodeCellEditor owner) {
        this.owner = owner;
      }
  
      public void actionPerformed(ActionEvent e) {
        owner.stopCellEditing();
      }
  }
