/*
 * Runs when the default-cookbook entry of the move submenu is chosen, calling the recipe manager
 * view's moveRecipesToCookbook without using the event.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveToDefaultCookbookListener
    implements ActionListener
{
    final MoveToCookbookMenu menu;

    MoveToDefaultCookbookListener( MoveToCookbookMenu menu )
    {
	this.menu = menu;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	menu.owner.frame.getRecipeManagerPanel()
	    .getView().moveRecipesToCookbook();
    }
}
