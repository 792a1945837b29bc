/*
 * Single-column table that shows and reorders a caller-supplied Vector of rows, which it shares
 * with its SingleColumnTableModel. The Up and Down arrow keys move the selected rows in place
 * within that Vector and select them again at their new positions. When built as active, the table
 * is also a drag source. SelectionTracker stores the selection on each mouse press in
 * savedSelection. A drag gesture on a selected row builds a Transferable through the table's
 * ExportTransferHandler, and the end of the drag reports the drop action back to that handler.
 */
package norrirex.shoppinglist;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

public class ReorderableTable extends JTable implements
  DragGestureListener, DragSourceListener
{

  SingleColumnTableModel model;

  /**
   * The same Vector the model reads, so the moves below change the caller's list directly.
   */
  Vector rows;

  /**
   * Rows selected at the last mouse press, stored by SelectionTracker; null outside a press.
   */
  int[] savedSelection = null;

  public ReorderableTable(Vector rows, String columnName,
    boolean defaultCellEditor, CellEditHandler cellEditHandler,
    boolean active)
  {

    setShowHorizontalLines(false);
    setShowVerticalLines(false);
    this.rows = rows;

    model = new SingleColumnTableModel(columnName, this.rows,
      defaultCellEditor, cellEditHandler);
    setModel(model);

    setDefaultRenderer(String.class, new StringCellRenderer());

    // These bindings in the focused input map replace the table's usual up and down navigation
    // with reordering.
    KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
    getInputMap().put(key, "up");
    getActionMap().put("up", new MoveUpAction4(this));

    key = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
    getInputMap().put(key, "down");
    getActionMap().put("down", new MoveDownAction4(this));

    // Only an active table gets the drag recognizer and the selection tracker.
    if (active)
    {
      DragSource.getDefaultDragSource()
        .createDefaultDragGestureRecognizer(
          this,
          DnDConstants.ACTION_MOVE
          | DnDConstants.ACTION_COPY, this);
      addMouseListener(new SelectionTracker(this));
    }

  }

  public void setRows(Vector rows)
  {
    // Any open edit is finished before the rows are replaced.
    stopEditing();
    this.rows = rows;
    clearSelection();
    model.setRows(this.rows);

  }

  public void stopEditing()
  {
    if (isEditing())
      getCellEditor().stopCellEditing();

  }

  public void moveUp()
  {

    stopEditing();
    int[] rowIndexes = getSelectedRows();
    // Indices are sorted ascending so that a block moves as a unit: selected rows 2 and 3 go to 1
    // and 2. If the top selected row is 0, nothing moves.
    Arrays.sort(rowIndexes);
    if (rowIndexes.length > 0 && rowIndexes[0] > 0)
    {
      for (int i = 0; i < rowIndexes.length; i++)
      {
        Object obj = rows.remove(rowIndexes[i]);
        rows.add(rowIndexes[i] - 1, obj);
      }
      clearSelection();
      ((AbstractTableModel) getModel()).fireTableDataChanged();
      for (int i = 0; i < rowIndexes.length; i++)
        addRowSelectionInterval(rowIndexes[i] - 1,
          rowIndexes[i] - 1);
      scrollRectToVisible(getCellRect(rowIndexes[0] - 1, 0,
        false));

    }
  }

  public void moveDown()
  {
    stopEditing();
    int[] rowIndexes = getSelectedRows();
    // Rows are moved from the bottom up so that a block moves as a unit: in seven rows, selected
    // rows 4 and 5 go to 5 and 6. If the last row is selected, nothing moves.
    Arrays.sort(rowIndexes);
    if (rowIndexes.length > 0
      && rowIndexes[rowIndexes.length - 1] > -1
      && rowIndexes[rowIndexes.length - 1] < rows.size() - 1)
    {
      for (int i = rowIndexes.length - 1; i >= 0; i--)
      {
        Object obj = rows.remove(rowIndexes[i]);
        rows.add(rowIndexes[i] + 1, obj);
      }
      clearSelection();
      ((AbstractTableModel) getModel()).fireTableDataChanged();
      for (int i = 0; i < rowIndexes.length; i++)
        addRowSelectionInterval(rowIndexes[i] + 1,
          rowIndexes[i] + 1);
      scrollRectToVisible(getCellRect(rowIndexes[rowIndexes.length - 1] + 1,
        0, true));

    }

  }

  // Implementation of the DragGestureListener
  public void dragGestureRecognized(DragGestureEvent evt)
  {

    // stop editing
    stopEditing();

    // A drag starts only when it begins on a row that is already selected; otherwise the
    // recognizer is reset and no drag occurs.
    Point clickPoint = evt.getDragOrigin();
    int clickedRow = rowAtPoint(clickPoint);
    if (isRowSelected(clickedRow))
    {
      // begin dragging the items
      int dragAction = DnDConstants.ACTION_MOVE;
      // Holding Alt turns the drag into a copy; the default is a move.
      if (evt.getTriggerEvent().isAltDown())
        dragAction = DnDConstants.ACTION_COPY;

      Rectangle cellBounds = getCellRect(clickedRow, 0, false);
      // The offset places the drag image where the cell sat relative to the pointer.
      Point cellOffset = new Point(cellBounds.x - clickPoint.x,
        cellBounds.y - clickPoint.y);
      // The table's transfer handler must be an ExportTransferHandler or null; with null, no drag
      // starts.
      ExportTransferHandler transferHandler = (ExportTransferHandler) getTransferHandler();

      if (transferHandler != null)
      {
        Transferable t = transferHandler.createTransferable(this);
        evt.startDrag(dragAction == DnDConstants.ACTION_MOVE ? DragSource.DefaultMoveDrop
          : DragSource.DefaultCopyDrop, DragCursors
          .createDragImage(getModel().getValueAt(clickedRow, 0)
            .toString()), cellOffset, t, this);

        // ClipboardManager is told about the export and its action once the drag has started.
        ClipboardManager.startExport(transferHandler, t,
          dragAction == DnDConstants.ACTION_MOVE ? DnDConstants.ACTION_MOVE
            : DnDConstants.ACTION_COPY);
      }
    }
    else
    {
      // Reset the DragGestureRecognizer
      DragGestureRecognizer recognizer = evt
        .getSourceAsDragGestureRecognizer();
      recognizer.resetRecognizer();
    }

  }

  // Implementation of the DragSourceListener interface
  public void dragEnter(DragSourceDragEvent evt)
  {
  }

  public void dragExit(DragSourceEvent evt)
  {
  }

  public void dragDropEnd(DragSourceDropEvent evt)
  {
    // Passes the action actually performed at the drop to exportDone.
    ExportTransferHandler transferHandler = (ExportTransferHandler) getTransferHandler();
    if (transferHandler != null)
      transferHandler.exportDone(this, evt.getDragSourceContext()
        .getTransferable(), evt.getDropAction());
  }

  public void dragOver(DragSourceDragEvent evt)
  {
  }

  public void dropActionChanged(DragSourceDragEvent evt)
  {
  }

  /**
   * @return Returns the savedSelection.
   */
  public int[] getSavedSelection()
  {
    // Returns the stored array itself, not a copy.
    return savedSelection;
  }


  /** The rows selected when the current drag started (see SelectionTracker). */
  public int[] getDraggedRows()
  {
    return savedSelection;
  }

}
