/*
 * Draws each tree node by reconfiguring one of a few shared components rather than creating new
 * ones. StringBuffer nodes go to a text area and ShoppingListItem2 nodes to a row component. Items
 * flagged missing use a separate editing row when one was supplied. Each component gets the node's
 * text and a pixel offset taken from its depth; rows also get the selection state. Any other node,
 * such as the root, gets a new label.
 */
package norrirex.shoppinglist;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class ShoppingTreeRenderer implements TreeCellRenderer {
  private AutoGrowTextArea labelRenderer;
  private RecipeEditListener rowRenderer;
  private RecipeEditListener editRowRenderer;

  public ShoppingTreeRenderer(RecipeEditListener renderer, AutoGrowTextArea labelRenderer) {
    this.rowRenderer = renderer;
    this.labelRenderer = labelRenderer;
    this.editRowRenderer = null;    
  }

  public ShoppingTreeRenderer(RecipeEditListener renderer,
                              RecipeEditListener editRenderer,
                              AutoGrowTextArea labelRenderer) {
    this.rowRenderer = renderer;
    this.editRowRenderer = editRenderer;
    this.labelRenderer = labelRenderer;
  }

  @Override
  public Component getTreeCellRendererComponent(
      JTree tree, Object value, boolean selected,
      boolean expanded, boolean leaf, int row,
      boolean hasFocus) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
    // Depth counts from the root's children. A path of root, group and item has length 3, which
    // gives indent 1; direct children of the root get 0 and no offset.
    int indent = node.getPath().length - 2;
    int indentPixels = 0;
    // Example: child indents of 7 and 13 at indent 2 give an offset of 40 pixels.
    if (indent > 0) indentPixels = ((BasicTreeUI) tree.getUI()).getRightChildIndent()
        + ((BasicTreeUI) tree.getUI()).getLeftChildIndent();

    Object obj = node.getUserObject();
    if (obj instanceof StringBuffer) {
      StringBuffer item = (StringBuffer) obj;
      labelRenderer.setText(item.toString());
      labelRenderer.setExtraOffset(indentPixels * indent);
      return labelRenderer;
    } else if (obj instanceof ShoppingListItem2) {
      ShoppingListItem2 r = (ShoppingListItem2) obj;
      // Without an edit renderer, as with the first constructor, missing items use the normal row.
      if (r.isMissing() && editRowRenderer != null) {
        editRowRenderer.onRecipeSelected(r);
        editRowRenderer.onIndexChanged(indentPixels * indent);
        editRowRenderer.onEnabledChanged(selected);
        // The listener is returned as the painted component, so it must also be a Component or the
        // cast throws.
        return (Component) editRowRenderer;
      } else {
        rowRenderer.onRecipeSelected(r);
        rowRenderer.onIndexChanged(indentPixels * indent);
        rowRenderer.onEnabledChanged(selected);
        return (Component) rowRenderer;
      }
    }
    return new JLabel("ROOT");
  }

  public void reset() {
    labelRenderer.disposePopup();
  }
}
