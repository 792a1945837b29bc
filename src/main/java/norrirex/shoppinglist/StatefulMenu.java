/*
 * Top-level menu that recomputes its items' enabled state whenever it is opened and whenever the
 * frame's UI lock calls disableItems or enableItems. While the frame is editing, every direct menu
 * item except the owner's quit item is disabled. Otherwise all items are enabled, and each
 * registered handler then applies the menu bar's current selection, which may disable it again.
 */
package norrirex.shoppinglist;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;


class StatefulMenu
    extends JMenu
    implements MenuListener,
	       UnitMenuListener
{
    Vector submenus;
    final MainMenuBar owner;

    public StatefulMenu( MainMenuBar owner, String name )
    {
	super( name );
	submenus = new Vector();
	this.owner = owner;
	addMenuListener( this );
	owner.frame.uiLock.addListener( this );
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public void select( int panel )
    {
    }

    @Override
    public void disableItems()
    {
	refreshState();
    }

    @Override
    public void enableItems()
    {
	refreshState();
    }

    public void addSubmenu( SelectionHandler2 menu )
    {
	// Registering the same handler twice has no effect, so it gets a single update per refresh.
	if( submenus.indexOf( menu ) == -1 )
	    submenus.add( menu );
    }

    private void updateSubmenus( ItemSelection selection )
    {
	Iterator iterator = submenus.iterator();
	while( iterator.hasNext() )
	{
	    SelectionHandler2 menu = (SelectionHandler2) iterator.next();
	    menu.handleSelection( selection );
	}
    }

    @Override
    public void menuSelected( MenuEvent event )
    {
	refreshState();
    }

    @Override
    public void menuDeselected( MenuEvent event )
    {
    }

    @Override
    public void menuCanceled( MenuEvent event )
    {
    }

    private void refreshState()
    {
	Component[] items = getMenuComponents();

	if( owner.frame.isEditing() )
	{
	    for( int i = 0; i < items.length; i++ )
	    {
		// JMenu extends JMenuItem, so nested submenus are disabled here too.
		if( items[i] instanceof JMenuItem )
		{
		    JMenuItem item = (JMenuItem) items[i];

		    if( item != owner.quitItem )
			item.setEnabled( false );
		}
	    }
	} else {
	    // Enabling everything first lets the handlers called next decide the final state.
	    for( int i = 0; i < items.length; i++ )
		if( items[i] instanceof JMenuItem )
		    items[i].setEnabled( true );

	    updateSubmenus( owner.getMenuState() );
	}
    }
}
