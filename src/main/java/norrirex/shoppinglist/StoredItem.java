package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * File that stores the basic information for an item
 *
 */
public class StoredItem
{
  public static String FLAG_ALL="4";
  public static String FLAG_HIDDEN_CODE="3";
  public static String FLAG_SOFT_CODE="2";
  public static String FLAG_SELECTED_CODE="1";
  public static String FLAG_NONE="0";
  
  protected String name;
  protected boolean selected;
  protected boolean hidden=false;
  protected boolean soft=false;
  private String dataFileName=null;
  protected boolean locked=false;
  protected String note=null;
  
  /**
   * Created once when the class loads, so saveData can place its files here.
   */
  public static final File TEMP_DIR=new File(SyncManager.getSyncDir(), "TempData");
  
  static{
    if(!TEMP_DIR.exists()) TEMP_DIR.mkdirs();
  }
  
  /**
   * The constructor making the equivalence between the
   * name string and the name of the stored item
   * @param name The item name
   * @param flag The item flag code
   */
  public StoredItem(String name, String flag)
  {
    this.name=name;
    applyFlags(flag);
  }

  /**
   * Store for future reference the data that was returned
   * from the synchronization server for this item
   * @param the_data The item data
   * @exception IOException Cannot create temporary file for the data
   */
  public void saveData(String the_data)
  throws IOException
  {
    if(the_data==null){
      dataFileName=null;
      return;
    }
    File the_temp_file=File.createTempFile("Item", ".tmp", TEMP_DIR);
    // Register the file for cleanup on exit
    the_temp_file.deleteOnExit();
    BufferedWriter the_writer=null;
    try{
      // UTF-8 is used for both writing and loading. On a failed write the previous file name stays
      // in place.
      the_writer=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(the_temp_file), "UTF-8"));
      the_writer.write(the_data, 0, the_data.length());
      the_writer.flush();
    }
    finally{
      if(the_writer!=null){
        the_writer.close();
        the_writer=null;
      }
    }
    dataFileName=the_temp_file.getName();
  }
  
  /**
   * Load the data that was returned from the synchronization
   * server for this item
   * @return The item data, or null when none was stored
   * @exception IOException Cannot read the temporary file for the data
   */
  public String loadData()
  throws IOException
  {
    if(dataFileName==null) return null;
    File the_temp_file=new File(TEMP_DIR, dataFileName);
    BufferedReader the_reader=null;
    try{
      the_reader=new BufferedReader(new InputStreamReader(new FileInputStream(the_temp_file), "UTF-8"));
      StringBuffer the_buffer=new StringBuffer();
      // Every line read, the last one included, is followed by "\n", so CRLF line endings come
      // back as "\n".
      String the_data=the_reader.readLine();
      while(the_data!=null){
        the_buffer.append(the_data+"\n");
        the_data=the_reader.readLine();
      }
      return the_buffer.toString();
    }
    finally{
      if(the_reader!=null){
        the_reader.close();
        the_reader=null;
      }
    }
  }
  
  /**
   * Set this item locked flag
   * @param flag The new value for this item lock flag
   */
  public void setLocked(boolean flag)
  {
    locked=flag;
  }
  
  /**
   * Get this item locked flag
   * @return The current value for this item lock flag
   */
  public boolean isLocked()
  {
    return locked;
  }
  
  /**
   * Set this item note
   * @param the_note The new value for this item note
   */
  public void setNote(String the_note)
  {
    note=the_note;
  }

  /**
   * Get this item note
   * @return The current value for this item note
   */
  public String getNote()
  {
    return note;
  }
  
  /**
   * Set the name for this item
   * @param name the name to be applied to this item
   */
  public void setName(String name)
  {
    this.name=name;
  }
  
  /**
   * Get the name of this item
   * @return the current recorded name
   */
  public String getName()
  {
    return name;
  }
  
  /**
   * Specifics for the selected state of this file
   * @return true if the file was selected by the user
   */
  public boolean isSelected()
  {
    return selected;
  }
  
  /**
   * Method to raise the applicable flags for this item
   * @param the_flag The one character string corresponding
   * 	to the selected state of this item
   */
  public void applyFlags(String the_flag)
  {
    // A null flag throws NullPointerException. "4" sets soft and hidden together, and an unknown
    // code clears all three flags.
    selected=the_flag.equals(FLAG_SELECTED_CODE);
    soft=the_flag.equals(FLAG_SOFT_CODE);
    hidden=the_flag.equals(FLAG_HIDDEN_CODE);
    if(the_flag.equals(FLAG_ALL)){
      soft=true;
      hidden=true;
    }
  }
  
  /**
   * The method to retrieve the flag code for this item.
   * The possible values are:
   * 	0: none
   * 	1: selected
   * 	2: soft
   * 	3: hidden
   * 	4: soft and hidden
   * @return a digit presenting the marking flags value
   */
  public String getFlagCode()
  {
    // Selected wins over the other flags, so a selected item never reports soft or hidden.
    if(selected) return FLAG_SELECTED_CODE;
    if(soft && hidden) return FLAG_ALL;
    if(soft) return FLAG_SOFT_CODE;
    if(hidden) return FLAG_HIDDEN_CODE;
    return FLAG_NONE;
  }

  
  public void markSelected()
  {
    selected=true;
    soft=false;
    hidden=false;
  }
  
  public void markHidden()
  {
    selected=false;
    soft=false;
    hidden=true;
  }
  
  /**
   * Hidden is left as it was, so a hidden item marked soft reports code "4".
   */
  public void markSoft()
  {
    selected=false;
    soft=true;
  }
  
  /**
   * Hidden is left as it was.
   */
  public void clearMarks()
  {
    selected=false;
    soft=false;
  }
  
  /**
   * The getter of the soft property of this stored item
   * @return the state of the soft flag
   */
  public boolean isSoft()
  {
    return soft;
  }
  
  /**
   * The getter of the hidden property of this stored item
   * @return the state of the hidden flag
   */
  public boolean isHidden()
  {
    return hidden;
  }
  
  /**
   * Delete all temporary item data files
   */
  public static void deleteTempFiles()
  {
    // Removes only files that match ItemFileFilter, that is, those saveData creates.
    File[] temp_files=TEMP_DIR.listFiles(new ItemFileFilter());
    for(int counter=0; counter<temp_files.length; counter++){
      temp_files[counter].delete();
    }
  }
  
}
