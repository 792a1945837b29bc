/*
 * Abstract view that supplies a display Component and holds an item with its selected flag, an
 * amount, an index and an ArrowKeyNavigator.
 */
package norrirex.shoppinglist;

import java.awt.Component;

public abstract class ItemView {

    public abstract Component getView();

    public abstract boolean isEditable();

    public abstract void setItem(Object item, boolean selected);

    public abstract void setAmount(int amount);

    public abstract ArrowKeyNavigator getModel();

    public abstract void setIndex(int i);

    public abstract Object getItem();
}
