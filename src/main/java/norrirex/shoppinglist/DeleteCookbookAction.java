/*
 * Menu item that asks the recipe manager view to delete the current cookbook. It is enabled only
 * on the recipe manager tab, when the cookbook is neither the default one nor unavailable.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class DeleteCookbookAction
    extends StateAwareItem
{
    final MainMenuBar owner;

    public DeleteCookbookAction( MainMenuBar owner )
    {
	super( owner, Messages.getMessage( "deleteCookbookItem" ) );
	this.owner = owner;
    }

    @Override
    public boolean isEnabledFor( ItemSelection selection )
    {
	return selection.isRecipeManager()
	    && !selection.isDefaultCookbook()
	    && !selection.isCookbookUnavailable();
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	owner.frame.getRecipeManagerPanel().getView().deleteCookbook();
    }
}
