/*
 * Shows a Vector of items as a one-level editable JTree in a scroll pane, with rows as wide as the
 * viewport and a column header above them. The tree can only be built once the viewport has a
 * nonzero width, so the constructor only tries, and the resize and shown listeners try again
 * through onResize and refreshAll. Row edits change the shared items Vector first and then replace
 * the whole JTree through rebuildTree. Performable listeners are told about selection changes and
 * refreshes.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Scrolling pane containing the tree
 */

public class TreeScrollPane extends JScrollPane implements TreeSelectionListener {
  
  public static final Color BACKGROUND_COLOR = ShoppingList.highlightColor;
  
  // Tree showing the items
  
  private JTree tree = null;
  
  // Column header
  
  private FavoritesHeader columnHeader;
  
  // Cell renderer and editor
  
  private FavoriteTreeCellRenderer renderer = null;
  private TreeNodeEditor editor = null;
  
  /**
   * The shared list the tree displays. JTree(Vector) hides the root, so tree row i is items
   * element i, and every row operation changes this list before rebuilding.
   */
  private Vector items;
  /**
   * Performable callbacks that fireRefresh runs in the order they were registered.
   */
  private Vector refreshListeners = new Vector();
  
  private JPopupMenu popupMenu = null;
  
  /**
   * Viewport width at the last build or resize. Row width is this value minus the tree's child
   * indentation.
   */
  private int treeWidth;

  public TreeScrollPane(Vector items) {
    this.items = items;
    setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    // If the viewport has no width yet, buildTree does nothing, and the listeners added below
    // build the tree later.
    buildTree();
    addComponentListener(new TreeResizeListener(this));
    addComponentListener(new TreeShownListener(this));
  }
  
  private void createTree() {
    treeWidth = getViewport().getSize().width;
    tree = new JTree(items);
    if (popupMenu != null) new PopupMenuBinder(popupMenu, tree);
    tree.getSelectionModel().setSelectionMode
      (TreeSelectionModel.SINGLE_TREE_SELECTION);
    // A row height of 0 lets each row take its height from the renderer.
    tree.setRowHeight(0);
    tree.setEditable(true);
    tree.setOpaque(false);
    tree.addTreeSelectionListener(this);
    // Rows are made narrower than the viewport by the left and right child indents; for example, a
    // 400 wide viewport with indents 7 and 13 gives rows 380 wide. The tree's UI must be a
    // BasicTreeUI, or the cast throws.
    int indentation = 
      ((BasicTreeUI)tree.getUI()).getRightChildIndent() +
      ((BasicTreeUI)tree.getUI()).getLeftChildIndent();
    renderer = new FavoriteTreeCellRenderer(new KeyValueRow("", "", BACKGROUND_COLOR, treeWidth - indentation, false));
    editor = new TreeNodeEditor(new KeyValueRow("", "", BACKGROUND_COLOR, treeWidth - indentation, true));
    tree.setCellRenderer(renderer);
    tree.setCellEditor(editor);
  }
  
  /**
   * The menu is kept so that every tree built later is bound to it as well.
   */
  protected void setPopupMenu(JPopupMenu menu) {
    popupMenu = menu;
    new PopupMenuBinder(menu, this);
    if (tree != null) new PopupMenuBinder(menu, tree);
  }
  
  private void buildTree() {
    // A width of 0 means the pane is not laid out yet, so the tree stays null until a later call
    // finds a width.
    if (getViewport().getSize().width > 0) {
      createTree();
      columnHeader = new FavoritesHeader(tree, treeWidth);
      setColumnHeaderView(columnHeader);
      setViewportView(tree);
    }
  }
  
  /**
   * Editing is stopped first so an open editor is not left on a tree that is being replaced.
   */
  protected void refreshAll() {
    stopEditing();
    if (tree == null) buildTree();
    else rebuildTree();
    fireRefresh();
  }
  
  /**
   * The renderer and editor carry the row width, so a resize replaces both of them.
   */
  protected void onResize() {
    if (tree != null) {
      treeWidth = getViewport().getSize().width;
      int indentation = 
        ((BasicTreeUI)tree.getUI()).getRightChildIndent() +
        ((BasicTreeUI)tree.getUI()).getLeftChildIndent();
      renderer = new FavoriteTreeCellRenderer(new KeyValueRow("", "", BACKGROUND_COLOR, treeWidth - indentation, false));
      editor = new TreeNodeEditor(new KeyValueRow("", "", BACKGROUND_COLOR, treeWidth - indentation, false));
      tree.setCellRenderer(renderer);
      tree.setCellEditor(editor);
      columnHeader.setWidth(treeWidth);
      columnHeader.invalidate();
      revalidate();
    } else buildTree();
  }
  
  /**
   * Builds a new JTree from items instead of updating a model, so the selection is lost and the
   * move methods select the row again afterwards. The existing renderer and editor are reused and
   * are created only if none exists yet.
   */
  protected void rebuildTree() {
    invalidate();
    tree = new JTree(items);
    if (popupMenu != null) new PopupMenuBinder(popupMenu, tree);
    tree.getSelectionModel().setSelectionMode
      (TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setRowHeight(0);
    tree.setEditable(true);
    tree.setOpaque(false);
    tree.addTreeSelectionListener(this);
    if (renderer == null) {
      int indentation = 
        ((BasicTreeUI)tree.getUI()).getRightChildIndent() +
        ((BasicTreeUI)tree.getUI()).getLeftChildIndent();
      renderer = new FavoriteTreeCellRenderer(new KeyValueRow("", "", BACKGROUND_COLOR, treeWidth - indentation, false));
      editor = new TreeNodeEditor(new KeyValueRow("", "", BACKGROUND_COLOR, treeWidth - indentation, false));
    }
    tree.setCellRenderer(renderer);
    tree.setCellEditor(editor);
    setViewportView(tree);
    validate();
  }
  
  /**
   * Focus is moved off the tree before cancelEditing, which throws away any text not yet
   * committed. Java 1.3 has no transferFocusUpCycle, so the tree's parent asks for focus there
   * instead.
   */
  protected void stopEditing() {
    if (tree != null) {
      if (tree.isEditing()) {
        if (System.getProperty("java.specification.version").equals("1.3")) {
          tree.getParent().requestFocus();
        } else {
          tree.transferFocusUpCycle();
        }
        tree.cancelEditing();
      }
    }
  }
  
  public void addRefreshListener(Performable listener) {
    refreshListeners.add(listener);
  }
  
  protected void fireRefresh() {
    Enumeration e = refreshListeners.elements();
    while(e.hasMoreElements()) {
      ((Performable)e.nextElement()).perform();
    }
  }
  
  /**
   * Every selection change notifies the refresh listeners.
   */
  @Override
  public void valueChanged(TreeSelectionEvent e) {
    fireRefresh();
  }
  
  /**
   * Inserts an empty KeyValue just below the selected row, or at the end when nothing is selected,
   * then rebuilds and opens the editor on it. Selecting row 2 of 5, for example, inserts at index
   * 3.
   */
  public void addRow() {
    stopEditing();
    TreePath currentSelection = tree.getSelectionPath();
    int newRow;
    if (currentSelection != null) {
      DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
        (tree.getSelectionPath().getLastPathComponent());
      newRow = tree.getRowForPath(currentSelection)+1;
      items.add(newRow, new KeyValue("", ""));
    } else {
      items.add(new KeyValue("", ""));
      newRow = items.size()-1;
    }
    rebuildTree();
    tree.startEditingAtPath(tree.getPathForRow(newRow));
  }
  
  /**
   * A row must be selected. Vector.remove(Object) removes the first element equal to the selected
   * node's object.
   */
  public void deleteRow() {
    stopEditing();
    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
      (tree.getSelectionPath().getLastPathComponent());
    Object o = currentNode.getUserObject();
    items.remove(o);
    rebuildTree();
    fireRefresh();
  }
  
  /**
   * A row above row 0 must be selected. The item is removed and put back one position earlier: row
   * 3 goes to index 2, and the selection follows it to row 2.
   */
  public void moveRowUp() {
    stopEditing();
    TreePath currentSelection = tree.getSelectionPath();
    int currentRowNumber = tree.getSelectionRows()[0];
    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
      (currentSelection.getLastPathComponent());
    Object o = currentNode.getUserObject();
    int currentRow = tree.getRowForPath(currentSelection);
    items.remove(o);
    items.add(currentRow-1, o);
    rebuildTree();
    tree.setSelectionRow(currentRowNumber-1);
  }
  
  /**
   * Mirrors moveRowUp and needs a selection that is not on the last row.
   */
  public void moveRowDown() {
    stopEditing();
    TreePath currentSelection = tree.getSelectionPath();
    int currentRowNumber = tree.getSelectionRows()[0];
    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
      (currentSelection.getLastPathComponent());
    Object o = currentNode.getUserObject();
    int currentRow = tree.getRowForPath(currentSelection);
    items.remove(o);
    items.add(currentRow+1, o);
    rebuildTree();
    tree.setSelectionRow(currentRowNumber+1);
  }
  
  // 0: no usable selection, 1: only one item, 2: first row, 3: middle row, 4: last row
  public int getSelectionState() {
    if (tree == null) return 0;
    int[] selectedIndices = tree.getSelectionRows();
    // A one-item list reports 1 even with nothing selected, because this check comes before the
    // selection test. Only the first selected row is looked at.
    if (items.size() == 1) return 1;
    if (selectedIndices == null || selectedIndices.length == 0) {
      return 0;
    } else {
      if (selectedIndices[0] == 0) {
        return 2;
      } else if (selectedIndices[0] == items.size()-1) {
        return 4;
      }
    }
    return 3;
  }

}
