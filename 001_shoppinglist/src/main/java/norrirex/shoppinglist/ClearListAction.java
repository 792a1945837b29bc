/*
 * Clears chosen items from the shopping list for one menu entry, once the user confirms. The event
 * ID is the menu index. Index 0 hands off to the shopping tree's clear-all action. A String entry
 * means the main list, which holds items with no supermarket, and a Supermarket entry means that
 * supermarket's items. Each matching item has its choice cleared, the matching branch is removed
 * from the tree model, and the shopping tree is refreshed.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class ClearListAction implements ActionListener {

    final MainWindow window;
    
    public ClearListAction(MainWindow w)
    {
        window = w;
    }    
    
    public void actionPerformed(ActionEvent e) 
    {
      window.dismissPopups();
      int index = e.getID();
      if (index==0) {
        window.shoppingTree.getClearAllAction().actionPerformed(e);
        return;
      }
      Supermarket s = null;
      String supermarket = "";
      String message = "";
      if (window.menuEntries.get(index) instanceof String) {
         message = Messages.get("confirmClearMainShoppingListQuestion");
      } else {
         s = (Supermarket) window.menuEntries.get(index);
         supermarket = s.getName();
         message = Messages.get("confirmClearSupermarketShoppingListQuestion");
         message = Dialogs.substitute(message, '$', s.getDisplayName());
      }
      int result = JOptionPane.showConfirmDialog(window, message, null, JOptionPane.OK_CANCEL_OPTION);
      // OK_OPTION and YES_OPTION share the same value, so only OK goes on; Cancel or closing the
      // dialog leaves the list untouched.
      if (result != JOptionPane.YES_OPTION) return;
      
      // Don't trigger unneeded events
      window.treeView.clearSelection();
      
      // First, flag the items as clear.
      ShoppingTreeRoot root = window.shoppingTree.getRoot();
      for(int j=0; j<root.getChildCount(); j++)
      {
          CategoryNode node = (CategoryNode) root.getChildAt(j);
          for(int k=0; k<node.getChildCount(); k++)
          {
              ShoppingItem si = (ShoppingItem) node.getChildAt(k);
              if (si.getSupermarketName().equals(supermarket)) {
                  si.clearChoice();
              }
          }
      }

      // Then, remove the node accordingly.
      ShoppingTreeModel model = 
      (ShoppingTreeModel) window.treeView.getTree().getModel();

      
      // An empty supermarket name selects the main-list branch, so s, which is set only for
      // Supermarket entries, is read only in the else branch.
      if (supermarket.equals("")) {
          root.sortChildren();
          DefaultMutableTreeNode node = model.findRootNode(root);
          if (node != null) {
             model.removeNodeFromParent(node);
          }
      } else {
          DefaultMutableTreeNode node = model.findSupermarketNode(s);
          if (node != null) {
             model.removeNodeFromParent(node);
          }
      }

      window.shoppingTree.refresh(true);
    }
}
