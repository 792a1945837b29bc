package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * "Sort Categories" item of the cookbook menu: sorts the recipes of the
 * cookbook, rebuilds its categories and saves its index.
 */
class SortCategoriesAction
    extends StateAwareItem
{
    public SortCategoriesAction( MainMenuBar owner )
    {
	super( owner, Messages.getMessage( "sortCategoriesItem" ) );
    }

    @Override
    public boolean isEnabledFor( ItemSelection selection )
    {
	return selection.isRecipeManager()
	    && selection.isCookbookEditable()
	    && !selection.isEditing()
	    && !selection.isCookbookUnavailable();
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	try
	{
	    owner.frame.getCookbookPanel().getCookbookModel().saveAndRefresh();
	} catch( IOException e ) {
	    e.printStackTrace();
	    JOptionPane.showMessageDialog( null,
		    Messages.getMessage( "errorSavingCookbookMss" ) );
	}
    }
}
