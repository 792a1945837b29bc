/*
 * Tree node whose display name is the localized preview subtitle it was constructed with.
 */
package norrirex.shoppinglist;

public class PreviewTreeNode extends NamedItem {
	public PreviewTreeNode() {
		super(Messages.getMessage(
				"shoppingListTabPreviewSubtitle"));
	}

	@Override
	public String getName() {
		return getUserObject().toString();
	}
}
