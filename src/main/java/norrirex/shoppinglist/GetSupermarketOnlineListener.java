/*
 * Searches for supermarkets online through the supermarket tree and shows the supermarkets tab on
 * success.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manages the get supermarket online menu item's action
 */

class GetSupermarketOnlineListener
    implements ActionListener
{
    final MainMenuBar menuBar;

    GetSupermarketOnlineListener (MainMenuBar menuBar)
    {
        this.menuBar = menuBar;
    }

    public void actionPerformed (ActionEvent e)
    {
        // Tab 6 is the index getMenuState uses for supermarket selection; it is selected only when
        // the search returns true.
        if (menuBar.frame.getSupermarketsPanel().getTree()
            .searchOnlineSupermarkets())
            menuBar.frame.selectTab (6);
    }

}    // GetSupermarketOnlineListener
