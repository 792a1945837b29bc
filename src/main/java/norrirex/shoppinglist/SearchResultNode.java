/*
 * Tree node labelled with the localized search-results message and a 16-pixel search icon; its
 * name is its user object's text.
 */
package norrirex.shoppinglist;

public class SearchResultNode extends NamedItem {

	public SearchResultNode() {
		super(Messages.getMessage("searchResultsItem"));
		icon = AppUtils.loadScaledIcon("smallSearch.png", 16);
	}

	@Override
	public String getName() {
		return getUserObject().toString();
	}
}
