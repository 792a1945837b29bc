/*
 * Forwards action events to the owning PopupArrowButton's action when one is set, and otherwise to
 * its listener. Both fields are read on each event, so later changes take effect at once.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener
    implements ActionListener
{
    final PopupArrowButton owner;

    DelegatingActionListener (PopupArrowButton owner)
    {
        this.owner = owner;
    }

    public void actionPerformed (ActionEvent event)
    {
        if (owner.action != null)
        {
            owner.action.actionPerformed (event);
        }
        else
        {
            owner.listener.actionPerformed (event);
        }
    }

}
