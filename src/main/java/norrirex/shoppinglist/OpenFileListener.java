/*
 * Opens a file through the tabbed pane's static tree controller and shows the shopping list tab on
 * success.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manages the open file menu item's action
 */

class OpenFileListener
    implements ActionListener
{
    final MainMenuBar menuBar;

    OpenFileListener (MainMenuBar menuBar)
    {
        this.menuBar = menuBar;
    }

    public void actionPerformed (ActionEvent e)
    {
        // Tab 1 is the tab getMenuState reads as the shopping list tab.
        if (MainTabbedPane.getTreeController().openFile())
            menuBar.frame .selectTab (1);
    }

}    // OpenFileListener
