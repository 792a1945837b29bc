package norrirex.shoppinglist;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** Table model showing a Vector of rows in one column, as strings. The rows
  * are editable when the default cell editor is asked for or a handler is given. */
public class SingleColumnTableModel extends AbstractTableModel {
	private String columnName;
	private Vector rows;
	private boolean defaultCellEditor;
	private CellEditHandler cellEditHandler;

	public SingleColumnTableModel(String columnName, Vector rows,
			boolean defaultCellEditor, CellEditHandler cellEditHandler) {
		this.columnName = columnName;
		this.rows = rows;
		this.defaultCellEditor = defaultCellEditor;
		this.cellEditHandler = cellEditHandler;
	}

	public Vector getRows() {
		return rows;
	}

	public void setRows(Vector rows) {
		this.rows = rows;
		fireTableDataChanged();
	}

	public Object getElement(int row, int column) {
		return rows.elementAt(row);
	}

	public int getRowCount() {
		return rows == null ? 0 : rows.size();
	}

	public int getColumnCount() {
		return 1;
	}

	public String getColumnName(int column) {
		return columnName;
	}

	public Class getColumnClass(int column) {
		return String.class;
	}

	public Object getValueAt(int row, int column) {
		Object element = rows.elementAt(row);
		return element == null ? null : element.toString();
	}

	public boolean isCellEditable(int row, int column) {
		return defaultCellEditor || cellEditHandler != null;
	}

	public void setValueAt(Object value, int row, int column) {
		if (cellEditHandler != null)
			cellEditHandler.cellEdited(row, value);
		else
			rows.setElementAt(value, row);
		fireTableCellUpdated(row, column);
	}
}
