/*
 * Action listener that, when its control fires, asks the owning MenuPanel2 to print its items.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewRefreshActionListener
    implements ActionListener
{
    final MenuPanel2 owner;

    ViewRefreshActionListener( MenuPanel2 owner )
    {
	this.owner = owner;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	owner.printItems();
    }
}
