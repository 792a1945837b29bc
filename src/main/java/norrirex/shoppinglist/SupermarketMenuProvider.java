/*
 * Builds the supermarket menu as a copy of the database's supermarket list, with the best-value
 * label at index 0 and the reset label last, matching the index checks in SupermarketChooser.
 */
package norrirex.shoppinglist;

import java.util.Vector;

public class SupermarketMenuProvider implements MenuItemProvider {

    final MainWindow window;

    public SupermarketMenuProvider(MainWindow w)
    {
        window = w;
    }    
    
    public Vector getMenuItems() {
        Vector results = ShoppingList.database().getSupermarkets();
        Vector items = new Vector(results);
        items.add(0, Messages.get("bestValueItem"));
        items.add(Messages.get("resetToMainDBItem"));
        return items;
    }
    
}
