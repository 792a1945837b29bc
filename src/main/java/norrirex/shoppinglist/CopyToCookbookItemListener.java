/*
 * Passes the clicked item's action command, the cookbook title stored when the copy submenu was
 * built, to the recipe manager view's copyRecipes.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyToCookbookItemListener
    implements ActionListener
{
    final CopyToCookbookMenu menu;

    CopyToCookbookItemListener( CopyToCookbookMenu menu )
    {
	this.menu = menu;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	menu.owner.frame.getRecipeManagerPanel()
	    .getView().copyRecipes( event.getActionCommand() );
    }
}
