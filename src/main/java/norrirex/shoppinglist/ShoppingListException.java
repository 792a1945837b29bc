/*
 * Checked exception that carries only a message string.
 */
package norrirex.shoppinglist;

public class ShoppingListException extends Exception {

    public ShoppingListException(String message) {
	    super(message);
    }

}
