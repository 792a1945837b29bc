/*
 * Serializable snapshot of an aisle, taken when it is built: its store name, id, name and position
 * in the store's aisle list.
 */
package norrirex.shoppinglist;

import java.io.Serializable;

public class RecipeSnapshot2 implements Serializable {
    int position;
    String title;
    String group;
    int itemCount;

    public RecipeSnapshot2(Aisle aisle) {
        this.group = aisle.getStore().getName();
        // position holds the aisle's id.
        this.position = aisle.getAisleId();
        this.title = aisle.getName();
        // itemCount holds the aisle's index within its store as returned by indexOfAisle.
        this.itemCount = aisle.getStore().indexOfAisle(aisle);
    }

    public String getGroup() {
        return this.group;
    }

    public int getPosition() {
        return this.position;
    }

    public String getTitle() {
        return this.title;
    }

    public int getItemCount() {
        return this.itemCount;
    }
}
