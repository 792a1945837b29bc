/*
 * Handles a menu action by importing a recipe into the recipe manager view with a null argument,
 * then refreshing the direct-access recipe list.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyRecipeDefaultListener
    implements ActionListener
{
    final CopyToCookbookMenu menu;

    CopyRecipeDefaultListener( CopyToCookbookMenu menu )
    {
	this.menu = menu;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	menu.owner.frame.getRecipeManagerPanel()
	    .getView().importDirectAccessRecipe( null );
	// The refresh runs only after the import call has returned.
	menu.owner.frame.getDirectAccessPanel()
	    .getView().refreshRecipes();
    }
}
