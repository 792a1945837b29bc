package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Text row panel of a shopping list item (TextItemStamp): a colored bar,
 * a check box with the item's name, its comment field and a view button.
 * The check box and the button can be hidden.
 */
public class ItemRowPanel2 extends GridBagPanel implements ItemListener
{
   private static final ImageIcon smallViewIcon = AppUtils.loadScaledIcon("smallView.png", 16);

   private JCheckBox checkBox;
   private JTextField textField;
   private FixedWidthPanel2 colorBar;
   private JButton viewButton;
   private int width;
   boolean editable;
   ShoppingListItem item;
   ArrowKeyNavigator focusOrder = new ArrowKeyNavigator();

   public ItemRowPanel2(String name, String comment, boolean checked, int width, boolean hideButtons,
      boolean editable, Color background, boolean hideCheck)
   {
      super();
      setOpaque(false);
      this.width = width;
      this.editable = editable;
      colorBar = new FixedWidthPanel2(5, background);
      setBarOpaque(checked);
      checkBox = new ColoredCheckBox(name, checked);
      checkBox.setFocusable(editable);
      checkBox.setSelected(checked);
      checkBox.addItemListener(this);
      checkBox.setOpaque(false);
      textField = new JTextField(comment);
      textField.setFocusable(editable);
      textField.setBackground(Color.WHITE);
      textField.setOpaque(false);
      viewButton = AppUtils.createIconButtonWithTooltip(smallViewIcon, null, null);
      viewButton.setMargin(new Insets(0, 5, 0, 5));
      viewButton.addActionListener(new OpenItemDialogListener(this));
      viewButton.setVisible(!hideButtons);
      setMainCheckHidden(hideCheck);
      addWithMarginsAnchored(colorBar, 0, 0, 1, 1, 0, 0, 0.0, 0.0, 1, 11);
      addWithMarginsAnchored(checkBox, 1, 0, 1, 1, 0, 0, 0.0, 0.0, 1, 11);
      addWithMarginsAnchored(textField, 2, 0, 1, 1, 0, 0, 1.0, 1.0, 1, 11);
      addWithMargins(viewButton, 3, 0, 1, 1, 0, 0, 0.0, 0.0, 0);
      focusOrder.bindComponent(textField, 0);
   }

   public ArrowKeyNavigator getFocusOrder()
   {
      return focusOrder;
   }

   /** Enables the comment field while the check box is selected. */
   public void itemStateChanged(ItemEvent ev)
   {
      textField.setEnabled(ev.getStateChange() == ItemEvent.SELECTED);
   }

   /** Hides the check box with the item's name. */
   public void setMainCheckHidden(boolean hidden)
   {
      checkBox.setVisible(!hidden);
   }

   /** Shows the colored bar if the given flag or the panel's editable flag is set. */
   public void setBarOpaque(boolean opaque)
   {
      colorBar.setOpaque(opaque || editable);
      colorBar.repaint();
   }

   public void loadItem(ShoppingListItem item)
   {
      this.item = item;
      boolean hasComments = item.isCommentsSet();
      checkBox.setSelected(hasComments);
      checkBox.setText(item.getDisplayName());
      textField.setText(item.getComments());
      textField.setEnabled(hasComments);
   }

   public void saveItem(ShoppingListItem item)
   {
      item.setCommentsSet(checkBox.isSelected());
      item.setDisplayName(ShoppingListItem.stripMarkers(checkBox.getText()));
      item.setComments(textField.getText());
   }

   public void setWidth(int val)
   {
      this.width = val;
      revalidate();
   }

   public Dimension getPreferredSize()
   {
      return new Dimension(width, super.getPreferredSize().height);
   }
}
