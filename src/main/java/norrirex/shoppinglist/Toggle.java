package norrirex.shoppinglist;

/**
 * Object containing a reference to another object and a selected flag.
 *
 */

public class Toggle {
    Object value;
    /**
     * New instances start selected; setSelected(false) or toggle() clears the flag.
     */
    boolean selected = true;

    public Toggle(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean isSelected) {
        selected = isSelected;
    }

    public void toggle() {
        selected = ! selected;
    }
}
