package norrirex.shoppinglist;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * An aisle can be cloned, and the changed
 * clone's properties copied back later.
 */
public class Aisle {
	/**
	 * Store instance
	 */
	Supermarket store;

	/**
	 * Aisle ID
	 */
	int aisleId;
	
	/**
	 * Aisle name
	 */
	String name;
	
	/**
	 * Articles in this aisle
	 */
	Vector articles;
	
	/**
	 * Hash table by item ID
	 */
	Hashtable articlesById;
	
	/**
	 * Construct a new, empty aisle
	 * within a supermarket
	 */
	public Aisle(Supermarket store, int aisleId, String name) {
		// The caller supplies the ID here; unlike the other constructor, no new ID is taken from
		// the store.
		this.store = store;
		this.aisleId = aisleId;
		this.name = name;
		this.articles = new Vector();
		this.articlesById = new Hashtable();
	}
	
	/**
	 * Construct a new, empty aisle
	 * within a supermarket
	 */
	public Aisle(Supermarket store, String name) {
		this.store = store;
		// Each call takes a new ID from the store, so a temporary aisle built this way still uses
		// one up.
		this.aisleId = store.nextAisleId();
		this.name = name;
		this.articles = new Vector();
		this.articlesById = new Hashtable();
	}
	
	/**
	 * Clone the aisle without its articles.
	 */
	public Object clone() {
		// The copy shares the store and keeps the same ID and name, but starts with no articles.
		Aisle dupCooks = new Aisle(store, aisleId, name);
		return dupCooks;
	}

	/**
	 * Copy ID and name of another aisle onto
	 * this aisle.
	 */
	public void copyFrom(Aisle cats) {
		// Only ID and name are copied; this aisle keeps its articles and store.
		this.aisleId = cats.getAisleId();
		this.name = cats.getName();
	}
	
	/**
	 * Retrieve the store 
	 */
	public Supermarket getStore() {
		return store;
	}
	
	/**
	 * Retrieve aisle ID
	 */
	public int getAisleId() {
		return aisleId;
	}
	
	/**
	 * Set the aisle ID. Use with care.
	 */
	public void setAisleId(int aisleId) {
		this.aisleId = aisleId;
	}
	
	/**
	 * Retrieve aisle name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Set aisle name
	 */
	public void setName(String aName) {
		this.name = aName;
	}
	
	/**
	 * To string
	 */
	public String toString() {
		return name;
	}

	/** 
	 * Get number of articles
	 */
	public int getArticleCount() {
		return articles.size();
	}
	
	/**
	 * Get complete list of articles
	 */
	public Vector getArticles() {
		// A new Vector, so callers can reorder or remove entries without touching this aisle; the
		// articles in it are shared.
		return new Vector(articles);
	}
	
	/**
	 * Retrieve an article by index
	 */
	public ListItem getArticle(int aIdx) {
		// An index out of range gives null rather than an exception.
		if ((aIdx >= 0) && (aIdx < articles.size())) {
			return (ListItem)articles.get(aIdx);
		} else {
			return null;
		}
	}
	
	/**
	 * Add an article
	 */
	public void addArticle(ListItem cook) {
		articles.add(cook);
		cook.setAisle(this);
		// Keyed by position. A second article with the same position replaces the first in the
		// map, while the list keeps both.
		articlesById.put(new Integer(cook.getPosition()), cook);
	}
	
	/**
	 * Insert an article
	 */
	public void insertArticle(int aIdx, ListItem cook) {
		// Vector throws ArrayIndexOutOfBoundsException unless 0 <= aIdx <= size.
		articles.add(aIdx, cook);
		cook.setAisle(this);
		articlesById.put(new Integer(cook.getPosition()), cook);
	}
	
	/**
	 * Remove an article
	 */
	public void removeArticle(ListItem cook) {
		articles.remove(cook);
		articlesById.remove(new Integer(cook.getPosition()));
		cook.setAisle((Aisle)null);
	}
	
	/**
	 * Retrieve the index of an article
	 */
	public int indexOfArticle(ListItem cook) {
		return articles.indexOf(cook);
	}

	/**
	 * Find an article by ID
	 */
	public ListItem getArticleById(int aId) {
		// The key is the value from getPosition(), as stored by addArticle and insertArticle.
		return (ListItem)articlesById.get(new Integer(aId));
	}
	
	/**
	 * Find an article by name
	 */
	public ListItem findArticleByName(String aName) {
		// Returns the first match in list order.
		Iterator i = articles.iterator();
		while (i.hasNext()) {
			ListItem cook = (ListItem)i.next();
			if (cook.getName().equals(aName)) {
				return cook;
			}
		}
		return null;
	}

	/**
	 * Find an article by EAN barcode
	 */
	public ListItem findArticleByBarcode(String aEan) {
		Iterator i = articles.iterator();
		while (i.hasNext()) {
			ListItem cook = (ListItem)i.next();
			if (cook.getBrand().equals(aEan)) {
				return cook;
			}
		}
		return null;
	}

	/**
	 * Find an article by supplier-specific ID
	 */
	public ListItem findArticleBySupplierId(String aId) {
		Iterator i = articles.iterator();
		while (i.hasNext()) {
			ListItem cook = (ListItem)i.next();
			if (cook.getBarcode().equals(aId)) {
				return cook;
			}
		}
		return null;
	}
	
	/**
	 * Write out all articles
	 */
	public void writeArticles(ObjectOutputStream aOutput) throws IOException {
		Iterator i = articles.iterator();
		while (i.hasNext()) {
			ListItem article = (ListItem)i.next();
			
			// Each record repeats the aisle ID and has no count in front, and an empty aisle
			// writes nothing. A reader must use the same field order. writeUTF throws on null
			// strings.
			aOutput.writeInt(aisleId);
			aOutput.writeInt(article.getPosition());
			aOutput.writeUTF(article.getName());
			aOutput.writeUTF(article.getBarcode());
			aOutput.writeInt(article.getArticleId());
			aOutput.writeUTF(article.getSupplierId());
			aOutput.writeUTF(article.getBrand());
			aOutput.writeUTF(article.getUnit());
			aOutput.writeUTF(article.getSize());
			aOutput.writeUTF(article.getQuantity());
			aOutput.writeBoolean(article.isChecked());
		}
	}

	/**
	 * Append article information in XML format to a string buffer
	 */
	public void appendXml(StringBuffer sb, boolean isDatabase) {
		Iterator i = articles.iterator();
		while (i.hasNext()) {
			ListItem article = (ListItem)i.next();
			int articleId = article.getArticleId();
			
			// High article IDs are only written for databases
			if (!isDatabase && articleId >= 100000) {
				articleId = -1;
			}
			
			sb.append("<Article id=\""
				+ AppUtils.escapeXml(String.valueOf(
					article.getPosition())) + "\" aisleId=\""
				+ AppUtils.escapeXml(String.valueOf(this.getAisleId())) + "\""
				+ ((articleId != -1) ?" itemId=\"" + AppUtils.escapeXml(
					String.valueOf(articleId)) + "\"" : "") + ">");
						sb.append("<Name>"
							+ AppUtils.escapeXml(article.getName())
							+ "</Name>");
              if (!article.getBarcode().equals(""))
                      sb.append(
                         "<SupplierId>"
                         + AppUtils.escapeXml(article.getBarcode())
                         + "</SupplierId>");
              if (!article.getSupplierId().equals(""))
                      sb.append(
                         "<Brand>"
                         + AppUtils.escapeXml(article.getSupplierId())
                         + "</Brand>");
              if (!article.getBrand().equals(""))
                      sb.append("<Barcode>"
                         + AppUtils.escapeXml(article.getBrand())
                         + "</Barcode>");
					if (!article.getUnit().equals(""))
						sb.append("<SellingUnit>"
							+ AppUtils.escapeXml(article.getUnit())
							+ "</SellingUnit>");
					if (!article.getSize().equals("")) {
						if (article.isWholeUnit()) {
							// Stays 0.0 when the unit has no known weight and the article ID is
							// -1.
							float grams = 0.0f;
							Locale loc = getStore().getInfo().getLocale();
							String sizeUnit = article.getSizeUnit();

							// Get piece weight
							if (UnitConverter.hasGrams(loc, sizeUnit)) {
								grams = UnitConverter.getGrams(loc, sizeUnit);
							} else if (articleId > -1) {
								UnitConverter conv = new UnitConverter(
									loc,
									article.getArticle(),
									true);
								grams = conv.getAmount(sizeUnit);
							}

							sb.append("<Size quantity=\""
								+ String.valueOf(article.getSizeValue())
								+ "\" unit=\""
								+ AppUtils.escapeXml(sizeUnit)
								+ "\" weightGram=\"" + String.valueOf(grams) + "\""
								+ ">" + AppUtils.escapeXml(article.getSize())
								+ "</Size>");
						} else {
							sb.append("<Size>"
								+ AppUtils.escapeXml(article.getSize())
								+ "</Size>");
						}
					}
					if (!article.getQuantity().equals(""))
						sb.append("<Price>"
							+ AppUtils.escapeXml(article.getQuantity())
							+ "</Price>");
					// Only a checked article gets this element; an unchecked one has none.
					if (article.isChecked())
						sb.append("<IsWhole>"
							+ "1"
							+ "</IsWhole>");
					sb.append("</Article>");
		}
		return;
	}
	
	/**
	 * Determine whether two aisles contain the same data
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Aisle) {
			Aisle cat = (Aisle)obj;
			// Stores match by identity or by equal IDs. The article comparison is order-sensitive.
			if ((aisleId == cat.getAisleId())
				&& (name.equals(cat.getName()))
				&& ((store == cat.getStore())
					|| (store != null
						&& cat.getStore() != null
						&& store.getId().equals(cat.getStore().getId())))
				&& (articles.equals(cat.getArticles()))) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
