/*
 * Opens the page format setup through the static DocumentExporter.setupPageFormat; the menu bar is
 * not consulted.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manages the page setup menu item's action
 */

class PageSetupListener
    implements ActionListener
{
    final MainMenuBar menuBar;

    PageSetupListener (MainMenuBar menuBar)
    {
        this.menuBar = menuBar;
    }

    public void actionPerformed (ActionEvent e)
    {
        DocumentExporter.setupPageFormat();
    }

}    // PageSetupListener
