/*
 * Menu item that deletes from whichever panel holds the selection, calling either the recipe
 * manager view's deleteRecipes or the direct-access view's deleteRecipe.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class DeleteRecipeAction2
    extends StateAwareItem
{
    final MainMenuBar owner;

    public DeleteRecipeAction2( MainMenuBar owner )
    {
	super( owner, Messages.getMessage( "deleteRecipeItem" ) );
	this.owner = owner;
    }

    @Override
    public boolean isEnabledFor( ItemSelection selection )
    {
	// The label is switched while enablement is evaluated, so it already matches the active panel
	// when the menu is shown.
	if( selection.isDirectAccess() )
	    setText( Messages.getMessage( "deleteDARecipeItem" ) );
	else
	    setText( Messages.getMessage( "deleteRecipeItem" ) );
	// A recipe-manager selection also needs an editable cookbook; a direct-access selection needs
	// only to exist.
	return selection.hasSelection()
	    && ( selection.isRecipeManager() && selection.isCookbookEditable()
		 || selection.isDirectAccess() );
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	if( selection.isRecipeManager() )
	{
	    owner.frame.getRecipeManagerPanel().getView()
		.deleteRecipes();
	} else if( selection.isDirectAccess() ) {
	    owner.frame.getDirectAccessPanel().getView()
		.deleteRecipe();
	}
    }
}
