/*
 * Submenu of cookbooks to move recipe-manager recipes into, rebuilt on each selection report. It
 * is enabled only for a selection in an editable cookbook. The default-cookbook item comes first,
 * then each listed cookbook under its stored name, with its title as the action command.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class MoveToCookbookMenu
    extends JMenu
    implements SelectionHandler2
{
    ItemSelection selection;
    final MainMenuBar owner;

    public MoveToCookbookMenu( MainMenuBar owner )
    {
	super( Messages.getMessage( "moveToCookbookSubmenu" ) );
	this.owner = owner;
    }

    @Override
    public void handleSelection( ItemSelection selection )
    {
	this.selection = selection;
	if( isMoveEnabled( selection ) )
	{
	    setEnabled( true );
	    rebuildItems();
	} else {
	    removeAll();
	    setEnabled( false );
	}
    }

    public boolean isMoveEnabled( ItemSelection selection )
    {
	// Items are rebuilt here even when moving turns out to be disabled; handleSelection then
	// clears them.
	rebuildItems();
	return selection.hasSelection() && selection.isRecipeManager()
	    && selection.isCookbookEditable();
    }

    public void rebuildItems()
    {
	removeAll();

	MoveToCookbookItemListener itemListener
	    = new MoveToCookbookItemListener( this );
	JMenuItem item;


	item = new JMenuItem( Messages.getMessage( "defaultCookbookItem" ) );
	item.setActionCommand( null );
	item.addActionListener( new MoveToDefaultCookbookListener( this ) );
	add( item );


	Iterator iterator = Cookbook2.listCookbooks( 2 ).iterator();
	while( iterator.hasNext() )
	{
	    try
	    {
		String title = (String) iterator.next();
		item = new JMenuItem( Cookbook2.readCookbookName( title ) );
		item.setActionCommand( title );
		item.addActionListener( itemListener );
		add( item );
	    } catch( IOException e ) {
		continue;
	    }
	}
    }
}
