/*
 * Builds a CostingItem, told whether it starts included.
 */
package norrirex.shoppinglist;

public interface CostingItemFactory {
    
    CostingItem createItem(boolean included);
    
}
