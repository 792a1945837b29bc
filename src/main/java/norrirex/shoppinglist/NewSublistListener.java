/*
 * Creates a sublist and switches to the sublist tab when creation succeeds.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manages the new sublist menu item's action
 */

class NewSublistListener
    implements ActionListener
{
    final MainMenuBar menuBar;

    NewSublistListener (MainMenuBar menuBar)
    {
        this.menuBar = menuBar;
    }

    public void actionPerformed (ActionEvent e)
    {
        // Tab 2 is the index getMenuState treats as the sublist tab; a false result leaves the tab
        // unchanged.
        if (menuBar.frame.getSublistManagerPanel().getList()
            .createSublist())
            menuBar.frame .selectTab (2);
    }
}
