package norrirex.shoppinglist;

/**
 * Listener of the menus of a MenuPanel (the menus of the days of the
 * calendar): see MenuPanel.addDataListener.
 */
public interface MenuDataListener {

	/** the menus or their recipes changed */
	public void onDataChanged();

	/** the menus were saved */
	public void onSaved();

	/** the menus were closed */
	public void onClosed();

	/** a menu was added */
	public void onAdded();

	/** a menu was deleted */
	public void onDeleted();

	/** a menu was renamed */
	public void onUpdated();

	/** menus were moved */
	public void onMoved();
}
