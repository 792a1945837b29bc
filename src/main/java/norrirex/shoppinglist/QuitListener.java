/*
 * Exits the application through the frame; buildFileMenu wires this only when not on Mac OS.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manages the quit menu item's action
 */

class QuitListener
    implements ActionListener
{
    final MainMenuBar menuBar;

    QuitListener (MainMenuBar menuBar)
    {
        this.menuBar = menuBar;
    }

    public void actionPerformed (ActionEvent e)
    {
        menuBar.frame.exit();
    }

}    // QuitListener
