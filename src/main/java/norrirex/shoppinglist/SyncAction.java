/*
 * Action that, when fired, only calls SyncManager.toggleCommTracking with true.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SyncAction extends AbstractAction
{
	final SupermarketEditorPanel owner;

	SyncAction( final SupermarketEditorPanel owner )
	{
		super();
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		SyncManager.toggleCommTracking( true );
	}
}
