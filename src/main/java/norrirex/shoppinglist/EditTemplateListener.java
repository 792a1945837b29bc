/*
 * Puts the supermarket tree into edit mode with no supermarket set.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manages the edit template menu item's action
 */

class EditTemplateListener
    implements ActionListener
{
    final MainMenuBar menuBar;

    EditTemplateListener (MainMenuBar menuBar)
    {
        this.menuBar = menuBar;
    }

    public void actionPerformed (ActionEvent e)
    {
        // The supermarket is cleared before edit mode is switched on, so edit mode starts with the
        // tree holding null.
        menuBar.frame.getSupermarketsPanel().getTree().setSupermarket (null);
        menuBar.frame.getSupermarketsPanel().getTree().setEditMode (true);
    }

}    // EditTemplateListener
