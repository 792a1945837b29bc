/*
 * Export submenu whose items come from the active panel. On each selection report it is enabled
 * when there is a selection or the tree view is active. It is then filled by that panel's view,
 * the tree controller or the supermarkets tree; when disabled, it is emptied.
 */
package norrirex.shoppinglist;

import javax.swing.JMenu;

class ExportMenu
    extends JMenu
    implements SelectionHandler2
{
    ItemSelection selection;
    final MainMenuBar owner;

    public ExportMenu( MainMenuBar owner )
    {
	super( Messages.getMessage( "exportSubmenu" ) );
	this.owner = owner;
    }

    @Override
    public void handleSelection( ItemSelection selection )
    {
	this.selection = selection;
	if( isExportEnabled( selection ) )
	{
	    setEnabled( true );
	    rebuildItems();
	} else {
	    removeAll();
	    setEnabled( false );
	}
    }

    public boolean isExportEnabled( ItemSelection selection )
    {
	return selection.hasSelection()
	    || selection.isTreeView();
    }

    public void rebuildItems()
    {
	// Panels are tested in the order shown and only the first match fills the menu; a selection
	// matching none leaves the menu's contents as they were.
	if( selection.isMenuPanel() )
	    owner.frame.getMenuPanel().getView()
		.addMenuActions( this );
	else if( selection.isDirectAccess() )
	    owner.frame.getDirectAccessPanel().getView()
		.fillMenu( this );
	else if( selection.isRecipeManager() )
	    owner.frame.getRecipeManagerPanel().getView()
		.buildMenu( this );
	else if( selection.isTreeView() )
	    MainTabbedPane.getTreeController()
		.populateExportMenu( this );
	else if( selection.isSupermarkets() )
	    owner.frame.getSupermarketsPanel().getTree()
		.populateExportMenu( this );
    }
}
