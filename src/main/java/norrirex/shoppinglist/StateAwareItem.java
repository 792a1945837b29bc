/*
 * Base for menu items that act as their own action listener and recompute their enabled state from
 * each reported selection through isEnabledFor. The last selection is kept for the subclasses'
 * actionPerformed.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

abstract class StateAwareItem
    extends JMenuItem
    implements ActionListener,
	       SelectionHandler2
{
    ItemSelection selection;
    final MainMenuBar owner;

    public StateAwareItem( MainMenuBar owner, String name )
    {
	super( name );
	this.owner = owner;
	addActionListener( this );
    }

    @Override
    public void handleSelection( ItemSelection selection )
    {
	this.selection = selection;
	setEnabled( isEnabledFor( selection ) );
    }

    public abstract boolean isEnabledFor( ItemSelection selection );
}
