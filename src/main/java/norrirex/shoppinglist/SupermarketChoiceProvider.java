/*
 * Supplies menu entries for the preview's arrow buttons: the all-list and main-supermarket labels
 * followed by the main state's sorted entries, also saved in the panel's choices.
 */
package norrirex.shoppinglist;

import java.util.Vector;

public class SupermarketChoiceProvider implements VectorSource{
    final ListPreviewPanel panel;

    public SupermarketChoiceProvider(ListPreviewPanel panel){
        super();
        this.panel=panel;
    }


    @Override
    public Vector getItems(){
        Vector supermarketList=new Vector(ShoppingList.getMainState().getSortedArticles());

        // Both inserts go to index 0, so the later one ends up first; the result reads all, main,
        // then the entries, matching the selector's order.
        supermarketList.add(0,Messages.getMessage("mainSupermarketItem"));
        supermarketList.add(0,Messages.getMessage("allShoppingList"));
        panel.choices=supermarketList;
        return supermarketList;
    }

}
