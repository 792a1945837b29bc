package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

/**
 * "Export Recipe" item of the recipes menu: exports the selected recipes
 * of the cookbook (or the current one) to a file.
 */
class ExportRecipeAction
    extends StateAwareItem
{
    public ExportRecipeAction( MainMenuBar owner )
    {
	super( owner, Messages.getMessage( "exportRecipeItem" ) );
    }

    @Override
    public boolean isEnabledFor( ItemSelection selection )
    {
	return selection.isRecipe();
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	owner.frame.getCookbookPanel().exportRecipes();
    }
}
