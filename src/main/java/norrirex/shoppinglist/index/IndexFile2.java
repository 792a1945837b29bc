package norrirex.shoppinglist.index;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import norrirex.shoppinglist.ShoppingList;

public abstract class IndexFile2 extends IndexFile {
    protected HashedIndex index2;
    protected CellStore cells;
    
    protected int mode; // 0: no transaction, 1: transaction
    
    protected IndexFile2 (File ncf, int mins, int maxs, int cs, int freeStart)
         throws IOException {
            super(ncf, mins, maxs, cs, freeStart);
            index2 = (HashedIndex)index;
            cells = createCells(mins + maxs, cs);
            mode = 0;
        }
    protected IndexFile2 (File ncf) throws IOException {
        super(ncf);
        index2 = (HashedIndex)index;
        cells = createCells(headerSize + dataOffset, cellSize);
        mode = header.getGarbageCount(); // keep previous mode
    }
    
    public HashedIndex initialize() { return index2; }
    
    public CellStore getCells() { return cells; }
    
    @Override
    protected IndexStore createIndex (int freeStart, int cellStart, int mins) {
        return new HashedIndex(this, freeStart, cellStart);
    }
    
    protected CellStore createCells (int cellStart, int mins) {
        return new CellStore(this, cellStart, mins);
    }
    
    public boolean isActive() {
        // 0: no transaction, 1: active transaction
        return mode != 0;
    }
    public void beginTransaction() throws IOException {
        if (mode != 1)
        {
            header.setGarbageCount(1);
            mode = 1;
        }
    }
    public void endTransaction() throws IOException {
        if (mode != 0)
        {
            header.setGarbageCount(0);
            mode = 0;
        }
    }
    
    /**
     * Finds a free dead data cell location, starting from the given cell position.
     * @param free The given cell location.
     * @param higherThan The result must be lower than this value.
     * @return A free data cell position or -1
     */
    public int findFreeCell(int free, int higherThan) throws IOException {
        // free cell must be lower than given parameter and of a dead data cell
        
        if (free == -1)
        {
            return -1; // nothing to do
        }
        
        while (cells.verifyDataCell(free) && free < higherThan) {
            // not free, search next free entry
            ShoppingList.getAppModel();
            if (FullTextIndexManager.isTracing()) {
                System.out.println("free " + free
                    + " is not free! search...");
            }
            free += cellSize;
        }
        
        // still higher?
        if (free >= higherThan) {
            return -1;
        }
        
        return free;
    }
    
    public boolean collectGarbage(ProgressListener listener) throws IOException {
        int end = getSize();
        int scanIndex = header.getScanPosition();
        if (scanIndex >= end) scanIndex = -1; // size changed, scan again from the beginning
        int higherThan = header.getFreeHead();
        if (higherThan >= scanIndex) higherThan = -1; // free again from the beginning
        
        final int progressUpdate = 200; // update progress indicator each 200 ms
        
        if (scanIndex == -1) {
            scanIndex = headerSize + dataOffset;
        }
        boolean timeOut = false;
        long startTime = new java.util.Date().getTime();
        long lastUpdate = startTime - progressUpdate; // force update
        while (scanIndex < end && !timeOut) {
            if ((new java.util.Date()).getTime() - lastUpdate > progressUpdate) {
                // update progress indicator
                if (listener != null) listener.onProgress(this, (double)(scanIndex - headerSize - dataOffset) / ((double)end - headerSize - dataOffset));
                lastUpdate = (new java.util.Date()).getTime();
            }
            if (cells.verifyDataCell(scanIndex)) {
                // data cell found
                // looking for free cell to copy to
                higherThan = findFreeCell(higherThan, scanIndex);
                if (higherThan > -1)
                {
                    cells.moveCell(scanIndex, higherThan);
                    
                    // free cell found, continue at next location
                    higherThan += cellSize;
                    header.setFreeHead(higherThan);
                }
            }
            else if (higherThan == -1)
            {
                // got a free cell, and no higher position is found
                // initial freeIndex
                higherThan = scanIndex;
                header.setFreeHead(higherThan);
            }
            
            scanIndex += cellSize;
            header.setScanPosition(scanIndex);
            
            // stop when time out
            if ((new java.util.Date()).getTime() - startTime > 1000) timeOut = true;
        }
        
        ShoppingList.getAppModel();
        if (FullTextIndexManager.isTracing()) {
            System.out
                .println("Garbage collection: "
                    + ((float)(scanIndex - headerSize - dataOffset) * 100) / (end - headerSize - dataOffset)
                    + "%");
        }
        if (scanIndex >= end) {
            int newCt = findFreeCell(higherThan, end);
            if (newCt > -1)
            {
                ShoppingList.getAppModel();
                if (FullTextIndexManager.isTracing()) {
                    System.out
                        .println("Shorten the index from " + end + " to "
                            + newCt);
                }
                setSize(newCt);
            }
            header.setScanPosition(-1); // reset
            header.setFreeHead(-1);
            endTransaction(); // no garbage, reset mode
            if (listener != null) listener.onProgress(this, 1.0);
        }
        flush();
        return isActive();
    }
}
