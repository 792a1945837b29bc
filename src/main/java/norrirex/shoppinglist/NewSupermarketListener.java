/*
 * Creates a supermarket in the supermarket tree and shows the supermarkets tab when creation
 * returns true.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manages the new supermarket menu item's action
 */

class NewSupermarketListener
    implements ActionListener
{
    final MainMenuBar menuBar;

    NewSupermarketListener (MainMenuBar menuBar)
    {
        this.menuBar = menuBar;
    }

    public void actionPerformed (ActionEvent e)
    {
        // Tab 6 is selected only on success; otherwise the current tab stays.
        if (menuBar.frame.getSupermarketsPanel().getTree()
            .createSupermarket())
            menuBar.frame.selectTab (6);
    }

}    // NewSupermarketListener
