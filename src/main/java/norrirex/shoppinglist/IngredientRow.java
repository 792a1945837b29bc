/*
 * One ingredient row: a coloured marker panel, a checkbox labelled with the item name, a comment
 * field and a button that opens a nutrition dialog for the row's item. onNodeAdded copies an item
 * into the widgets and onNodeRemoved writes the edited widgets back, so one row can show different
 * items in turn. Ticking the box enables, focuses and selects the comment field, and every
 * checkbox change notifies the change listeners. Only the text field is bound in the arrow-key
 * navigator, at index 0.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IngredientRow extends GridBagPanel implements ItemListener, ItemTreeListener
{

   // row components
   private JCheckBox checkBox;
   private JTextField textField;
   private FixedWidthPanel2 panel;
   private JButton viewButton;
   /**
    * ChangeListeners told of every checkbox change by fireStateChanged.
    */
   private Vector listeners;
   /**
    * One event, with this row as source, is reused for every notification.
    */
   private ChangeEvent changeEvent;
   private static final ImageIcon smallViewIcon = AppUtils.loadScaledIcon("smallView.png", 16);
   private int width;
   /**
    * Item last loaded by onNodeAdded and read by OpenItemDialogListener; null until then.
    */
   ShoppingListItem item;
   /**
    * Set from canHaveFocus at construction; setEditable ORs it in, so a row built focusable always
    * keeps its marker panel opaque.
    */
   boolean editable;
   public static final Color background = ShoppingList.highlightColor;
   ArrowKeyNavigator gridBag = new ArrowKeyNavigator();

   public IngredientRow(boolean checked, String mainText, String commentsText, int width, boolean canHaveFocus)
   {
      super();
      setOpaque(false);
      this.width = width;
      this.editable = canHaveFocus;
      listeners = new Vector();
      changeEvent = new ChangeEvent(this);
      panel = new FixedWidthPanel2(5, background);
      // Must run after editable and panel are set, since setEditable reads both.
      setEditable(checked);
      checkBox = new SizedCheckBox(mainText, 200);
      checkBox.setFocusable(canHaveFocus);
      checkBox.setBackground(Color.WHITE);
      checkBox.setSelected(checked);
      checkBox.addItemListener(this);
      checkBox.setOpaque(false);
      textField = new JTextField(commentsText);
      textField.setFocusable(canHaveFocus);
      textField.setBackground(Color.WHITE);
      textField.setOpaque(false);
      viewButton = AppUtils.createIconButtonWithTooltip(smallViewIcon, null, null);
      viewButton.setMargin(new Insets(0, 5, 0, 5));
      viewButton.addActionListener(new OpenItemDialogListener(this));
      // Columns 0 to 3 hold marker, checkbox, text field and button; only the text field has
      // weight 1.0, so it takes any extra width.
      addWithMarginsAnchored(panel, 0, 0, 1, 1, 0, 0, 0.0, 0.0, 1, 11);
      addWithMarginsAnchored(checkBox, 1, 0, 1, 1, 0, 0, 0.0, 0.0, 1, 11);
      addWithMarginsAnchored(textField, 2, 0, 1, 1, 0, 0, 1.0, 1.0, 1, 11);
      addWithMargins(viewButton, 3, 0, 1, 1, 0, 0, 0.0, 0.0, 0);
      gridBag.bindComponent(textField, 0);
   }

   public ArrowKeyNavigator getGridBag()
   {
      return gridBag;
   }

   protected void fireStateChanged()
   {
      Enumeration iter = listeners.elements();
      while(iter.hasMoreElements())
         ((ChangeListener) iter.nextElement()).stateChanged(changeEvent);
   }

   /**
    * Ticking enables the comment field and selects its text for typing over; unticking disables
    * it. Listeners are told in both cases.
    */
   public void itemStateChanged(ItemEvent ev)
   {
      if(ev.getStateChange() == ItemEvent.SELECTED)
      {
         textField.setEnabled(true);
         textField.requestFocus();
         textField.selectAll();
      }
      else
         textField.setEnabled(false);
      fireStateChanged();
   }

   /**
    * The comment field is enabled only when the item's comments flag is set, matching the
    * checkbox.
    */
   public void onNodeAdded(ShoppingListItem node)
   {
      this.item = node;
      boolean hasComments = node.isCommentsSet();
      setChecked(hasComments);
      setLabel(node.getDisplayName());
      setValue(node.getComments());
      setTextEnabled(hasComments);
   }

   /**
    * The label goes through stripMarkers before being stored as the display name.
    */
   public void onNodeRemoved(ShoppingListItem node)
   {
      node.setCommentsSet(isChecked());
      node.setDisplayName(ShoppingListItem.stripMarkers(getLabel()));
      node.setComments(getValue());
   }

   public void setTextEnabled(boolean b)
   {
      textField.setEnabled(b);
   }

   public void setWidth(int val)
   {
      this.width = val;
      this.revalidate();
   }

   /**
    * Width comes from the field and height from the layout; setWidth revalidates so a new width is
    * laid out.
    */
   public Dimension getPreferredSize()
   {
      return new Dimension(width, super.getPreferredSize().height);
   }

   public boolean isChecked()
   {
      return checkBox.isSelected();
   }

   public void setChecked(boolean b)
   {
      checkBox.setSelected(b);
   }

   public String getLabel()
   {
      return checkBox.getText();
   }

   public void setLabel(String txt)
   {
      checkBox.setText(txt);
   }

   public String getValue()
   {
      return textField.getText();
   }

   public void setValue(String txt)
   {
      textField.setText(txt);
   }

   public void setExpanded(boolean isExpanded)
   {
   }

   public void setEditable(boolean canHaveFocus)
   {
      panel.setOpaque(canHaveFocus || editable);
   }

   /**
    * Moves focus to the navigator's component at val; only index 0, the text field, is bound.
    */
   public void setSpacing(int val)
   {
      gridBag.focusComponent(val);
   }
}
