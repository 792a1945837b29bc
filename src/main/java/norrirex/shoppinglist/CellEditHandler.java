package norrirex.shoppinglist;

/** Told by a SingleColumnTableModel when the user has edited a row. */
public interface CellEditHandler {
	public void cellEdited(int row, Object value);
}
