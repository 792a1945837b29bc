package norrirex.shoppinglist.index;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.TreeSet;

/**
 * Searches the chain of word cells hanging from one hash slot of the cell
 * store for a word.
 */
public class WordSearch {
    // cell entries after the data pointers: word length, then the word bytes
    static final int WORD_LENGTH = CellClass.CELL_DATA_START + 2;
    static final int WORD_START = WORD_LENGTH + 1;

    private final CellStore store;
    private final int start;

    public WordSearch(CellStore store, int start) {
        this.store = store;
        this.start = start;
    }

    /**
     * Returns the word cell of the word, or -1 if it is not in the chain.
     * With create, a missing word gets a new word cell (with an empty first
     * data cell) at the end of the chain.
     */
    public int searchWord(String word, boolean create) throws IOException {
        byte[] key = toBytes(word);
        int cell = start;
        int last = -1;
        while (cell != -1) {
            int length = store.file.readCell(cell + WORD_LENGTH);
            if (length == -1) { // the empty root cell of a new slot
                if (!create) return -1;
                writeWord(cell, key);
                return cell;
            }
            if (length == key.length && java.util.Arrays.equals(readWord(cell, length), key)) return cell;
            last = cell;
            cell = store.readNextPointer(cell + CellClass.CELL_NEXT_CELL);
        }
        if (!create) return -1;
        int newCell = store.allocateCell(last + CellClass.CELL_NEXT_CELL, CellClass.DATA_CELL);
        store.file.writeCell(last + CellClass.CELL_NEXT_CELL, newCell);
        writeWord(newCell, key);
        return newCell;
    }

    /**
     * Removes the given data entries (keys of removed recipes) from every
     * word of the chain. Returns the start of the chain.
     */
    public int searchKeywords(TreeSet removed) throws IOException {
        int cell = start;
        while (cell != -1) {
            if (store.file.readCell(cell + WORD_LENGTH) != -1) {
                int data = store.readNextPointer(cell + CellClass.CELL_DATA_START);
                while (data != -1) {
                    for (int i = CellClass.CELL_DATA_START; i < store.cellSize; i++) {
                        int value = store.file.readCell(data + i);
                        if (value != -1 && removed.contains(new Integer(value))) {
                            store.file.writeCell(data + i, -1);
                        }
                    }
                    data = store.readNextPointer(data + CellClass.CELL_NEXT_CELL);
                }
            }
            cell = store.readNextPointer(cell + CellClass.CELL_NEXT_CELL);
        }
        return start;
    }

    // the word's bytes, cut to what a cell can hold
    private byte[] toBytes(String word) throws UnsupportedEncodingException {
        byte[] b = word.getBytes("UTF-8");
        int max = (store.cellSize - WORD_START) * 4;
        if (b.length > max) {
            byte[] cut = new byte[max];
            System.arraycopy(b, 0, cut, 0, max);
            b = cut;
        }
        return b;
    }

    private byte[] readWord(int cell, int length) throws IOException {
        byte[] b = new byte[length];
        store.file.readBytes(cell + WORD_START, b, 0, length);
        return b;
    }

    private void writeWord(int cell, byte[] key) throws IOException {
        store.file.writeCell(cell + WORD_LENGTH, key.length);
        store.file.writeBytes(cell + WORD_START, key);
        int data = store.allocateCell(cell + CellClass.CELL_DATA_START, CellClass.WORD_CELL);
        store.file.writeCell(cell + CellClass.CELL_DATA_START, data);
        store.file.writeCell(cell + CellClass.CELL_DATA_START + 1, data);
    }
}
