package norrirex.shoppinglist;

/**
 * Listener for state changes
 */
public interface StateListener {
	/**
	 * Called when the state is dismissed
	 */
	void onDismiss();
	
	/**
	 * Called when the state is confirmed
	 */
	void onAccept();
}
