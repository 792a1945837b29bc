/*
 * Opens the owner PopupArrowButton's popup on a mouse press, refilling it from getMenuItems first
 * so that every popup shows current entries.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class PopupMouseAdapter
    extends MouseAdapter
{
    final PopupArrowButton owner;

    public PopupMouseAdapter (PopupArrowButton owner)
    {
        super();
        this.owner = owner;
    }

    public void mousePressed (MouseEvent evt)
    {
        // Presses on a disabled button are ignored.
        if (owner.isEnabled())
        {
            owner.items = owner.getMenuItems();
            owner.popupMenu.setItems(owner.items);
            // The popup appears near the button's lower right corner: on a button 20 wide and 24
            // high it opens at 17, 18.
            owner.popupMenu.show (owner, owner.getWidth() - 3,
                                  owner.getHeight() - 6);
        }
    }

}
