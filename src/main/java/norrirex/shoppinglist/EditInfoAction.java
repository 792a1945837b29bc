/*
 * Menu item that calls the recipe manager view's editCookbookInfo. It is enabled only on the
 * recipe manager tab, for an editable cookbook that is neither the default cookbook nor
 * unavailable.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class EditInfoAction
    extends StateAwareItem
{
    final MainMenuBar owner;

    public EditInfoAction( MainMenuBar owner )
    {
	super( owner, Messages.getMessage( "editInfoItem" ) );
	this.owner = owner;
    }

    @Override
    public boolean isEnabledFor( ItemSelection selection )
    {
	return selection.isRecipeManager()
	    && selection.isCookbookEditable()
	    && !selection.isDefaultCookbook()
	    && !selection.isCookbookUnavailable();
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	owner.frame.getRecipeManagerPanel().getView().editCookbookInfo();
    }
}
