package norrirex.shoppinglist;

/**
 * Callback receiving an index
 */
public interface IndexHandler {
	/**
	 * Receives an index chosen by the caller.
	 */
	public void handle(int index);
}
