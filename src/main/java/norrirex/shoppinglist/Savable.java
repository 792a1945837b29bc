package norrirex.shoppinglist;

/**
 * An interface for objects that can save their state.
 */
public interface Savable {
	/**
	 * Persists the implementor's current state.
	 */
	abstract public void save();
}
