package norrirex.shoppinglist;

/**
 * A supermarket article matched with the shopping item it stands for:
 * its price, and the size (quantity and unit) that the price buys.
 */
public class MatchRow {

	ListItem article;

	public MatchRow(ListItem article) {
		this.article = article;
	}

	/** Id of the shopping item of the article (-1 when it has none). */
	public int getItemId() {
		return article.getArticleId();
	}

	/** The price of the article, as entered ("" when unknown). */
	public String getCostText() {
		return article.getQuantity();
	}

	/** The size of the article, as entered ("" when unknown). */
	public String getQuantityText() {
		return article.getSize();
	}

	/** The size of the article in its base unit. */
	public double getQuantityValue() {
		return article.getSizeValue();
	}

	/** The base unit of the size of the article. */
	public String getUnit() {
		return article.getSizeUnit();
	}

	/** The unit the article is sold by when it has no size. */
	public String getDefaultUnit() {
		return article.getUnit();
	}
}
