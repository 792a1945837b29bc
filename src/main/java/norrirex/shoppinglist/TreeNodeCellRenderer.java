/*
 * Renders tree nodes by kind, reusing a few shared components. Item rows go through the shared
 * ItemRowPanel with alternating shading, categories and recipe snapshots become a text label, list
 * nodes a centred name label, and supermarket snapshots a new panel that stacks the name above a
 * column header row. Collapsed list and supermarket nodes render as an invisible empty panel.
 * Because the same label and row objects come back for many cells, each call sets their text,
 * width or shading before returning them.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class TreeNodeCellRenderer implements TreeCellRenderer {

  private ItemRowPanel rowPanel;
  private ColumnHeaderRow itemPanel;
  private JLabel textLabel;
  private JLabel nameLabel;
  /**
   * This holds the last computed parity; items compute it again before using it, and category rows
   * reset it to true.
   */
  private boolean shadeRow = true;
  private boolean indexFromTop;  // false - counting up from the bottom
                              // true - counting down from the top
  private boolean useCustomFonts;
  int width, margin;
  
  /**
   * Returned for collapsed nodes; it is made non-opaque and invisible so that nothing is drawn in
   * that row.
   */
  private JPanel emptyPanel = new JPanel();
  
  public TreeNodeCellRenderer(
                      ItemRowPanel rowPanel, ColumnHeaderRow itemPanel,
                      int width, int margin, boolean useCustomFonts,
                      boolean indexFromTop) {
    super();
    emptyPanel.setOpaque(false);
    emptyPanel.setVisible(false);
    this.rowPanel = rowPanel;
    this.itemPanel = itemPanel;
    this.width = width;
    this.margin = margin;
    // The textColor preference is parsed with Color.decode, so it must be a numeric string such as
    // #336699; any other value throws NumberFormatException here.
    Color textColor = Color.decode(ShoppingList.getPreference("textColor"));
    textLabel = new SizedLabel("", 10, width - margin);
    textLabel.setForeground(textColor);
    nameLabel = new SizedLabel("", SwingConstants.CENTER, width);
    nameLabel.setForeground(textColor);
    if (useCustomFonts) {
      nameLabel.setFont(ShoppingList.getTitleFont());
      textLabel.setFont(ShoppingList.getSubtitleFont());
    }
    else {
      Font font = nameLabel.getFont();
      nameLabel.setFont(font.deriveFont(Font.BOLD));
      textLabel.setFont(font.deriveFont(Font.BOLD));
    }
    this.useCustomFonts = useCustomFonts;
    this.indexFromTop = indexFromTop;
  }
  
  public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean sel,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus) {

    // Every value is cast to DefaultMutableTreeNode, so the tree model must hold only such nodes.
    Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
    // The row uses the same width rules as the editor: width minus two margins by default, widened
    // to width minus one margin for shopping-list items without category headers, or for records
    // whose store article count is non-zero.
    rowPanel.setWidth(width - 2 * margin);
    // If it's an item, return a table row
    if ((userObject instanceof ShoppingListItem) ||
             (userObject instanceof ItemRecord)) {
      if ((userObject instanceof ShoppingListItem) &&
          !ShoppingList.getPreference("printCategoryHeaders").equals("true")) {
        rowPanel.setWidth(width - margin);
      }
      if (userObject instanceof ItemRecord) {
        if (ShoppingList.getMainState()
              .getArticle(((ItemRecord)userObject).getStoreName()).getCount() != 0) {
          rowPanel.setWidth(width - margin);
        }
      }
      rowPanel.showItem(userObject);
      TreeModel model = tree.getModel();
      // Counting from the top shades even sibling indexes, so the first item under a parent is
      // shaded.
      if (indexFromTop) {
        TreeNode parent = ((TreeNode) value).getParent();
        int index = model.getIndexOfChild(parent, value);
        shadeRow = index % 2 == 0;
      }
      else {
        TreeNode parent = ((TreeNode) value).getParent();
        TreeNode grandparent = parent.getParent();
        // Counting from rows, row 7 under a parent at index 3 gives 7 - 3 - 1 = 3, which is odd
        // and therefore unshaded.
        int index = row - model.getIndexOfChild(grandparent, parent) - 1;
        shadeRow = index % 2 == 0;
      }
      rowPanel.setSelectedBackground(shadeRow);
      return rowPanel;
    }
    // If it's a category, just set the text
    else if (userObject instanceof ItemCategory) {
      // A category row shows only its name in the shared text label.
      textLabel.setText(((ItemCategory) userObject).getName());
      // Reset the row shading
      shadeRow = true;
      return textLabel;
    }
    else if (userObject instanceof ListContext) {
      // Collapsed list nodes show nothing
      if (!expanded) {
        return emptyPanel;
      }
      // Only expanded list nodes reach here, and they show their name centred across the full
      // width.
      ListContext base = ((ListContext) userObject);
      nameLabel.setText(base.getName());
      return nameLabel;
    }
    else if (userObject instanceof RecipeSnapshot2) {
      // A recipe snapshot shows its title in the same shared text label as a category.
      RecipeSnapshot2 snapshot = ((RecipeSnapshot2) userObject);
      textLabel.setText(snapshot.getTitle());
      return textLabel;
    }
    else if (userObject instanceof SupermarketSnapshot) {
      // Store name above the column header row
      if (!expanded) {
        return emptyPanel;
      }
      SupermarketSnapshot snapshot = (SupermarketSnapshot) userObject;
      nameLabel.setText(snapshot.getName());
      // The column settings are applied to the shared header row before it is added, so the row
      // reflects this supermarket.
      itemPanel.applyColumnSettings(snapshot);
      // A new panel is made on each call because nameLabel and itemPanel move into it; adding a
      // component removes it from its previous parent.
      GridBagPanel panel = new GridBagPanel();
      panel.setOpaque(false);
      panel.addWithMargins(nameLabel, 0, 0, 1, 1, 0, 0, 1.0, 1.0, GridBagConstraints.BOTH);
      // A zero count indents the header by two margins and narrows it to width minus two margins;
      // otherwise both are one margin, so width 400 and margin 10 give 380 and 20, or 390 and 10.
      if (snapshot.getCount() == 0) {
        itemPanel.setWidth(width - 2 * margin);
        panel.addWithInsets(itemPanel, 0, 1, 1, 1, 2 * margin, 0, 0, 0, 1.0, 0.0, GridBagConstraints.NONE);
      }
      else {
        itemPanel.setWidth(width - margin);
        panel.addWithInsets(itemPanel, 0, 1, 1, 1, margin, 0, 0, 0, 1.0, 0.0, GridBagConstraints.NONE);
      }
      return panel;
    }
    else {
      // Any other kind of user object falls back to fixed placeholder text in the shared label.
      textLabel.setText("article...");
      return textLabel;
    }
  }
}
