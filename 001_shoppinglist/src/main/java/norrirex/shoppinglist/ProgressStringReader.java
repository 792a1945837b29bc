package norrirex.shoppinglist;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * A string reader that counts the characters read,
 * for progress reporting.
 */
public abstract class ProgressStringReader extends StringReader implements ProgressTask {
    
    /** The max count */
    int length;
    
    /** The current count */
    long charsRead = 0;
    
    /** Whether the task has finished */
    boolean done = false;
    
    /** Any error */
    Exception error = null;
    
    /**
     * The length is fixed at construction and is the upper bound for progress.
     */
    public ProgressStringReader(String contents) {        
        super(contents);
        this.length = contents.length();              
    }
    
    /**
    * Override the normal read() method so that progress
    * updates can be performed
    * @throws IOException if an i/o error occurs reading
    * @return the character read
    */
   public int read() throws IOException 
   {
      // End of stream (-1) is not counted.
      int ch = super.read();
      if (ch != -1)  {
         charsRead++;
      }
      return ch;
   }
 
   /**
    * Override the normal read() method so that progress
    * updates can be performed
    * @throws IOException if an i/o error occurs reading
    * @param chars the characters to read into
    * @return number of characers read
    */
   public int read(char[] chars) throws IOException 
   {
      int count = super.read(chars);
      if (count != -1)  {
         charsRead += count;;
      }
      return count;
   }

   
   /**
    * Override the normal read() method so that progress
    * updates can be performed
    * @throws IOException if an i/o error occurs reading
    * @param chars the characters to read into
    * @param offset the offset to read into
    * @param size size to read
    * @return number of characers read
    */
   public int read(char[] chars, int offset, int size) throws IOException 
   {
      int count = super.read(chars, offset, size);
      if (count != -1)  {
         charsRead += count;
      }
      return count;
   }

   /**
    * Override the normal reset() method so that progress
    * updates can be performed
    * @throws IOException if an i/o error occurs
    */
   public void reset() throws IOException 
   {
      // The count restarts at zero rather than following the reader's mark.
      super.reset();
      this.charsRead = 0;
   }


   /**
    * Override the normal skip() method so that progress
    * updates can be performed
    * @param count the number of characters to skip
    * @return the number of characters actually skipped
    * @throws IOException if an i/o error occurs
    */
   public long skip(long count) throws IOException 
   {
      long amount = super.skip(count);
      // Only the characters actually skipped are counted, which can be fewer than requested.
      charsRead += amount;
      return amount;
   }  
    
   // Interface methods
   
   public int getPercent()    
   {
       // Progress is reported in units of 50 characters, matching getMaxPercent. For example, 500
       // of 1000 characters gives 10 of 20.
       return (int) charsRead / 50;
   }
   
   public int getMaxPercent() 
   {
       // A string shorter than 50 characters gives a maximum of 0.
       return length / 50; 
   }
   
   public String getTitle() 
   {
       return null;
   } 
    
   public void cancel() 
   {
   }
    
   public boolean isDone() 
   {
       return done;
   }
    
   public boolean hasError() 
   {
       return error != null;
   }
    
   public Exception getError()
   {
       return error;
   }
   
   /**
    * Each run starts with the count, error and done flag cleared. Any exception from execute is
    * recorded instead of thrown, and done is set even after a failure, so callers must check
    * hasError.
    */
   public void run() 
   {
       this.error = null;
       this.charsRead = 0;
       this.done = false;
       try {
           execute();
       } catch (Exception e) {
           e.printStackTrace();
           this.error = e;
       }
       done = true;
   }
   
   public abstract void execute() throws IOException, ParserConfigurationException, SAXException;
    
}
