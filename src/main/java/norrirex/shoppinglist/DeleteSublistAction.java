/*
 * Menu item enabled whenever the sublist manager tab is active. It tells that panel's list to
 * delete sublists and does not check for a selection itself.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class DeleteSublistAction
    extends StateAwareItem
{
    final MainMenuBar owner;

    public DeleteSublistAction( MainMenuBar owner )
    {
	super( owner, Messages.getMessage( "deleteSublistItem" ) );
	this.owner = owner;
    }

    @Override
    public boolean isEnabledFor( ItemSelection selection )
    {
	return selection.isSublistManager();
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	owner.frame.getSublistManagerPanel().getList().deleteSublists();
    }
}
