/*
 * Clears all data through the frame's resetAll; this listener asks for no confirmation itself.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manages the clear all menu item's action
 */

class ClearAllListener
    implements ActionListener
{
    final MainMenuBar menuBar;

    ClearAllListener (MainMenuBar menuBar)
    {
        this.menuBar = menuBar;
    }

    public void actionPerformed (ActionEvent e)
    {
        menuBar.frame.resetAll();
    }

}    // ClearAllListener
