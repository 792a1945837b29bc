package norrirex.shoppinglist;

import java.util.Vector;

/**
 * The matched rows of one aisle of a supermarket (see SupermarketMatcher).
 */
public class MatchGroup {

	Aisle aisle;
	Vector rows = new Vector();

	public MatchGroup(Aisle aisle) {
		this.aisle = aisle;
		for (int i = 0; i < aisle.getArticleCount(); i++)
			rows.add(new MatchRow(aisle.getArticle(i)));
	}

	public String getName() {
		return aisle.getName();
	}

	public Vector getRows() {
		return rows;
	}
}
