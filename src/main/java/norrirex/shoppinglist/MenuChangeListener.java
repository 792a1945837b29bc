package norrirex.shoppinglist;

/**
 * Listener of the changes of the program's data that the menus show:
 * see MenuPanel.addMenuListener.
 */
public interface MenuChangeListener {

	public void databaseChanged();

	public void cookbooksChanged();

	public void recipesChanged();

	public void unitsChanged();

	public void supermarketsChanged();

	public void groceriesChanged();

	/** the menus of the panel changed */
	public void menusChanged();
}
