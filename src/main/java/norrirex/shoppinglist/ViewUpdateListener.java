/*
 * Model change listener that refreshes the owning MenuPanel2's menu after database, cookbook,
 * recipe, grocery or menu changes. It skips all of these while the shopping list is updating. Unit
 * and supermarket changes are ignored.
 */
package norrirex.shoppinglist;

class ViewUpdateListener
    implements MenuChangeListener
{
    final MenuPanel2 owner;

    ViewUpdateListener( MenuPanel2 owner )
    {
	this.owner = owner;
    }

    @Override
    public void databaseChanged()
    {
	// Database changes refresh only when the owner's tab pane also reports tab 5 as current.
	if( !owner.shoppingList.isUpdating()
		&& owner.container.getOwner().getCurrentTab() == 5 )
	{
	    owner.refreshMenu();
	}
    }

    @Override
    public void cookbooksChanged()
    {
	if( !owner.shoppingList.isUpdating() )
	    owner.refreshMenu();
    }

    @Override
    public void recipesChanged()
    {
	if( !owner.shoppingList.isUpdating() )
	    owner.refreshMenu();
    }

    @Override
    public void unitsChanged()
    {
    }

    @Override
    public void supermarketsChanged()
    {
    }

    @Override
    public void groceriesChanged()
    {
	if( !owner.shoppingList.isUpdating() )
	    owner.refreshMenu();
    }

    @Override
    public void menusChanged()
    {
	if( !owner.shoppingList.isUpdating() )
	    owner.refreshMenu();
    }
}
