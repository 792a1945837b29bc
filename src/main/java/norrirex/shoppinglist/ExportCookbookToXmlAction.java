/*
 * Menu item that calls the recipe manager view's exportCookbookPlain. It is enabled on the recipe
 * manager tab unless the cookbook is unavailable, including for the default cookbook and with
 * nothing selected.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class ExportCookbookToXmlAction
    extends StateAwareItem
{
    final MainMenuBar owner;

    public ExportCookbookToXmlAction( MainMenuBar owner )
    {
	super( owner, Messages.getMessage( "exportCookbookToXMLItem" ) );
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
	owner.frame.getRecipeManagerPanel().getView().exportCookbookPlain();
    }
}
