/*
 * Submenu of target cookbooks for copying recipes, rebuilt from each selection the menu bar
 * reports. For a recipe-manager selection, the items copy through the recipe manager view. For a
 * direct-access selection, they import the recipe and refresh the direct-access list. A built list
 * starts with the default-cookbook item, followed by one item per listed cookbook, labelled with
 * its stored name and carrying its title as the action command.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class CopyToCookbookMenu
    extends JMenu
    implements SelectionHandler2
{
    ItemSelection selection;
    final MainMenuBar owner;

    public CopyToCookbookMenu( MainMenuBar owner )
    {
	super( Messages.getMessage( "copyToCookbookSubmenu" ) );
	this.owner = owner;
    }

    @Override
    public void handleSelection( ItemSelection selection )
    {
	// Must be stored before isCopyEnabled runs, because that method rebuilds the items from this
	// field rather than from its argument.
	this.selection = selection;
	if( isCopyEnabled( selection ) )
	{
	    setEnabled( true );
	    rebuildItems();
	} else {
	    removeAll();
	    setEnabled( false );
	}
    }

    public boolean isCopyEnabled( ItemSelection selection )
    {
	rebuildItems();
	return selection.hasSelection()
	    && ( selection.isRecipeManager() || selection.isDirectAccess() );
    }

    public void rebuildItems()
    {
	removeAll();
	if( selection.isRecipeManager() )
	{
	    CopyToCookbookItemListener itemListener
		= new CopyToCookbookItemListener( this );
	    JMenuItem item;


	    item = new JMenuItem( Messages.getMessage( "defaultCookbookItem" ) );
	    // With a null command, Swing reports the item's text as the action command.
	    item.setActionCommand( null );
	    item.addActionListener( new CopyToDefaultCookbookListener( this ) );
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
	} else if( selection.isDirectAccess() ) {
	    CopyRecipeItemListener itemListener
		= new CopyRecipeItemListener( this );
	    JMenuItem item;


	    item = new JMenuItem( Messages.getMessage( "defaultCookbookItem" ) );
	    item.setActionCommand( null );
	    item.addActionListener( new CopyRecipeDefaultListener( this ) );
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
}
