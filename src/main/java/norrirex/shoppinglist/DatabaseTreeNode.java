/*
 * Tree node whose display name is the localized database subtitle it was constructed with.
 */
package norrirex.shoppinglist;

public class DatabaseTreeNode extends NamedItem {
	public DatabaseTreeNode() {
		super(Messages.getMessage(
				"shoppingListTabDatabaseSubtitle"));
	}

	@Override
	public String getName() {
		return getUserObject().toString();
	}
}
