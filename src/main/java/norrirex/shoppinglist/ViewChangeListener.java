/*
 * On each change event, refreshes the owning MenuPanel2's menu first, then updates its buttons.
 */
package norrirex.shoppinglist;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewChangeListener
    implements ChangeListener
{
    final MenuPanel2 owner;

    ViewChangeListener( MenuPanel2 owner )
    {
	this.owner = owner;
    }

    @Override
    public void stateChanged( ChangeEvent event )
    {
	owner.refreshMenu();
	owner.updateButtons();
    }
}
