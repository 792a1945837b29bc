/*
 * Check box that mirrors a ShoppingListItem: onNodeAdded loads the item's display name and
 * comments flag, and onNodeRemoved writes the selection back to that flag. highlight stays null in
 * this class, so setEditable sets opacity to the editable state and setExpanded changes nothing.
 */
package norrirex.shoppinglist;

import java.awt.Color;

public class ColoredCheckBox extends SizedCheckBox
    implements ItemTreeListener
{
    private Color highlight = null;
    public ColoredCheckBox(String text, boolean checked)
    {
        super(text, 200);
        setBackground(ShoppingList.backgroundColor);
        setSelected(checked);
        setOpaque(false);
    }
    @Override
    public void onNodeAdded(ShoppingListItem item)
    {
        setText(item.getDisplayName());
        setSelected(item.isCommentsSet());
    }
    @Override
    public void onNodeRemoved(ShoppingListItem item)
    {
        item.setCommentsSet(isSelected());
    }
    @Override
    public void setExpanded(boolean expanded)
    {
        if (highlight != null)
        {
            setOpaque(expanded);
        }
    }
    @Override
    public void setEditable(boolean editable)
    {
        if (highlight == null)
        {
            setOpaque(editable);
        }
    }
}
