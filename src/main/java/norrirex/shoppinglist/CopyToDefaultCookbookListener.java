/*
 * Runs when the default-cookbook entry of the copy submenu is chosen for a recipe-manager
 * selection, calling the view's copyRecipesToCookbook without using the event.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyToDefaultCookbookListener
    implements ActionListener
{
    final CopyToCookbookMenu menu;

    CopyToDefaultCookbookListener( CopyToCookbookMenu menu )
    {
	this.menu = menu;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	menu.owner.frame.getRecipeManagerPanel()
	    .getView().copyRecipesToCookbook();
    }
}
