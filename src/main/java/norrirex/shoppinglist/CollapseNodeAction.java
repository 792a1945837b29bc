/*
 * Collapses part of the shopping tree chosen by the menu index carried in the event ID: index 0
 * collapses from the model root, and any other index names the top-level branch whose user object
 * is the target.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

class CollapseNodeAction implements ActionListener
{
    final MainWindow window;

    CollapseNodeAction(MainWindow parent)
    {
        this.window = parent;
    }
    
    public void actionPerformed(ActionEvent e) 
    {
        window.dismissPopups();
        int index = e.getID();
    
        // With no supermarkets there are no per-supermarket entries, so any index is treated as
        // "all".
        if (ShoppingList.database().getSupermarkets().size()==0) {
            index = 0;
        }    
    
        DefaultMutableTreeNode sroot = 
        (DefaultMutableTreeNode) window.treeView.getTree().getModel().getRoot();
    
        if (index==0) {
           // All...
           window.shoppingTree.collapseNode(sroot);
        } else {
        
          Object target = null;
          if (window.menuEntries.get(index) instanceof String) {
             target = window.shoppingTree.getRoot();
          } else {
             target = window.menuEntries.get(index);
          }          
        
          for(int j=0; j<sroot.getChildCount(); j++) {
              DefaultMutableTreeNode node = 
                 (DefaultMutableTreeNode) sroot.getChildAt(j);
              // User objects are compared by identity, and a String entry maps to the shopping
              // tree root object; if no direct child holds the target, nothing is collapsed.
              if (node.getUserObject() == target) { 
                 window.shoppingTree.collapseNode(node);
                 break;
              }
          }
        }
    }
}
