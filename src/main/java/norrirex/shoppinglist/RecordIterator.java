package norrirex.shoppinglist;

import java.util.Iterator;

/**
 * A special iterator that includes the cookbook data file itself,
 * followed by the recipe files.
 */
class RecordIterator implements Iterator
{
	final CookbookSyncRecord owner;
	final Iterator recipes;
	boolean pendingCookbook;
	
	RecordIterator(CookbookSyncRecord record, Iterator recipes)
	{
		owner = record;
		this.recipes = recipes;
		
		// we do not add the cookbook data to the synchronized list
		// unless the cookbook has been initialized on the local side.
		pendingCookbook = owner.cookbook.isOpen();
	}
	
	@Override
	public boolean hasNext()
	{
		if(pendingCookbook)
			return true;
		else
			return recipes.hasNext();
	}

	@Override
	public Object next()
	{
		// When present, the cookbook entry always comes first and only once.
		if(pendingCookbook)
		{
			pendingCookbook = false;
			// the cookbook file has the reserved filename "cookbook.dat"
			return new StoredItem("cookbook.dat", StoredItem.FLAG_NONE);
		}
		else
		{
			Recipe recipe = (Recipe)recipes.next();
			// Only the recipe file's name is used, without its directory.
			return new StoredItem(recipe.getFile().getName(), StoredItem.FLAG_NONE);
		}
	}
	
	@Override
	public void remove()
	{
		//  not supported
	}
}
