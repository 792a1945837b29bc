/*
 * Label-only row; the table shows just its name, with other columns blank.
 */
package norrirex.shoppinglist;

public class TextItem extends CostingItem {
	public TextItem(String label) {
		super(true, label, -1, "", -1, "", -1, "", 0, 0, true, true, true);
	}
}
