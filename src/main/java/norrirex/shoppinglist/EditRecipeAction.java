/*
 * Menu item enabled on the recipe manager tab when something is selected in an editable cookbook.
 * Choosing it calls the recipe manager view's previewRecipePrint.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class EditRecipeAction
    extends StateAwareItem
{
    final MainMenuBar owner;

    public EditRecipeAction( MainMenuBar owner )
    {
	super( owner, Messages.getMessage( "editRecipeItem" ) );
	this.owner = owner;
    }

    @Override
    public boolean isEnabledFor( ItemSelection selection )
    {
	return selection.isRecipeManager()
	    && selection.isCookbookEditable()
	    && selection.hasSelection();
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	owner.frame.getRecipeManagerPanel().getView().previewRecipePrint();
    }
}
