/*
 * Reports a corrupted index whose size past the header is not a whole number of cells.
 */
package norrirex.shoppinglist.index;

public class FileSizeException extends IndexException
{
    public FileSizeException(int fileSize, int headerSize, int cellSize) {
        super("Data corrupted - the file size " + fileSize + " minus header " +
            headerSize + " is not a multiple of the cell size " + cellSize);
    }
}
