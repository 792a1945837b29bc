/*
 * Renders one ingredient as a row: a colour strip, then quantity, name and comment text fields. It
 * is a tree-cell component driven through RecipeEditListener callbacks. onRecipeSelected fills the
 * fields from a ShoppingListItem2 and onRecipeDeselected writes their text back, so one instance
 * can be reused for many items. The tree renderer sets the indent before layout, which makes the
 * preferred width shrink with tree depth. The arrow-key navigator maps column numbers 0 to 2 onto
 * the three fields for focus moves.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A panel showing an ingredient's quantity, name and comment as text fields
 * within JTree nodes.
 */
public class IngredientRow3 extends GridBagPanel implements RecipeEditListener {
  private FixedWidthPanel2 colorBox;
  private JTextField nameField;
  private JTextField quantityField;
  private JTextField commentField;
  private int width;
  private int indent = 0;
  ArrowKeyNavigator columnLayout = new ArrowKeyNavigator();

  public IngredientRow3(String name, String quantity, String comment, Color color, int width) {
    this.width = width;
    setOpaque(false);
    colorBox = new FixedWidthPanel2(5, color);

    // Widths 200 and 130 match the name and quantity titles in IngredientTableHeader2, so rows
    // line up under the header.
    nameField = new SizedTextField(name, 200);
    quantityField = new SizedTextField(quantity, 130);
    quantityField.setHorizontalAlignment(SwingConstants.RIGHT);
    commentField = new JTextField(comment);

    addWithMargins(colorBox, 0, 0, 1, 1, 0, 0, 0, 0, 1);
    addWithMargins(quantityField, 1, 0, 1, 1, 0, 0, 0, 0, 1);
    addWithMargins(nameField, 2, 0, 1, 1, 0, 0, 0, 0, 1);
    // The comment field comes last and is the only field given 1 in the seventh argument, as the
    // header's comment column is.
    addWithMargins(commentField, 3, 0, 1, 1, 0, 0, 1, 0, 1);
    
    // Column numbers follow the screen order: 0 is quantity, 1 is name and 2 is comment.
    columnLayout.bindComponent(quantityField, 0);
    columnLayout.bindComponent(nameField, 1);
    columnLayout.bindComponent(commentField, 2);
  }

  public ArrowKeyNavigator getColumnLayout() {
    return columnLayout;
  }

  @Override
  public void onCountChanged(int count) {
    // The count is passed on as a column number, so 1 focuses the name field.
    columnLayout.focusComponent(count);
  }

  @Override
  public Dimension getPreferredSize() {
    // Example: a width of 600 with an indent of 40 pixels gives 560, which keeps the row's right
    // edge fixed as depth grows.
    return new Dimension(width - indent, super.getPreferredSize().height);
  }

  @Override
  public void onIndexChanged(int idx) {
    indent = idx;
  }

  @Override
  public void onRecipeSelected(ShoppingListItem2 item) {
    setIngredientName(item.getRecipeText());
    setQuantity(item.getQuantityText());
    // Name maps to recipe text and comment maps to raw text; onRecipeDeselected uses the same
    // mapping in reverse.
    setComment(item.getRawText());
  }

  @Override
  public void onEnabledChanged(boolean enabled) {
    // The tree renderer passes the row's selection flag here, so the colour strip is painted only
    // on selected rows.
    colorBox.setOpaque(enabled);
  }

  @Override
  public void onRecipeDeselected(ShoppingListItem2 item) {
    item.setRecipeText(getIngredientName());
    item.setQuantityText(getQuantity());
    item.setRawText(getComment());
  }

  public String getIngredientName() {
    return nameField.getText();
  }

  public void setIngredientName(String name) {
    nameField.setText(name);
  }

  public String getQuantity() {
    return quantityField.getText();
  }

  public void setQuantity(String quantity) {
    quantityField.setText(quantity);
  }

  public String getComment() {
    return commentField.getText();
  }

  public void setComment(String comment) {
    commentField.setText(comment);
  }
}
