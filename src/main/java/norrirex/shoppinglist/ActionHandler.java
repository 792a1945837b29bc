/*
 * Contract for handlers that apply an action to a parameter array and reset.
 */
package norrirex.shoppinglist;

public interface ActionHandler{
	public boolean apply(Object[] params);
	public void reset();
}
