package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A custom renderer used to display cookbook references and recipes
 */
public class ItemCellRenderer2 extends DefaultListCellRenderer {
  /**
   * One label is reconfigured and returned for every cell, so any property set for one cell stays
   * on it unless reset.
   */
  JLabel label = new JLabel();

  Font plainFont = label.getFont().deriveFont(Font.PLAIN);
  Font italicFont = plainFont.deriveFont(Font.ITALIC);

  /**
   * Metrics belong to the same two fonts the label is given, so measured widths match the drawn
   * text.
   */
  FontMetrics plainMetrics = label.getFontMetrics(plainFont);
  FontMetrics italicMetrics = label.getFontMetrics(italicFont);

  public ItemCellRenderer2() {
    // Opacity is required for the per-cell background colour to be painted, since a JLabel is
    // transparent by default.
    label.setOpaque(true);
  }
  /**
   * Return the component that draws the cell 
   * @param list the list the cell belongs to
   * @param value the value of the cell
   * @param index the index of the cell in the list
   * @param isSelected is the cell selected?
   * @param cellHasFocus does the cell has the focus?
   * @return the component that draws the cell content
   */
  @Override
  public Component getListCellRendererComponent(JList list, 
      Object value, int index, boolean isSelected, boolean cellHasFocus) {

    FontMetrics fontMetrics;
    
    if(value != null && value instanceof CookbookRef) {
      CookbookRef ref = (CookbookRef)value; 

      label.setText(ref.getContent());
      
      label.setFont(plainFont);

      if (isSelected) 
        label.setBackground(ShoppingList.highlightColor); 
      else
        label.setBackground(Color.white); 
        
      label.setToolTipText(ref.toString());
    }
    else if(value != null && value instanceof Recipe) {
      Recipe recipe = (Recipe)value; 

      label.setText(recipe.toString());


      // Recipes without linked items are drawn in italics.
      if (!recipe.hasLinkedItems()) {
        label.setFont(italicFont);
        fontMetrics = italicMetrics;
        
      } else {
        label.setFont(plainFont);
        fontMetrics = plainMetrics;
      }

      if (isSelected) 
        label.setBackground(ShoppingList.highlightColor); 
      else
        label.setBackground(Color.white); 
        
      
      // Show the full text as a tooltip when it is wider than the list
      if(fontMetrics.stringWidth(label.getText()) > list.getVisibleRect().getWidth()) {
        label.setToolTipText(label.getText());
      }
      else {
        // Clearing is needed because the label is shared; otherwise the previous cell's tooltip
        // would remain.
        label.setToolTipText(null);
      }
    }
    else {
        label.setText("Unknow value");
        label.setToolTipText(null);
    }
    
    return label;
  }
}
