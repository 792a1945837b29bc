/*
 * Menu item, also reachable by the platform shortcut plus E, that sends the current content to the
 * clipboard through whichever panel is active.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class ExportToClipboardAction2
    extends StateAwareItem
{
    final MainMenuBar owner;

    public ExportToClipboardAction2( MainMenuBar owner )
    {
	super( owner, Messages.getMessage( "exportToClipboardItem" ) );
	this.owner = owner;
	// getMenuShortcutKeyMask supplies the platform's usual menu modifier, such as Ctrl or Command.
	setAccelerator(
	    KeyStroke.getKeyStroke( KeyEvent.VK_E,
		Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
    }

    @Override
    public boolean isEnabledFor( ItemSelection selection )
    {
	return selection.hasSelection()
	    || selection.isTreeView();
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {

	// The state is re-read from the menu bar instead of using the field, which is only set when a
	// selection is reported to this item.
	selection = owner.getMenuState();
	// A selection takes precedence; the tree view is used only when nothing is selected.
	if( selection.hasSelection() )
	{
	    if( selection.isMenuPanel() )
		owner.frame.getMenuPanel().getView()
		    .printMenuList();
	    else if( selection.isDirectAccess() )
		owner.frame.getDirectAccessPanel().getView()
		    .exportSelectedRecipe();
	    else if( selection.isRecipeManager() )
		owner.frame.getRecipeManagerPanel().getView()
		    .copyRecipeToClipboard();
	} else if( selection.isTreeView() ) {
	    MainTabbedPane.getTreeController().copyToClipboard();
	}
    }
}
