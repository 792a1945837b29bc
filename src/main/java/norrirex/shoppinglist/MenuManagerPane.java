/*
 * Scroll pane hosting a MenuPanel2 view with both scroll bars turned off, forwarding its lifecycle
 * calls to that view. A refresh saves the shopping list, a relayout reloads ingredients, an update
 * refreshes the menu, and a layout refresh reloads the database.
 */
package norrirex.shoppinglist;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;


public class MenuManagerPane
    extends JScrollPane
{
    private MenuPanel2     view;
    private MainTabbedPane owner;

    public MenuManagerPane( MainTabbedPane owner, ListContext dummyList )
    {
	this.owner = owner;
	setHorizontalScrollBarPolicy( ScrollPaneConstants
		.HORIZONTAL_SCROLLBAR_NEVER );
	setVerticalScrollBarPolicy( ScrollPaneConstants
		.VERTICAL_SCROLLBAR_NEVER );
	createView( dummyList );
	view.setControlState( false, false, false, false );
    }

    /**
     * Runs once from the constructor; every other method relies on view having been set here.
     */
    private void createView( ListContext dummyList )
    {
	view = new MenuPanel2( this, dummyList );
	setViewportView( view );
    }

    public boolean isScrollable() { return true; }

    public void refreshView()
    {
	view.saveShoppingList();
    }

    /** Saves the menus that changed; the window may then close. */
    public boolean canClose()
    {
	// The save runs first and the result is always true, so closing is never blocked.
	refreshView();
	return true;
    }

    public void relayoutView()
    {
	view.reloadIngredients();
    }

    protected void notifyOwner()
    {
	owner.refreshOnFocus();
    }

    /**
     * All six flags are ignored, so the scroll bar policies set in the constructor stay fixed.
     */
    protected void updateScrollPolicy( boolean c, boolean g,
	    boolean r, boolean s, boolean m, boolean l )
    {
    }

    public void updateView()
    {
	view.refreshMenu();
    }

    public void refreshLayout()
    {
	view.reloadDatabase();
    }

    public void setContent( ListContext data )
    {
	// The view receives the new data before reloadDatabase runs, so the reload reflects it.
	view.setDatabase( data );
	refreshLayout();
    }

    public MainTabbedPane getOwner() { return owner; }

    public MenuPanel2 getView() { return view; }

    public String getTitle()
    {
	return Messages.getMessage( "menuManagerTitle" );
    }
}
