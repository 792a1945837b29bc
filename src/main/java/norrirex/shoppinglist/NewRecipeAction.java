/*
 * Menu item that calls the recipe manager view's newRecipe. It is enabled on the recipe manager
 * tab whenever the cookbook is editable, with or without a selection.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class NewRecipeAction
    extends StateAwareItem
{
    final MainMenuBar owner;

    public NewRecipeAction( MainMenuBar owner )
    {
	super( owner, Messages.getMessage( "newRecipeItem" ) );
	this.owner = owner;
    }

    @Override
    public boolean isEnabledFor( ItemSelection selection )
    {
	return selection.isRecipeManager()
	    && selection.isCookbookEditable();
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	owner.frame.getRecipeManagerPanel().getView().newRecipe();
    }
}
