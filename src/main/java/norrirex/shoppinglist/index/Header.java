/*
 * Gives named access to the fixed int slots 0 to 9 at the start of the index file: each getter
 * reads one slot and each setter writes one, with no caching. initialize lays the slots out for a
 * new file, and markBusy and markIdle switch slot 0 between 1 and 0.
 */
package norrirex.shoppinglist.index;

import java.io.IOException;

public class Header {
  private IndexFile file;
  public Header (IndexFile nFile) {
    file = nFile;
  }
  public int getFreeStart () throws IOException {
    return file.readCell(1);
  }
  /**
   * Returns slot 3, which initialize fills with minStoreSize.
   */
  public int getCellCount () throws IOException {
    return file.readCell(3);
  }
  /**
   * Returns slot 2, which initialize fills with cellCount.
   */
  public int getUsedCount () throws IOException {
    return file.readCell(2);
  }
  public int getMaxSize () throws IOException {
    return file.readCell(4);
  }
  
  /**
   * IndexFile2 keeps its transaction mode in this slot: 1 while a transaction is active, 0
   * otherwise.
   */
  public int getGarbageCount () throws IOException {
      return file.readCell(5);
  }
  
  public void setGarbageCount (int gc) throws IOException {
      file.writeCell(5, gc);
  }
  
  
  public int getScanPosition () throws IOException {
      return file.readCell(6);
  }
  
  public void setScanPosition (int sp) throws IOException {
      file.writeCell(6, sp);
  }
  
  
  public int getFreeHead () throws IOException {
      return file.readCell(7);
  }
  
  public void setFreeHead (int fh) throws IOException {
      file.writeCell(7, fh);
  }
  
  public int getLastCell () throws IOException {
      return file.readCell(8);
  }
  
  public void setLastCell (int lc) throws IOException {
      file.writeCell(8, lc);
  }
  
  
  public int getWordIndex () throws IOException {
      return file.readCell(9);
  }
  
  public void setWordIndex (int words) throws IOException {
      file.writeCell(9, words);
  }
  
  
  /**
   * Fills the first minStoreSize ints with -1 before writing the defaults, so slots 6, 7 and 9
   * stay -1 and read as unset; fsStart is written last.
   */
  protected void initialize (int minStoreSize, int cellCount, int maxStoreSize, int fsStart) throws IOException {
    // Initialise header
    
    // Header is 10 cells long, minStoreSize is plus prefix
    // planned storesize is max plus prefix
    file.fillCells(0, minStoreSize, -1);
    file.writeCell(0, 0); // mark idle
    file.writeCell(2, cellCount);
    file.writeCell(3, minStoreSize);
    // Max
    file.writeCell(4, maxStoreSize);
    file.writeCell(5, 0);
    file.writeCell(8, 0);
    
    // First free cell position
    file.writeCell(1, fsStart);
  }
  
  protected void markBusy () throws IOException {
      file.writeCell(0, 1);
  }
  
  protected void markIdle () throws IOException {
      file.writeCell(0, 0);
  }
}
