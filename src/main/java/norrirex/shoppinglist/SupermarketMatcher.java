package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Vector;

/**
 * Matches the articles of a supermarket with the items of a shopping list:
 * one group per aisle of the supermarket, one row per article, each row
 * knowing the shopping item it stands for and the price of the article.
 */
public class SupermarketMatcher {

	Supermarket supermarket;
	Vector groups = new Vector();

	public SupermarketMatcher(String supermarketId, ListContext list, boolean allowCreation)
	throws IOException {
		supermarket = new Supermarket(supermarketId, list, allowCreation);
		for (int i = 0; i < supermarket.getAisleCount(); i++)
			groups.add(new MatchGroup(supermarket.getAisle(i)));
	}

	/** The groups of rows, one per aisle. */
	public Vector getGroups() {
		return groups;
	}
}
