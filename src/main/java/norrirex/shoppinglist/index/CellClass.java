package norrirex.shoppinglist.index;

/**
 * Layout of a cell of the cell store: every cell starts with a forward
 * pointer, a backward pointer (the position of the cell entry pointing to it)
 * and its type, followed by its data entries.
 * A word cell (type DATA_CELL) holds at CELL_DATA_START the pointer to its
 * first data cell (type WORD_CELL), then the pointer to its last data cell,
 * then the byte length and the bytes of its word. Further data cells of a
 * word are chained with type -1.
 */
public class CellClass {
    public static final int CELL_NEXT_CELL = 0;
    public static final int CELL_PREVIOUS_CELL = 1;
    public static final int CELL_TYPE = 2;
    public static final int CELL_DATA_START = 3;

    public static final int DATA_CELL = 0;
    public static final int WORD_CELL = 2;
}
