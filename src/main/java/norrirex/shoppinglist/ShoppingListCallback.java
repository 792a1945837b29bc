/*
 * Savable adapter whose save callback runs the owning panel's onActivate rather than writing
 * anything itself.
 */
package norrirex.shoppinglist;

class ShoppingListCallback implements Savable {

    final ShoppingListPanel owner;

    ShoppingListCallback( ShoppingListPanel owner ) {
        this.owner = owner;
    }

    public void save() {
        owner.onActivate();
    }
}
