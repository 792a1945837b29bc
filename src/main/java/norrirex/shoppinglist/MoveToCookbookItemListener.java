/*
 * Passes the clicked item's action command, the cookbook title stored when the move submenu was
 * built, to the recipe manager view's moveRecipes.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveToCookbookItemListener
    implements ActionListener
{
    final MoveToCookbookMenu menu;

    MoveToCookbookItemListener( MoveToCookbookMenu menu )
    {
	this.menu = menu;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	menu.owner.frame.getRecipeManagerPanel()
	    .getView().moveRecipes( event.getActionCommand() );
    }
}
