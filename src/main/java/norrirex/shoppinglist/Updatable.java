/*
 * Single-method callback interface for objects that can refresh themselves.
 */
package norrirex.shoppinglist;

public interface Updatable
{
  void update();
}
