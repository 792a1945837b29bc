/*
 * Menu item enabled whenever the supermarkets tab is active. It tells that panel's tree to delete
 * a supermarket and does not check for a selection itself.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class DeleteSupermarketAction
    extends StateAwareItem
{
    final MainMenuBar owner;

    public DeleteSupermarketAction( MainMenuBar owner )
    {
	super( owner, Messages.getMessage( "deleteSupermarketItem" ) );
	this.owner = owner;
    }

    @Override
    public boolean isEnabledFor( ItemSelection selection )
    {
	return selection.isSupermarkets();
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	owner.frame.getSupermarketsPanel().getTree().deleteSupermarket();
    }
}
