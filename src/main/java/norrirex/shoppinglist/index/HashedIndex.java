package norrirex.shoppinglist.index;

import java.io.IOException;
import java.util.Date;
import java.util.TreeSet;

import norrirex.shoppinglist.AppUtils;

/**
 * A string value hashing index over a range of cells of an index file.
 * Each hash slot holds -1 or a pointer to the word cells of that slot.
 */
public class HashedIndex implements IndexStore
{
    private IndexFile2 store;
    private final int start;
    private final int size;
    final static int HASH_SIZE = 1;

    public HashedIndex(IndexFile2 indexFile, int start, int size) {
        this.store = indexFile;
        this.start = start;
        this.size = size;
    }

    @Override
    public void flush() throws IOException {
        store.fillCells(start, size, -1);
    }

    public int hash(String key) {
        int h = AppUtils.javaStringHash(key.toLowerCase()) % (size / HASH_SIZE);
        if (h < 0) h += (size / HASH_SIZE);
        return h + start / HASH_SIZE;
    }

    @Override
    public void put(String key, int value) throws IOException {
        int offset = hash(key) * HASH_SIZE;
        synchronized (this) {
            int hierarchyOffset = store.readCell(offset);
            if (hierarchyOffset == -1) {
                hierarchyOffset = store.getCells().createCell(offset);
                store.writeCell(offset, hierarchyOffset);
            }

            // write the word cell
            store.getCells().addDataToWord(hierarchyOffset, key.toLowerCase(), value);
        }
    }

    @Override
    public int get(String key) throws IOException {
        int offset = hash(key) * HASH_SIZE;
        return store.readCell(offset);
    }

    /**
     * GCs the specified store beginning at the offset specified.
     * Offsets are starting from the start of the backing file.
     * Stops after about a second and returns the next offset to process,
     * or -1 when the whole range is done.
     */
    public int purgeFrom(int gcOffset, TreeSet available, ProgressListener pl) throws IOException {
        int offset = gcOffset;
        if (offset == -1) offset = start;
        long bound = new Date().getTime();
        boolean busy = true;
        long nextProgressTime = bound - 200L;
        while (offset < (start + size) && busy) {
            if (new Date().getTime() - nextProgressTime > 200L) {
                if (pl != null) pl.onProgress(store, (double)(offset - start) / (double)size);
                nextProgressTime = new Date().getTime();
            }

            int rowPtr = store.readCell(offset);
            if (rowPtr != -1) {
                int newRowPtr = store.getCells().findWordCell(rowPtr, available);
                if (newRowPtr != rowPtr) {
                    store.writeCell(offset, newRowPtr);
                }
            }

            offset++;
            if (new Date().getTime() - bound > 1000L) {
                busy = false;
            }
        }

        if (offset >= (start + size)) {
            if (pl != null) pl.onProgress(store, 1d);
            offset = -1;
        }

        return offset;
    }
}
