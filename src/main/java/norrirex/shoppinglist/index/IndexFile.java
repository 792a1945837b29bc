package norrirex.shoppinglist.index;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Index file made of 4-byte cells. Writes are serialized on the lock object;
 * reads only synchronize on the backing file.
 */
public abstract class IndexFile
{
    /**
     * All sizes and offsets in this class are counted in 4-byte cells, not bytes.
     */
    protected final int headerSize;
    protected final int dataOffset;
    protected final int cellSize;
    protected final int cellsPerPage; // cells in a page

    protected final File file;
    protected RandomAccessFile raf;
    protected Header header;
    protected IndexStore index;
    protected abstract IndexStore createIndex(int headerSize, int dataOffset, int cellSize);
    /**
     * Writers take lock, then raf, always in that order. Readers take only raf, so each single
     * write is atomic to readers but a series of writes is not.
     */
    protected Object lock = new Object();

    protected IndexFile(File backingFile, int headerSize, int dataOffset, int cellSize, int cellsPerPage) throws IOException
    {
        file = backingFile;
        this.headerSize = headerSize;
        this.dataOffset = dataOffset;
        this.cellSize = cellSize;
        this.cellsPerPage = cellsPerPage;

        // The file is opened first because the header and the store both work through raf.
        raf = new RandomAccessFile(file, "rw");
        header = createHeader(headerSize, dataOffset, cellSize, cellsPerPage);
        index = createIndexFor(headerSize, dataOffset, cellSize);

        // The header is marked busy only after the new header and empty store have been written.
        initialize();
    }

    /**
     * Connects to an index file, reading the layout from its header.
     */
    protected IndexFile(File backingFile) throws IOException
    {
        // Layout comes from the existing header. Cell count holds headerSize, used count holds
        // dataOffset, max size holds cellSize, and free start holds cellsPerPage.
        this.file = backingFile;
        this.raf = new RandomAccessFile(file, "rw");
        this.header = newHeader();
        this.headerSize = header.getCellCount();
        this.dataOffset = header.getUsedCount();
        this.cellSize = header.getMaxSize();
        this.cellsPerPage = header.getFreeStart();
        // Uses createIndex rather than createIndexFor, so the existing store is not flushed on
        // open.
        index = createIndex(headerSize, dataOffset, cellSize);
    }

    private void initialize() throws IOException {
        header.markBusy();
    }

    public void flush() throws IOException {
        // force(true) also writes file metadata such as length, not just content.
        raf.getChannel().force(true);
    }

    /**
     * Puts the key and its page number into the key index.
     */
    public void put(String key, int page) throws IOException {
        index.put(key, page);
    }

    protected int lookup(String key) throws IOException {
        return index.get(key);
    }

    /**
     * Call to close the backing file.
     */
    public void close() throws IOException {
        // Flushing before closing makes sure written cells reach the disk first.
        flush();
        raf.close();
    }

    /**
     * A missing file, a file shorter than 4 bytes, or any read error gives false.
     */
    public static boolean isValid(File backingFile) {
        boolean result = false;

        if (backingFile.exists()) {
            try {
                RandomAccessFile r = null;
                try {
                    r = new RandomAccessFile(backingFile, "r");
                    result = (r.readInt() == 1);
                } finally {
                    if (r != null) r.close();
                }
            } catch (IOException e) {
                result = false;
            }
        }

        return result;
    }

    protected Header getHeader() {
        return header;
    }

    protected Header createHeader(
        int headerSize, int dataOffset, int cellSize, int cellsPerPage) throws IOException
    {
        Header h = newHeader();
        h.initialize(headerSize, dataOffset, cellSize, cellsPerPage);
        return h;
    }

    protected IndexStore createIndexFor(int headerSize, int dataOffset, int cellSize) throws IOException
    {
        IndexStore index = createIndex(headerSize, dataOffset, cellSize);
        index.flush();
        return index;
    }

    protected Header newHeader() {
        return new Header(this);
    }

    public int getSize() throws IOException {
        // Truncates, so a 10-byte file reports 2 cells.
        return ((int )raf.length() / 4);
    }

    public void setSize(int cells) throws IOException {
        // The length is computed as cells * 4 in int arithmetic.
        raf.setLength(cells * 4);
    }

    /**
     * Returns the value stored on the specified offset cell.
     */
    protected int readCell(int offsetCell) throws IOException
    {
        int result ;
        synchronized (raf) {
            // The byte position is offsetCell * 4, so cell 3 starts at byte 12.
            raf.seek(offsetCell * 4);
            result = raf.readInt();
        }

        return result;
    }

    /**
     * Reads the values stored from the specified offset cell on
     * into the given array.
     *
     * @return the parameter passed for array
     */
    protected int[] readCells(int offsetCell, int[] array) throws IOException
    {
        // The whole array is read under one raf lock, so no writer can seek in between.
        synchronized (raf) {
            raf.seek(offsetCell * 4);
            for (int i = 0; i < array.length; i++) {
                array[i] = raf.readInt();
            }
        }

        return array;
    }

    protected void writeCells(int offsetCell, int[] cells) throws IOException {
        synchronized (lock) {        
            // The bytes are built before raf is locked, so readers wait only for the seek and the
            // write.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < cells.length; i++) {
                dos.writeInt(cells[i]);
            }
            dos.flush();
            dos.close();
            byte[] array = baos.toByteArray();

            synchronized (raf) {
                raf.seek(offsetCell * 4);
                raf.write(array, 0, cells.length * 4);
            }
        }
    }

    /**
     * Fills a range of cells with a number.
     *
     * @throws IOException if fails to write to raf
     */
    protected void fillCells(int offsetCell, int cellCount, int value) throws IOException {
        // A cellCount of 0 writes nothing.
        synchronized (lock) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < cellCount; i++) {
                dos.writeInt(value);
            }
            dos.flush();
            dos.close();
            byte[] array = baos.toByteArray();

            synchronized (raf) {
                raf.seek(offsetCell * 4);
                raf.write(array, 0, cellCount * 4);
            }
        }
    }

    /**
     * Appends an array of cells to the end of the file.
     *
     * @return the offset cell of the new array
     * @throws IOException if fails to write to raf
     */
    protected int appendCells(int cellCount, int value) throws IOException
    {
        int n;
        synchronized (lock) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < cellCount; i++) {
                dos.writeInt(value);
            }
            dos.flush();
            dos.close();
            byte[] array = baos.toByteArray();

            synchronized (raf) {
                long curSize = raf.length();
                // Checks that the data area after headerSize + dataOffset is whole cells. With 4 +
                // 4 and cellSize 8, a 96-byte file is 24 cells, and 16 % 8 == 0 passes. A 100-byte
                // file gives 17 % 8 and throws before anything is written.
                if (curSize > headerSize + dataOffset) {
                    if (((curSize / 4) - headerSize - dataOffset) % cellSize != 0)
                        throw new FileSizeException((int )(curSize / 4), headerSize + dataOffset, cellSize);
                }

                // The length is read and the append is written under the same raf lock, so two
                // appends cannot get the same offset.
                raf.seek(curSize);
                raf.write(array, 0, cellCount * 4);
                // Returns the old end in cells. A 96-byte file returns 24, the first of the new
                // cells.
                n = (int)curSize / 4;
            }
        }

        return n;
    }

    /**
     * Writes the specified value into the cell on the backing file specified
     * by the offset cell.
     */
    protected void writeCell(int offsetCell, int value) throws IOException {
        // Takes both locks in the same order as the other writers.
        synchronized (lock) {
            synchronized (raf) {
                raf.seek(offsetCell * 4);
                raf.writeInt(value);
            }
        }
    }

    /**
     * Reads bytes from the backing file beginning from offset cell and
     * inserts them into output parameter output.
     *
     * @return the output parameter
     */
    protected byte[] readBytes(int offsetCell, byte[] output, int start, int size) throws IOException
    {
        synchronized (raf) {
            raf.seek(offsetCell * 4);
            // Near the end of the file fewer than size bytes may be read. Unfilled bytes in output
            // keep their previous contents.
            raf.read(output, start, size);
        }

        return output;
    }

    protected void writeBytes(int offsetCell, byte[] data) throws IOException {
        synchronized (lock) {
            synchronized (raf) {
                raf.seek(offsetCell * 4);
                // The length of data need not be a multiple of 4. Only the start is cell-aligned.
                raf.write(data);
            }
        }
    }
}
