package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * Row stamp of the category table of the shopping list panel:
 * shows the name of a category, highlighted when selected.
 */
public class RowHeader extends ItemView
{

   JLabel label;
   ItemCategory category;
   ArrowKeyNavigator navigator = new ArrowKeyNavigator();

   public RowHeader(int width, Font font)
   {
      label = new JLabel("");
      setAmount(width);
      label.setFont(font);
      label.setOpaque(true);
   }

   public Component getView()
   {
      return label;
   }

   public boolean isEditable()
   {
      return false;
   }

   public void setItem(Object item, boolean selected)
   {
      category = (ItemCategory) item;
      label.setText(" " + category.getName());
      label.setBackground(selected ? ShoppingList.highlightColor : Color.WHITE);
   }

   public void setAmount(int width)
   {
      label.setPreferredSize(new Dimension(width, label.getPreferredSize().height));
   }

   public ArrowKeyNavigator getModel()
   {
      return navigator;
   }

   public void setIndex(int i)
   {
   }

   public Object getItem()
   {
      return category;
   }
}
