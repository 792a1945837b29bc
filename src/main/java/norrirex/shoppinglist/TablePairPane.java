/*
 * Shows two single-column tables side by side in a split pane. updateRightSelection sets the right
 * RowModel's source from the value selected on the left. Each table has a single-row editor and a
 * multi-row editor that also act as renderers, and setTabsVisible swaps between them together with
 * row heights and the popup menu. The constructor starts in single mode. Helper listeners keep
 * selections consistent after model changes and edits, pass viewport widths to the editors on
 * resize and call the Savable listeners.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreeNode;

public class TablePairPane extends JSplitPane {
  JTable leftTable;
  JTable rightTable;
  /**
   * True in the mode that uses the multi editors, interval selection and the right column header;
   * false in single-row mode.
   */
  boolean multiSelect = false;
  RecipeCellEditor leftSingleEditor;
  RecipeCellEditor leftMultiEditor;
  RecipeCellEditor rightSingleEditor;
  RecipeCellEditor rightMultiEditor;
  /**
   * Column header for the right table, shown only in multi mode; RightPaneResizeListener casts it
   * to IndexHandler.
   */
  JComponent header;
  RowModel leftModel;
  RowModel rightModel;

  /**
   * Created by the first installPopup call and reused afterwards with its menu swapped.
   */
  PopupMenuBinder popupHandler = null;
  JPopupMenu leftPopup = null;
  JPopupMenu rightPopup = null;

  /**
   * Savable objects told to save; the right ones are called on every right-table selection change.
   */
  Vector leftListeners = new Vector();
  Vector rightListeners = new Vector();
  JScrollPane rightScroll;
  JScrollPane leftScroll;

  /**
   * Row heights for multi and single modes; setTabsVisible applies the pair for the current mode.
   */
  int leftMultiRowHeight;
  int rightMultiRowHeight;
  int leftRowHeight;
  int rightRowHeight;

  public TablePairPane(RowModel leftModel, RecipeCellEditor leftSingleEditor, RecipeCellEditor leftMultiEditor, int leftRowHeight, int leftMultiRowHeight, RowModel rightModel, RecipeCellEditor rightSingleEditor, RecipeCellEditor rightMultiEditor, int rightRowHeight, int rightMultiRowHeight, JComponent header) {
    this.setBorder(null);
    this.leftSingleEditor = leftSingleEditor;
    this.leftMultiEditor = leftMultiEditor;
    this.rightSingleEditor = rightSingleEditor;
    this.rightMultiEditor = rightMultiEditor;
    this.leftModel = leftModel;
    this.rightModel = rightModel;
    this.header = header;
    this.leftRowHeight = leftRowHeight;
    this.leftMultiRowHeight = leftMultiRowHeight;
    this.rightRowHeight = rightRowHeight;
    this.rightMultiRowHeight = rightMultiRowHeight;
    // One-pixel divider, later placed 200 pixels from the left edge.
    setDividerSize(1);

    // Left table
    leftTable = new JTable(leftModel);
    leftTable.setRowHeight(leftRowHeight);
    leftTable.setRowMargin(0);
    leftTable.setTableHeader(null);
    // Left model changes clear both selections through LeftModelListener; right model changes go
    // to TableSelectionClearer.
    leftModel.addTableModelListener(new LeftModelListener(this));

    // Right table
    rightTable = new JTable(rightModel);
    rightTable.setRowHeight(rightRowHeight);
    rightTable.setRowMargin(0);
    rightTable.setTableHeader(null);
    rightModel.addTableModelListener(new TableSelectionClearer(this));

    leftTable.getSelectionModel().addListSelectionListener(new LeftSelectionListener(this));
    rightTable.getSelectionModel().addListSelectionListener(new RightSelectionListener(this));
    // Resize listeners sit on the scroll panes, not the tables, so they report the visible width.
    leftScroll = new JScrollPane(leftTable);
    leftScroll.getViewport().setBackground(Color.WHITE);
    leftScroll.addComponentListener(new LeftPaneResizeListener(this));
    setLeftComponent(leftScroll);
    rightScroll = new JScrollPane(rightTable);
    rightScroll.getViewport().setBackground(Color.WHITE);
    rightScroll.addComponentListener(new RightPaneResizeListener(this));
    setRightComponent(rightScroll);
    setDividerLocation(200);
    // Applies single mode. leftPopup is still null here, so the popup binder is created with a
    // null menu until setLeftPopup supplies one.
    setTabsVisible(false);

    // Each editor gets its own listener, which reselects the edited row after editing ends.
    leftSingleEditor.addCellEditorListener(new LeftEditorListener(this));
    leftMultiEditor.addCellEditorListener(new LeftEditorListener(this));
    rightSingleEditor.addCellEditorListener(new RightEditorListener(this));
    rightMultiEditor.addCellEditorListener(new RightEditorListener(this));

    bindEditor(leftSingleEditor, leftTable);
    bindEditor(leftMultiEditor, leftTable);
    bindEditor(rightSingleEditor, rightTable);
    bindEditor(rightMultiEditor, rightTable);
  }

  private void bindEditor(RecipeCellEditor e, JTable t) {
    // Editors without an ItemView are skipped; otherwise arrow-key moves in the editor's model go
    // to a RowNavigator for the given table.
    ItemView v = e.getEditor();
    if (v!=null) {
      ArrowKeyNavigator m = v.getModel();
      m.addListener(new RowNavigator(this, t, e));
    }
  }

  public void addLeftListener(Savable s) {
    leftListeners.add(s);
  }

  public void addRightListener(Savable s) {
    rightListeners.add(s);
  }

  private void notifyLeftListeners() {
    for (Enumeration i=leftListeners.elements(); i.hasMoreElements();)
      ((Savable) i.nextElement()).save();
  }

  /**
   * Called by RightSelectionListener; saves run in registration order.
   */
  final void notifyRightListeners() {
    for (Enumeration i=rightListeners.elements(); i.hasMoreElements();)
      ((Savable) i.nextElement()).save();
  }

  private void setTabsVisible(boolean b) {
    // Captures the selected values, not row indexes, before resetFocus ends editing, so a row
    // being edited still counts. selectRows restores the same objects after the heights and
    // editors change.
    Object left = getLeftSelection();
    Object right = getRightSelection();
    resetFocus();
    multiSelect = b;
    if (multiSelect) {
      // Multi mode allows a contiguous range of rows, uses the multi editors as renderer and
      // editor for column 0's class, and shows the right popup and the column header.
      leftTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      leftTable.setRowHeight(leftMultiRowHeight);
      leftTable.setDefaultRenderer(leftModel.getColumnClass(0), leftMultiEditor);
      leftTable.setDefaultEditor(leftModel.getColumnClass(0), leftMultiEditor);
      rightTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      rightTable.setRowHeight(rightMultiRowHeight);
      rightTable.setDefaultRenderer(rightModel.getColumnClass(0), rightMultiEditor);
      rightTable.setDefaultEditor(rightModel.getColumnClass(0), rightMultiEditor);
      installPopup(rightPopup);
      rightScroll.setColumnHeaderView(header);
    } else {
      leftTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      leftTable.setRowHeight(leftRowHeight);
      leftTable.setDefaultRenderer(leftModel.getColumnClass(0), leftSingleEditor);
      leftTable.setDefaultEditor(leftModel.getColumnClass(0), leftSingleEditor);
      rightTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      rightTable.setRowHeight(rightRowHeight);
      rightTable.setDefaultRenderer(rightModel.getColumnClass(0), rightSingleEditor);
      rightTable.setDefaultEditor(rightModel.getColumnClass(0), rightSingleEditor);
      installPopup(leftPopup);
      rightScroll.setColumnHeaderView(null);
    }
    selectRows(left, right);
  }

  /**
   * The right row is matched only once the left one is found, because the right model's rows
   * follow the left selection. A null value or a rowOf result of -1 clears that table, and a
   * missing left match leaves the right selection as it was.
   */
  public void selectRows(Object left, Object right) {
    if (left!=null) {
      int lr = leftModel.rowOf(left);
      if (lr!=-1) {
        leftTable.setRowSelectionInterval(lr, lr);
        if (right!=null) {
          int rr = rightModel.rowOf(right);
          if (rr!=-1) rightTable.setRowSelectionInterval(rr, rr);
          else rightTable.clearSelection();
        } else rightTable.clearSelection();
      } else leftTable.clearSelection();
    } else leftTable.clearSelection();
  }

  /**
   * Commits an edit in progress and reselects the edited row, by the same steps in both modes; it
   * does nothing when no cell is being edited.
   */
  protected void stopRightEditing() {
    if (multiSelect) {
      if (rightTable.isEditing()) {
        // Read before stopCellEditing, because once the editor is removed getEditingRow returns
        // -1.
        int r = rightTable.getEditingRow();
        rightTable.getCellEditor().stopCellEditing();
        rightTable.setRowSelectionInterval(r,r);
      }
    } else {
      if (rightTable.isEditing()) {
        int r = rightTable.getEditingRow();
        rightTable.getCellEditor().stopCellEditing();
        rightTable.setRowSelectionInterval(r,r);
      }
    }
  }

  /**
   * Unlike the right side, this acts only in multi mode, so in single mode a left edit stays open.
   */
  protected void stopLeftEditing() {
    if (multiSelect) {
      if (leftTable.isEditing()) {
        int r = leftTable.getEditingRow();
        leftTable.getCellEditor().stopCellEditing();
        leftTable.setRowSelectionInterval(r,r);
      }
    }
  }

  protected void resetFocus() {
    // Moves focus up out of any focused cell editor before committing edits, then requests focus
    // for the split pane.
    transferFocusUpCycle();
    stopLeftEditing();
    stopRightEditing();
    requestFocus();
  }

  public JTable getLeftTable() {
    return leftTable;
  }

  public void setLeftPopup(JPopupMenu m) {
    leftPopup = m;
    installPopup(m);
  }

  private void installPopup(JPopupMenu p) {
    // The first call registers both tables and both scroll panes with a new binder; later calls
    // only change which menu it shows.
    if (popupHandler==null) {
      popupHandler = new PopupMenuBinder(p, this);
      popupHandler.addComponent(leftTable);
      popupHandler.addComponent(rightTable);
      popupHandler.addComponent(leftScroll);
      popupHandler.addComponent(rightScroll);
    } else popupHandler.setPopupMenu(p);
  }

  public Object getLeftSelection() {
    // Falls back to the editing row when no row is selected, and gives null when neither exists;
    // only column 0 is read.
    int r = leftTable.getSelectedRow();
    if (r!=-1) {
      return leftModel.getValueAt(r, 0);
    } else {
      r = leftTable.getEditingRow();
      if (r!=-1) {
        return leftModel.getValueAt(r, 0);
      } else return null;
    }
  }

  public Object getRightSelection() {
    int r = rightTable.getSelectedRow();
    if (r!=-1) {
      return rightModel.getValueAt(r, 0);
    } else {
      r = rightTable.getEditingRow();
      if (r!=-1) {
        return rightModel.getValueAt(r, 0);
      } else return null;
    }
  }

  /**
   * Ends the right-side edit, then points the right model at the left value when at most one left
   * row is selected. With several rows selected the source becomes null, and the right selection
   * is cleared in both cases.
   */
  public void updateRightSelection() {
    stopRightEditing();
    if (leftTable.getSelectedRows().length>1) {
      rightModel.setSource(null);
      rightTable.clearSelection();
    } else {
      rightModel.setSource(getLeftSelection());
      rightTable.clearSelection();
    }
  }

  /** Ends the editing of both tables. */
  public void stopEditing() {
    stopLeftEditing();
    stopRightEditing();
  }

  /**
   * Returns the path of the selection: the list, the selected category and
   * the selected item (as TreeSearch takes it), or null when no category is selected.
   */
  public TreeNode[] getExpandedNodes() {
    Object left = getLeftSelection();
    if (!(left instanceof TreeNode)) return null;
    Object right = getRightSelection();
    if (right instanceof TreeNode)
      return new TreeNode[] {((TreeNode) left).getParent(), (TreeNode) left, (TreeNode) right};
    return new TreeNode[] {((TreeNode) left).getParent(), (TreeNode) left};
  }

  /** Selects again the category and item of a path made by getExpandedNodes, showing the item if asked. */
  public void restoreExpansion(TreeNode[] nodes, boolean scroll) {
    // A null or one-element path only clears the left selection. Otherwise index 1 is the category
    // and index 2, if present, the item, and index 0 is not read.
    if (nodes == null || nodes.length < 2) {
      selectRows(null, null);
      return;
    }
    selectRows(nodes[1], nodes.length > 2 ? nodes[2] : null);
    // Scrolls only when an item row ended up selected, bringing its cell into view with spacing
    // included.
    int r = rightTable.getSelectedRow();
    if (scroll && r != -1)
      rightTable.scrollRectToVisible(rightTable.getCellRect(r, 0, true));
  }
}
