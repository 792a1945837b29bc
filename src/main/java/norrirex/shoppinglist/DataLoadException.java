/*
 * Checked exception that carries only a message text.
 */
package norrirex.shoppinglist;

public class DataLoadException extends Exception {

   public DataLoadException(String msg) {
      super(msg);
   }
}
