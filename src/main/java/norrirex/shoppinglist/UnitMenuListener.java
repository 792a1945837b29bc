/*
 * Callbacks to rebuild a menu, mark a selected index, or toggle its items.
 */
package norrirex.shoppinglist;

public interface UnitMenuListener
{
	public void refresh();

	public void select(int index);

	public void disableItems();

	public void enableItems();
}
