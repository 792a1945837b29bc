/*
 * Tree node for a sublist that shows the recipe's current name.
 */
package norrirex.shoppinglist;

public class SublistTreeNode extends NamedItem {
	public SublistTreeNode(Recipe sublist) {
		super(sublist);
	}
	public String getName() {
		return ((Recipe)getUserObject()).getName();
	}
}
