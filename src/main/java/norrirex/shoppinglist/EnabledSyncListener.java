/*
 * Mirrors an enabled property change onto the owning PopupArrowButton; events with any other
 * property name are ignored.
 */
package norrirex.shoppinglist;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EnabledSyncListener
    implements PropertyChangeListener
{
    final PopupArrowButton owner;

    EnabledSyncListener (PopupArrowButton owner)
    {
        this.owner = owner;
    }

    public void propertyChange (PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals ("enabled"))
        {
            // The new value is cast to Boolean, so the event source must send one for this
            // property.
            owner.setEnabled (((Boolean) evt.getNewValue())
                                      .booleanValue());
        }
    }

}
