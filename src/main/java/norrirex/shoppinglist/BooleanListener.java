/*
 * Callback for code that must react when a boolean state is switched on or off.
 */
package norrirex.shoppinglist;

public interface BooleanListener {
  public void onStateChanged(boolean state);
}
