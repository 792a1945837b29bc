/*
 * Menu item that calls the recipe manager view's exportCookbookEncrypted. It is enabled on the
 * recipe manager tab unless the cookbook is unavailable, including for the default cookbook and
 * with nothing selected.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class ExportCookbookAction
    extends StateAwareItem
{
    final MainMenuBar owner;

    public ExportCookbookAction( MainMenuBar owner )
    {
	super( owner, Messages.getMessage( "exportCookbookItem" ) );
	this.owner = owner;
    }

    @Override
    public boolean isEnabledFor( ItemSelection selection )
    {
	return selection.isRecipeManager()
	    && !selection.isCookbookUnavailable();
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	owner.frame.getRecipeManagerPanel().getView().exportCookbookEncrypted();
    }
}
