package norrirex.shoppinglist;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** One-column table model over a tree of Vectors flattened into rows: each
  * nested Vector is a row followed by its own items. Subclasses may flatten
  * differently by overriding flattenInto(). The rows are built on first use. */
public class FlatListTableModel extends AbstractTableModel {
	protected String title;
	protected Vector content;
	protected Vector flatRows;

	public FlatListTableModel(String title, Vector content) {
		this.title = title;
		this.content = content;
	}

	protected void flattenInto(Vector v, int depth) {
		for (Enumeration e = v.elements(); e.hasMoreElements();) {
			Object child = e.nextElement();
			flatRows.add(child);
			if (child instanceof Vector)
				flattenInto((Vector) child, depth + 1);
		}
	}

	public Vector getFlatRows() {
		if (flatRows == null) {
			flatRows = new Vector();
			flattenInto(content, 0);
		}
		return flatRows;
	}

	public int getRowCount() {
		return getFlatRows().size();
	}

	public int getColumnCount() {
		return 1;
	}

	public String getColumnName(int column) {
		return title;
	}

	public Object getValueAt(int row, int column) {
		return getFlatRows().elementAt(row);
	}
}
