/*
 * In-place editor for tree nodes: list nodes are edited in a centred name field, and item nodes
 * through the shared ItemRowPanel. isCellEditable allows editing only after a single plain left
 * click on a suitable node. getTreeCellEditorComponent remembers the node and prepares the widget
 * with the same width and row-shading rules as TreeNodeCellRenderer. getCellEditorValue then
 * writes the edits back into the node's user object, and Enter in either text field ends editing
 * through the field listeners.
 */
package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeNodeCellEditor extends AbstractCellEditor
                            implements TreeCellEditor {

  /**
   * This chooses how shading parity is counted: true uses the node's index among its siblings, and
   * false derives the index from the row number.
   */
  protected boolean indexFromTop;
  
  ItemRowPanel rowPanel;
  
  JTextField nameField;
  
  JTextField quantityField;
          
  /**
   * This is set each time an editor component is requested, and getCellEditorValue reads it, so
   * that call must come after getTreeCellEditorComponent.
   */
  DefaultMutableTreeNode editedNode = null;
  
  JTree tree;
                              
  /**
   * width is the full cell width, and padding is subtracted once or twice from it depending on the
   * kind of node.
   */
  int width, padding;
                                                        
  public TreeNodeCellEditor(JTree tree, ItemRowPanel rowPanel, int width, 
                            int padding, boolean useCustomFonts,
                            boolean indexFromTop) {
    this.width = width;
    this.padding = padding;
    this.tree = tree;
    this.rowPanel = rowPanel;
    this.indexFromTop = indexFromTop;
    nameField = new SizedTextField("", width);
    nameField.setHorizontalAlignment(SwingConstants.CENTER);
    nameField.addActionListener(new NameFieldListener(this));
    // The quantity field is one padding narrower than the name field.
    quantityField = new SizedTextField("", width - padding);
    quantityField.setHorizontalAlignment(SwingConstants.LEADING);
    quantityField.addActionListener(new QuantityFieldListener(this));
    // Custom fonts give the name and quantity fields different title and subtitle fonts; otherwise
    // both use a bold form of the name field's default font.
    if (useCustomFonts) {
      nameField.setFont(ShoppingList.getTitleFont());
      quantityField.setFont(ShoppingList.getSubtitleFont());
    }
    else {
      Font font = nameField.getFont();
      nameField.setFont(font.deriveFont(Font.BOLD));
      quantityField.setFont(font.deriveFont(Font.BOLD));
    }
  }

  public boolean isCellEditable(EventObject evt) {
    if (evt instanceof MouseEvent) {
      MouseEvent event = (MouseEvent) evt;
      // Single click
      if (event.getClickCount() == 1) {
        // Testing for equality with BUTTON1_MASK rejects clicks made with a modifier key or
        // another button held, since those add bits to the mask.
        int mask = event.getModifiers();
        if (mask == InputEvent.BUTTON1_MASK) {
          TreePath path = tree.getPathForLocation(event.getX(), event.getY());
          DefaultMutableTreeNode node = 
            (DefaultMutableTreeNode) path.getLastPathComponent();
          if (node != null) {
            // A list node is only editable while it's expanded
            Object obj = node.getUserObject();
            if (obj instanceof ListContext) {
              // A list node is editable only while it is expanded, which matches the renderer,
              // where a collapsed list node shows an invisible empty panel.
              return tree.isExpanded(new TreePath(node.getPath()));
            }
            // If it's an item, it's always editable
            else if ((obj instanceof ShoppingListItem) || 
                     (obj instanceof ItemRecord)) {

              return true;
            }
            else {
              return false;
            }
          }
        }
      }
    }
    return false;
  }
  
  public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected,
    boolean expanded, boolean leaf, int row) {
                                
    if (value instanceof DefaultMutableTreeNode) {
    
      editedNode = (DefaultMutableTreeNode) value;
      // By default the row leaves padding on both sides. It is widened to width minus one padding
      // for shopping-list items when category headers are off, and for records whose store article
      // count is non-zero.
      rowPanel.setWidth(width - 2 * padding);
      
      Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
      if (userObject instanceof ListContext) {
        nameField.setText(((ListContext) userObject).getName());
        return nameField;
      }
      else if ((userObject instanceof ShoppingListItem) ||
               (userObject instanceof ItemRecord)) {                
        if ((userObject instanceof ShoppingListItem) &&
            !ShoppingList.getPreference("printCategoryHeaders").equals("true")) {
          rowPanel.setWidth(width - padding);
        }
        if (userObject instanceof ItemRecord) {
          if (ShoppingList.getMainState()
                .getArticle(((ItemRecord)userObject).getStoreName()).getCount() != 0) {
            rowPanel.setWidth(width - padding);
          }
        }
        rowPanel.showItem(userObject);
        boolean shadeRow = false;
        TreeModel model = tree.getModel();
	    // With indexFromTop, the first child (index 0) is shaded and the second is not. Otherwise
	    // the parent's index among the grandparent's children is subtracted from the row, so row 5
	    // under a parent at index 2 gives 5 - 2 - 1 = 2, which is shaded.
	    if (indexFromTop) {
		  int index = model.getIndexOfChild(editedNode.getParent(), value);
		  shadeRow = index % 2 == 0;
	    }
	    else {
		  TreeNode parent = editedNode.getParent();
		  TreeNode grandparent = parent.getParent();
		  int index = row - model.getIndexOfChild(grandparent, parent) - 1;
		  shadeRow = index % 2 == 0;
	    }
        rowPanel.setSelectedBackground(shadeRow);
        return rowPanel;
      }
    }
    else {
      System.out.println("Error getTreeCellEditorComponent, node: " + value);
    }
    // This is reached for values that are not tree nodes and for nodes of any other kind, so the
    // tree still receives a component.
    return new JTextField("ERROR");
  }
    
  /**
   * The row panel saves item edits into the same user object, which is then returned; a list node
   * takes the text of the name field, and other kinds of node give null.
   */
  public Object getCellEditorValue() {
                                                  
    Object userObject = editedNode.getUserObject();
    if ((userObject instanceof ShoppingListItem) ||
        (userObject instanceof ItemRecord)) {
      rowPanel.saveEdits();
      return userObject;
    }
    else if (userObject instanceof ListContext) {
      ((ListContext) userObject).setName(nameField.getText());
      return userObject;
    }
    return null;
  }
} // TreeNodeCellEditor
