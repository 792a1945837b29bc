package norrirex.shoppinglist;

public class ListItem extends ListElement {

	@Override
	public void addToShoppingList(boolean add) {
	}

}
