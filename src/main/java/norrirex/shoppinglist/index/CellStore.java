/*
 * Stores fixed-size cells of ints in an IndexFile2 and links them by forward and backward
 * pointers, with -1 meaning no link or an empty entry. A word's data lives in a chain of cells
 * reached from its word cell. addDataToWord appends to the chain's last cell, and
 * retrieveDataFromWord walks the chain into a sorted set. Pointer reads check direction: a next
 * link must lie after its slot and a previous link before it, or an exception is thrown. moveCell
 * and verifyDataCell let garbage collection relocate reachable cells and free unreachable ones,
 * and public entry points lock this instance because all reads share one cell buffer.
 */
package norrirex.shoppinglist.index;

import java.io.IOException;
import java.util.Iterator;
import java.util.TreeSet;

public class CellStore {
    IndexFile2 file;
    // location where the cells are put in
    private final int baseOffset;
    // cell size
    final int cellSize;
    
    // buffer for one complete cell
    private int[] cellBuffer;
    
    /**
     * baseOffset is where the first cell starts; verifyDataCell combines it with cellSize to find
     * a slot's offset inside its cell.
     */
    public CellStore (IndexFile2 file, int baseOffset, int cellSize) {
        this.file = file;
        this.baseOffset = baseOffset;
        this.cellSize = cellSize;
        this.cellBuffer = new int[this.cellSize];
    }
    
    /**
     * Reads the int stored at slot pos and rejects it when it points to pos or earlier, so a chain
     * walk always advances; reading 50 from slot 100 raises BackwardPointerException, while -1 is
     * returned as the end of the chain.
     */
    final int readNextPointer(int pos) throws IOException {
        try
        {
        // get forward pointer:
        int cellPointer = file.readCell(pos);
        if (cellPointer > -1 && cellPointer <= pos)
        {
            throw new BackwardPointerException(pos, cellPointer);
        }
        return cellPointer;
        }
        catch (IOException e)
        {
            System.out.println("Exception while readForwardPointer " + pos);
            throw e;
        }
    }
    /**
     * Mirrors readNextPointer: a stored previous link must lie strictly before its slot, so
     * reading 120 from slot 100 raises ForwardPointerException.
     */
    final int readPreviousPointer(int pos) throws IOException {
        try
        {
        // get backward pointer:
        int cellPointer = file.readCell(pos);
        if (cellPointer > -1 && cellPointer >= pos)
        {
            throw new ForwardPointerException(pos, cellPointer);
        }
        return cellPointer;
        }
        catch (IOException e)
        {
            System.out.println("Exception while readBackwardPointer " + pos);
            throw e;
        }
    }
    
    /**
     * Follows next links until one is -1 and returns the start of the last cell; pos itself is
     * returned when it has no successor. The direction check in readNextPointer keeps this loop
     * from cycling.
     */
    private int followToEnd(int pos) throws IOException {
        boolean finished = false;
        int last = pos;
        while (!finished) {
            int temp = readNextPointer(last + CellClass.CELL_NEXT_CELL);
            if (temp != -1) last = temp;
            else finished = true;
        }
        return last;
    }
    
    /**
     * Walks previous links from pos until a cell of type 2 is reached, then steps once more
     * through that cell's previous link, which addresses a data slot of its owner; subtracting
     * CELL_DATA_START turns that slot into the owner's cell start, returned only when its type is
     * 0.
     */
    private int climbToWordCell(int pos) throws IOException {
        try
        {
        int type = file.readCell(pos + CellClass.CELL_TYPE);
        // climb up until word cell is found
        while (pos != -1 && type != 2)
        {
            pos = readPreviousPointer(pos + CellClass.CELL_PREVIOUS_CELL);
            if (pos != -1) type = file.readCell(pos + CellClass.CELL_TYPE);
        }
        // Reached when the walk ran out of previous links with the last type read not being 2.
        if (type != 2) return -1; // never found a word cell
        pos = readPreviousPointer(pos + CellClass.CELL_PREVIOUS_CELL);
        if (pos == -1) return -1;
        pos -= CellClass.CELL_DATA_START;
        
        // does the word exist as data?
        if (file.readCell(pos + CellClass.CELL_TYPE) == 0)
        {
            return pos;
        }
        return -1; // not found
        }
        catch (IOException e)
        {
            System.out.println("Exception while climbToWordCell " + pos);
            throw e;
        }
    }
    
    // retrieves one cell from the file, does not follow the forward/backward pointers
    private int[] retrieveDataCell(int pos) throws IOException {
        try
        {
        // Returns the shared cellBuffer rather than a new array, so its contents hold only until
        // the next call; a position of -1 yields null.
        if (pos == -1) return null;
        
        file.readCells(pos, cellBuffer);
        // Both links of the cell get the same direction checks as readNextPointer and
        // readPreviousPointer.
        if (cellBuffer[CellClass.CELL_NEXT_CELL] != -1 && cellBuffer[CellClass.CELL_NEXT_CELL] <= pos)
        {
            throw new BackwardPointerException(pos, cellBuffer[CellClass.CELL_NEXT_CELL]);
        }
        if (cellBuffer[CellClass.CELL_PREVIOUS_CELL] != -1 && cellBuffer[CellClass.CELL_PREVIOUS_CELL] >= pos)
        {
            throw new ForwardPointerException(pos, cellBuffer[CellClass.CELL_PREVIOUS_CELL]);
        }
        return cellBuffer;
        }
        catch (IOException e)
        {
            System.out.println("Exception while retrieveDataCell of " + pos);
            throw e;
        }
    }
    
    private void writeCell(int pos, int[] cell) throws IOException {
        file.writeCells(pos, cell);
    }
    
    final void markFree(int pos) throws IOException {
        // mark free by filling it with an impossible magic number
        file.fillCells(pos, 6, -1);
    }
    
    /**
     * Copies the cell at src to dest, then rewrites the references around it so they name dest:
     * the cell its first data entry points to, its successor, the slot its previous link
     * addresses, and for a chain tail the owner's cached tail. src is freed only after these
     * writes, so a failure part way leaves the old cell in place.
     */
    public void moveCell(int src, int dest) throws IOException {
        synchronized (this) {
            int[] cell = null;
            try {
                // cell is the shared cellBuffer, so it must not be relied on after another
                // retrieveDataCell call.
                cell = retrieveDataCell(src);
                
                // Writing dest first lets climbToWordCell below read the moved cell at its new
                // place.
                writeCell(dest, cell);
                
                if (cell[CellClass.CELL_TYPE] == CellClass.DATA_CELL && cell[CellClass.CELL_DATA_START] != -1)
                {
                    // The cell named by the first data entry gets dest + CELL_DATA_START at its
                    // offset 1, so its reference to this owner follows the move.
                    file.writeCell(cell[CellClass.CELL_DATA_START]+1, dest + CellClass.CELL_DATA_START);
                }
                
                // update pre-cells and direct neighbours
                if (cell[CellClass.CELL_NEXT_CELL] != -1)
                {
                    // The successor's offset 1 is set to dest, so its link back follows the move.
                    file.writeCell(cell[CellClass.CELL_NEXT_CELL]+1, dest);
                }
                if (cell[CellClass.CELL_PREVIOUS_CELL] != -1)
                {
                    // The slot addressed by the previous link is rewritten to dest +
                    // CELL_NEXT_CELL, so the reference leading into this cell names the new place.
                    file.writeCell(cell[CellClass.CELL_PREVIOUS_CELL], dest + CellClass.CELL_NEXT_CELL);
                }
                
                // additional update for dangling word root data
                if ((cell[CellClass.CELL_TYPE] == CellClass.WORD_CELL || cell[CellClass.CELL_TYPE] == -1) && cell[CellClass.CELL_NEXT_CELL] == -1)
                {
                    // For a chain tail, the owner's slot at CELL_DATA_START + 1 caches the last
                    // chain cell, as addDataToWord keeps it, so it is repointed when it still
                    // names src.
                    int word = climbToWordCell(dest);
                    if (readNextPointer(word + CellClass.CELL_DATA_START + 1) == src)
                    {
                        file.writeCell(word + CellClass.CELL_DATA_START + 1, dest);
                    }
                }
                
                // mark the old cell free
                markFree(src);
            } catch (IOException e) {
                System.out.println("Exception while moveCell from " + src + " to " + dest);
                // cell stays null when the failure happened while reading src.
                if (cell != null)
                System.out.println("NEXT_CELL: " + cell[CellClass.CELL_NEXT_CELL]
                    + ", PREVIOUS_CELL: " + cell[CellClass.CELL_PREVIOUS_CELL]
                    + ", CELL_TYPE: " + cell[CellClass.CELL_TYPE]
                    + ", CELL_DATA_START: " + cell[CellClass.CELL_DATA_START]
                    + ", CELL_DATA_START+1: " + cell[CellClass.CELL_DATA_START + 1]);
                throw e;
            }
        }
    }

    /**
     * Decides whether the cell at pos is still reachable: its previous link must be set, the slot
     * that link addresses must point back to pos, and a link from a cell's first data slot must
     * come from a DATA_CELL. Cells failing the last two checks are marked free as a side effect; a
     * -1 previous link returns false without writing.
     */
    public boolean verifyDataCell(int pos) throws IOException {
        synchronized (this) {
            try
            {
                int pre_cell = readPreviousPointer(pos+CellClass.CELL_PREVIOUS_CELL);
                if (pre_cell == -1) return false; // dead
                
                int follower = readNextPointer(pre_cell);
                
                if (follower != pos)
                {
                    // dead cell, mark free
                    markFree(pos);
                    return false;
                }
                
                // first cell in data block, data cell and type of pre cell is data?
                if ((pre_cell - baseOffset) % cellSize == CellClass.CELL_DATA_START && file.readCell(pre_cell-CellClass.CELL_DATA_START+CellClass.CELL_TYPE) != CellClass.DATA_CELL)
                {
                    System.out.println("Dead data cell previous cell coinciding with data in other cell (caught!)");
                    
                    // dead cell, mark free
                    markFree(pos);
                    return false;
                }
                
                // cell is alive
                return true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Appends data to the chain containing pos: the first -1 entry of the last cell is filled,
     * otherwise a new cell of type -1 holding data is chained after it. Returns the chain's last
     * cell, which addDataToWord stores as the new tail.
     */
    private int addDataCell(int pos, int data) throws IOException {
        // find end of block
        int dataBlock = followToEnd(pos);

        // look for free cell
        int[] cell = retrieveDataCell(dataBlock);
        boolean free = false;
        for (int i = CellClass.CELL_DATA_START; i < cellSize && !free; i++) {
            if (cell[i] == -1) {
                // free entry found
                // no re-read required, fill data entry
                free = true;
                // The loop condition stops at the first free entry, so data is written only once.
                file.writeCell(dataBlock + i, data);
            }
        }
        if (!free) {
            // chain a new cell holding the data
            int newCell = allocateChainedCell(dataBlock, data, -1);
            // The new cell's previous link already names dataBlock; this sets the forward link so
            // the chain reads in both directions.
            file.writeCell(dataBlock+CellClass.CELL_NEXT_CELL, newCell);
            dataBlock = newCell;
        }
        
        // last cell of the data block
        return dataBlock;
    }
    
    /**
     * Appends a cell filled with -1 at the end of the file and sets its previous link and type;
     * the caller must link it from its predecessor.
     */
    final int allocateCell(int pos, int type) throws IOException {
        int newCell = file.appendCells(cellSize, -1);
        
        file.writeCell(newCell+CellClass.CELL_PREVIOUS_CELL, pos);
        file.writeCell(newCell+CellClass.CELL_TYPE, type);
        return newCell;
    }
    
    private int allocateChainedCell(int prevCell, int data, int type) throws IOException {
        int newCell = allocateCell(prevCell, type);
        file.writeCell(newCell+CellClass.CELL_DATA_START, data);
        return newCell;
    }
    
    /**
     * Finds the word cell through WordSearch, then reads its slot at CELL_DATA_START + 1 as the
     * chain tail, so appending starts near the end rather than at the head; the returned last cell
     * is written back so the tail stays current after a new cell is chained.
     */
    public void addDataToWord(int pos, String word, int data) throws IOException {
        synchronized (this) {
            // search the word to retrieve the word cell
            try
            {
            WordSearch ws = new WordSearch(this, pos);
            int cell = ws.searchWord(word, true);
            int d = addDataCell(readNextPointer(cell
                + CellClass.CELL_DATA_START + 1), data); // read pointer of first data
            file.writeCell(cell + CellClass.CELL_DATA_START + 1,
                d); // update pointer of first data
            }
            catch (IOException e)
            {
                System.out.println("Exception while addDataToWord, pointer start: " + pos + ", word: " + word + ", dataIndex: " + data);
                throw e;
            }
        }
    }
    
    public int findWordCell(int dPointer, TreeSet aKeywords) throws IOException {
        synchronized (this) {
            // search the word to retrieve the word cell
            WordSearch ws = new WordSearch(this, dPointer);
            int retval = ws.searchKeywords(aKeywords);
            return retval;
        }
    }
    
    private int writeDataSet(int wordCell, TreeSet wd) throws IOException {
        int cell = wordCell;
        Iterator iter = wd.iterator();
        int ctr = 3;
        while (iter.hasNext()) {
            int data = ((Integer)iter.next()).intValue();
            
            if (ctr < cellSize) {
                // inside
                file.writeCell(cell + ctr, data);
            }
            else {
                // chain to next cell
                int newCell = allocateChainedCell(cell, data, -1);
                file.writeCell(cell+CellClass.CELL_NEXT_CELL, newCell);
                cell = newCell;
            }
            ctr++;
        }
        return cell;
    }
    
    
    /**
     * Allocates a cell of type 0 whose previous link is wordCell; no forward link is written here.
     */
    public int createCell (int wordCell) throws IOException {
        synchronized (this) {
            int newCell = allocateCell(wordCell, 0);
            return newCell;
        }
    }
    
    /**
     * A -1 root returns an empty iterator without taking the lock; otherwise the iterator runs
     * over a set built fresh from the data chain, in ascending order without duplicates.
     */
    public java.util.Iterator getDataIterator (int dPointer, String word) throws IOException {
        if (dPointer == -1) {
            // no root
            return new TreeSet().iterator();
        }
        synchronized (this) {
            WordSearch ws = new WordSearch(this, dPointer);
            // search word cell
            int wCell = ws.searchWord(word, false);
            
            TreeSet wd = retrieveDataFromWord(wCell);
            
            return wd.iterator();
        }
    }

    /**
     * Starts from the next link stored in the word cell's CELL_DATA_START slot and collects each
     * non -1 entry from index 3 of each chain cell into a TreeSet, which sorts and drops
     * duplicates; a wordCell of -1 yields an empty set.
     */
    final TreeSet retrieveDataFromWord(int wordCell) throws IOException {
        // wordCell must be the word cell of an exact found word, this is not
        // checked here
        int nextCell = -1;
        try
        {
        TreeSet wd = new TreeSet();
        int cellNr = wordCell;
        if (cellNr != -1)
        {
            // first data cell, just behind the word cell:
            nextCell = readNextPointer(cellNr + CellClass.CELL_DATA_START);
        }
        while (nextCell != -1) { // all cells
            // read a cell
            int[] cell = retrieveDataCell(nextCell);
            // The next link is copied out before the loop because cell is the shared buffer reused
            // by the next retrieveDataCell call.
            nextCell = cell[CellClass.CELL_NEXT_CELL];
            for (int j = 3; j < cell.length; j++)
            {
                // inside this cell, extract the data:
                if (cell[j] != -1)  // skip unused entries
                {
                    // add to our treeset
                    wd.add(new Integer(cell[j]));
                }
            }
        }
        return wd;
        }
        catch (IOException e)
        {
            System.out.println("Exception while retrieveDataFromWord of word pointer " + wordCell + ", data pointer " + nextCell);
            throw e;
        }
    }
}
