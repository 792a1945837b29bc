/*
 * Grid-bag panel that keeps a reference to the shopping list it was built for.
 */
package norrirex.shoppinglist;

class ListPanel extends GridBagPanel{

	final ShoppingList list;
	ListPanel(ShoppingList list){
		super();
		this.list = list;
	}
}
