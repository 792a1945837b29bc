/*
 * Builds the column header shown above ingredient rows. It holds an empty spacer for the tree
 * indent, then the quantity, name and comment titles, with widths of 130 and 200 matching the
 * row's text fields. The tree is read only to size the spacer. The stored width sets the preferred
 * width until setWidth changes it.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;

public class IngredientTableHeader2 extends GridBagPanel {
  private JLabel indentLabel;
  private JLabel nameLabel;
  private JLabel quantityLabel;
  private JLabel commentLabel;
  private Color headerBackground = new Color(230, 230, 230);
  private Color nameBackground = Color.white;
  private int width;
  private JTree tree;

  public IngredientTableHeader2(JTree tree, int width) {
    this.tree = tree;
    this.width = width;
    
    int column = 0;

    // The spacer's width comes from computeIndent, which reads the tree, so the tree must be
    // assigned first.
    indentLabel = new SizedLabel("", computeIndent());
    indentLabel.setOpaque(false);

    addWithMargins(indentLabel, column++, 0, 1, 1, 0, 0, 0, 1, 1);

    quantityLabel = new SizedLabel(Messages.getMessage("ingredientQuantityUnitColumnTitle"),
        0, 130);
    quantityLabel.setBackground(headerBackground);
    quantityLabel.setOpaque(true);
    addWithMargins(quantityLabel, column++, 0, 1, 1, 0, 0, 0, 1, 1);

    nameLabel = new SizedLabel(Messages.getMessage("ingredientNameColumnTitle"), 0,
        200);
    nameLabel.setBackground(nameBackground);
    nameLabel.setOpaque(true);
    addWithMargins(nameLabel, column++, 0, 1, 1, 0, 0, 0, 1, 1);

    commentLabel = new JLabel(Messages.getMessage("ingredientCommentColumnTitle"),
        JLabel.CENTER);
    commentLabel.setBackground(headerBackground);
    commentLabel.setOpaque(true);
    addWithMargins(commentLabel, column++, 0, 1, 1, 0, 0, 1, 1, 
        1);

  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(width, super.getPreferredSize().height);
  }

  private int computeIndent() {
    // The casts assume the tree uses a BasicTreeUI. Example: child indents of 7 and 13 give a
    // spacer of 25 pixels.
    return ((BasicTreeUI) tree.getUI()).getRightChildIndent()
        + ((BasicTreeUI) tree.getUI()).getLeftChildIndent() + 5;
  }

  /**
   * This only stores the value; it takes effect the next time layout asks for the preferred size.
   */
  public void setWidth(int width) {
    this.width = width;
  }
}
