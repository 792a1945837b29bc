/*
 * Holds one supermarket's info, its ordered aisles and their articles, and stores them in a binary
 * file per supermarket or as an XML string. A supermarket is built from a category list, loaded
 * from disk, or parsed from XML. addAisle and addArticle raise maxAisleId and maxArticleId to
 * cover every id added, and the next-id methods hand out values above them. save writes a temp
 * file and then replaces the data file, and load falls back to that temp file. Static methods
 * allocate supermarket ids, list and delete stored supermarkets, and notify registered listeners.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Supermarket {
	/**
	 * Shared by every instance and static method; it holds the SUP<id>.dat data files and the
	 * SUP<id>.tmp files that save writes.
	 */
	public static final File supermarketDirectory = new File(Messages.getDataFolderPath() + "Supermarkets");

	static {
		// Runs once when the class loads; a failure here is only printed, so later file access in
		// this directory can still fail.
		if (!supermarketDirectory.exists()) {
			try {
				supermarketDirectory.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	String id;
	ListContext categories;
	SupermarketInfo info;
	/**
	 * Aisles in display order; aislesById indexes the same aisles by aisle id, and addAisle and
	 * removeAisle keep both in step.
	 */
	Vector aisles;
	Hashtable aislesById;
	/**
	 * -1 means no aisle id has been given out yet, so nextAisleId returns 0 first; maxArticleId
	 * works the same way.
	 */
	int maxAisleId = -1;
	int maxArticleId = -1;
	
	/**
	 * createType 0 copies every category and item, 1 skips the extra ones,
	 * any other value creates no aisles.
	 */
	public Supermarket(String id, ListContext categories, SupermarketInfo info, int createType, boolean save)
	throws IOException {
		// A null id allocates a new one through nextSupermarketId, which also saves the raised
		// counter in preferences.
		if (id == null) {
			this.id = nextSupermarketId();
		} else {
			this.id = id;
		}
		
		this.categories = categories;
		this.info = info;
		
		ListContext template = categories;
		// Names come from the source categories unless the supermarket's locale differs from the
		// default one; then the template for that locale supplies category and item names, looked
		// up by id.
		if (!info.getLocale().equals(ShoppingList.getDefaultLocale())) {
			template = ShoppingList.getTemplate(info.getLocale()).getTemplate();
		}
				
		// Both collections must exist before addAisle runs in the loop below.
		aisles = new Vector();
		aislesById = new Hashtable();
		
		if (createType == 0
				|| createType == 1) {
			// Treats the first getChildCount minus countItemLists children as categories; for
			// example, 10 children with 2 item lists gives indices 0 to 7.
			for (int i = 0; i < categories.getChildCount() - categories.countItemLists(); i++) {
				ItemCategory category = (ItemCategory) categories.getChildAt(i);
				
				if (createType == 0
						|| !category.isExtra()) {
					// Falls back to the source category when the template lacks its id, so every
					// visited category still gets an aisle.
					ItemCategory temp = template.findCategoryById(category.getId());
					if (temp == null) {
						temp = category;
					}
					Aisle aisle = new Aisle(this, temp.getName());
					addAisle(aisle);
					
					// Items are the first getChildCount minus countSpecialItems children, and the
					// same template-then-source fallback applies to their display names.
					for (int j = 0; j < category.getChildCount() - category.countSpecialItems(); j++) {
						ShoppingListItem item = (ShoppingListItem) category.getChildAt(j);
						
						if (createType == 0
								|| !item.isExtra()) {
							ShoppingListItem temp2 = template.findItemById(item.getItemId());
							if (temp2 == null) {
								temp2 = item;
							}
							
							String size = item.getCostQuantity();
							String sellingUnit = item.getCostUnit();
							String price = item.getCost();
							String size2 = "";
							String sellingUnit2 = "";
							
							// With no price, the selling unit is the item's preferred unit
							// translated from the category list's locale into the template's
							// locale, and the size stays empty.
							if (price.trim().equals("")) {
								sellingUnit2 = UnitTranslator.translate(
										item.getResolvedPreferredUnit(),
										categories.getLocale(),
										template.getLocale());
								
								// This translator result stands for no unit, so an empty unit is
								// stored instead.
								if (sellingUnit2.equals("NO_UNIT_DEFINED")) {
									sellingUnit2 = "";
								}
							} else {
								// A priced item keeps its cost unit as the selling unit only when
								// its quantity parses to exactly 1. Size 1 with unit kg gives
								// selling unit kg and size "1 kg", while size 500 with unit g
								// gives no selling unit and size "500 g". A non-numeric size
								// leaves the unit empty.
								try {
									if (Double.parseDouble(size) == 1) {
										sellingUnit2 = sellingUnit;
									}
								} catch (NumberFormatException e) {
								}
								
								size2 = (size + " " + sellingUnit).trim();
							}
							
							// The last argument is true unless the selling unit is gram- or
							// milliliter-based in the supermarket's locale.
							addArticle(
									aisle,
									new ListItem(
											this, aisle,
											temp2.getDisplayName(),
											"",
											item.getItemId(),
											"",
											"",
											sellingUnit2,
											size2,
											price,
											!(UnitConverter.hasGrams(info.getLocale(), sellingUnit2)
											|| UnitConverter.hasMilliliters(info.getLocale(), sellingUnit2))));
						}
					}
				}
			}
			
		}
		
		// save also fires onAdded to the listeners.
		if (save) {
			save();
		}
	}
	
	/**
	 * Loads an existing supermarket from its data or temp file. When neither exists, allowCreation
	 * decides between saving an empty one with default info and throwing IOException.
	 */
	public Supermarket(String id, ListContext categories, boolean allowCreation)
	throws IOException {
		this.id = id;
		this.categories = categories;
		
		if (exists(id)) {
			load();
		} else {
			if (allowCreation) {
				info = new SupermarketInfo();
				aisles = new Vector();
				aislesById = new Hashtable();
				save();
			} else {
				throw new IOException("Supermarket doesn't exist");
			}
		}
	}
	
	/**
	 * Shared by all supermarkets; addListener skips a listener already present (compared with
	 * equals), so each one hears every event once.
	 */
	static Vector listeners = new Vector();
	
	public static void addListener(SupermarketListener sul) {
		if (listeners.indexOf(sul) == -1) {
			listeners.add(sul);
		}
	}
	
	public static void removeListener(SupermarketListener sul) {
		listeners.remove(sul);
	}
	
	public static void fireSupermarketDeleted(Supermarket supermarket) {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			SupermarketListener sul = (SupermarketListener) i.next();
			sul.onRemoved(supermarket);
		}
	}
	
	/**
	 * Called from every save, so listeners get onAdded for updates as well as for new
	 * supermarkets.
	 */
	public static void fireSupermarketCreated(Supermarket supermarket) {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			SupermarketListener sul = (SupermarketListener) i.next();
			sul.onAdded(supermarket);
		}
	}
	
	/**
	 * A leftover temp file counts as existing, which matches load's fallback to it.
	 */
	public static boolean exists(String id) {
		if (new File(supermarketDirectory, getDataFileName(id)).exists()
				|| new File(supermarketDirectory, getTempFileName(id)).exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	public ListContext getCategories() {
		return categories;
	}

	public void setCategories(ListContext categories) {
		this.categories = categories;
	}

	public String getId() {
		return id;
	}

	protected void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Reads only the start of the data file: it skips the version string and returns the name,
	 * which is the second field save writes. It returns null when there is no data file and never
	 * looks at the temp file.
	 */
	public static String readName(String id)
	throws IOException {
		File file = new File(supermarketDirectory, getDataFileName(id));
		if (file.exists()) {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
			
			// skip the version header
			ois.readUTF();
			String name = ois.readUTF();
			
			ois.close();
			
			return name;
		} else {
			return null;
		}
	}
	
	public String getName() {
		return info.getName();
	}
	
	public SupermarketInfo getInfo() {
		return info;
	}
	
	public void load()
	throws IOException {
		// The data file wins; the temp file is used only when a save stopped before its rename.
		File file = new File(supermarketDirectory, getDataFileName(id));
		if (!file.exists()) {
			file = new File(supermarketDirectory, getTempFileName(id));
		}
		
		if (file.exists()) {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
			
			// skip the version header
			ois.readUTF();
				
			// Fields are read in exactly the order save writes them; changing one side without the
			// other shifts every later read.
			try {
				info = new SupermarketInfo(
						ois.readUTF(),
						ois.readUTF(),
						ois.readUTF(),
						ois.readUTF(),
						ois.readUTF(),
						ois.readUTF(),
						ois.readUTF(),
						ois.readInt(),
						AppUtils.parseLocale(ois.readUTF()),
						ois.readInt(),
						(boolean[]) ois.readObject(),
						ois.readUTF(),
						ois.readUTF(),
						ois.readUTF(),
						ois.readUTF());
			} catch (ClassNotFoundException e) {
				throw new IOException("ClassNotFoundException: " + e.getMessage());
			}
			
			// the stored max ids are skipped; adding aisles and articles raises them again
			ois.readInt();
			ois.readInt();
			int aisleCount = ois.readInt();
			
			aisles = new Vector();
			aislesById = new Hashtable();
			
			// Each aisle record is an id followed by a name, and addAisle registers it in both
			// collections.
			for (int i = 0; i < aisleCount; i++) {
				Aisle aisle = new Aisle(this, ois.readInt(), ois.readUTF());
				addAisle(aisle);
			}
			
			// Each article record begins with its aisle id, so every aisle must be in aislesById
			// before any article is read.
			int articleCount = ois.readInt();
			for (int i = 0; i < articleCount; i++) {
				Aisle aisle = (Aisle) aislesById.get(new Integer(ois.readInt()));
				
				ListItem article = new ListItem(
						this, aisle,
						ois.readInt(),
						ois.readUTF(),
						ois.readUTF(),
						ois.readInt(),
						ois.readUTF(),
						ois.readUTF(),
						ois.readUTF(),
						ois.readUTF(),
						ois.readUTF(),
						ois.readBoolean());
				
				addArticle(aisle, article);
			}
			
			ois.close();
		} else {
			// With neither file, the supermarket starts empty with default info and both max ids
			// at -1.
			info = new SupermarketInfo();
			aisles = new Vector();
			aislesById = new Hashtable();
		}
	}	
	
	
	public File getFile() {
		return new File(supermarketDirectory, getDataFileName(id));
	}
	
	public static File supermarketFile(String id) {
		return new File(supermarketDirectory, getDataFileName(id));
	}
	
	/**
	 * Writes everything to SUP<id>.tmp, then deletes SUP<id>.dat and renames the temp file over
	 * it. If writing stops partway, the old data file is untouched; if the process stops between
	 * the delete and the rename, load still finds the temp file.
	 */
	public void save()
	throws IOException {
		File fileTemp = new File(supermarketDirectory, getTempFileName(id));
		File file = new File(supermarketDirectory, getDataFileName(id));
		
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(fileTemp));
		
		// load and readName skip this header, and readName expects the name to come right after
		// it.
		oos.writeUTF("Version 4.0");
		oos.writeUTF(info.getName());
		oos.writeUTF(info.getDescription());
		oos.writeUTF(info.getAddress());
		oos.writeUTF(info.getCity());
		oos.writeUTF(info.getZip());
		oos.writeUTF(info.getState());
		oos.writeUTF(info.getCountryCode());
		oos.writeInt(info.getType());
		oos.writeUTF(info.getLocale().toString());
		oos.writeInt(info.getOrderBy());
		oos.writeObject(info.getDisplayInfo());
		oos.writeUTF(info.getOverhead());
		oos.writeUTF(info.getOrderEmail());
		oos.writeUTF(info.getOrderSubject());
		oos.writeUTF(info.getOrderMessage());
		
		// load reads and discards both values and recomputes them from the aisles and articles it
		// adds.
		oos.writeInt(maxAisleId);
		oos.writeInt(maxArticleId);
		oos.writeInt(aisles.size());
		
		// The article total is written before any article, so it is summed over all aisles first;
		// each aisle then writes its own articles, in list order.
		int articleCount = 0;
		for (Iterator i = aisles.iterator(); i.hasNext();) {
			Aisle aisle = (Aisle) i.next();
			
			oos.writeInt(aisle.getAisleId());
			oos.writeUTF(aisle.getName());
			
			articleCount += aisle.getArticleCount();
		}
		
		oos.writeInt(articleCount);
		
		for (Iterator i = aisles.iterator(); i.hasNext();) {
			Aisle aisle = (Aisle) i.next();
			aisle.writeArticles(oos);
		}
		
		oos.flush();
		oos.close();
		
		// Listeners hear onAdded in all three branches, including the two that throw when the old
		// file can't be deleted or the temp file can't be renamed.
		if (file.exists() && !file.delete()) {
			fireSupermarketCreated(this);
			throw new IOException("Original file " + file.getAbsolutePath() + " could not be deleted");
		} else if (!fileTemp.renameTo(file)) {
			fireSupermarketCreated(this);
			throw new IOException(fileTemp.getAbsolutePath() + " could not be renamed into " + file.getAbsolutePath());
		} else {
			fireSupermarketCreated(this);
		}
	}

	public int getMaxAisleId() {
		return maxAisleId;
	}

	public void setMaxAisleId(int maxAisleId) {
		this.maxAisleId = maxAisleId;
	}

	public int getMaxArticleId() {
		return maxArticleId;
	}

	public void setMaxArticleId(int maxArticleId) {
		this.maxArticleId = maxArticleId;
	}

	/**
	 * Increments before returning, so with maxAisleId at -1 the first id is 0; synchronized so
	 * that concurrent callers on one supermarket get distinct ids.
	 */
	public synchronized int nextAisleId() {
		maxAisleId++;
		return maxAisleId;
	}
	
	public synchronized int nextArticleId() {
		maxArticleId++;
		return maxArticleId;
	}

	/**
	 * Returns a copy, so callers can reorder or change it without touching this supermarket's
	 * list.
	 */
	public Vector getAisles() {
		return new Vector(aisles);
	}
	
	/**
	 * An out-of-range index returns null instead of throwing.
	 */
	public Aisle getAisle(int index) {
		if (index >= 0 && index < aisles.size())
			return (Aisle) aisles.get(index);
		else
			return null;
	}
	
	/**
	 * Raises maxAisleId to the added id; adding aisle 7 while the max is 3 makes the next
	 * nextAisleId return 8. A duplicate id replaces the earlier map entry, but both aisles stay in
	 * the list.
	 */
	public void addAisle(Aisle aisle) {
		aisles.add(aisle);
		if (aisle.getAisleId() > maxAisleId) {
			maxAisleId = aisle.getAisleId();
		}
		aislesById.put(new Integer(aisle.getAisleId()), aisle);
	}
	
	public void addAisle(int index, Aisle aisle) {
		aisles.add(index, aisle);
		if (aisle.getAisleId() > maxAisleId) {
			maxAisleId = aisle.getAisleId();
		}
		aislesById.put(new Integer(aisle.getAisleId()), aisle);
	}
	
	/**
	 * maxAisleId is not lowered, so nextAisleId does not hand out the removed aisle's id again.
	 */
	public void removeAisle(Aisle aisle) {
		aisles.remove(aisle);
		aislesById.remove(new Integer(aisle.getAisleId()));
	}

	public int getAisleCount() {
		return aisles.size();
	}

	public int indexOfAisle(Aisle aisle) {
		return aisles.indexOf(aisle);
	}
		
	/**
	 * The article's getPosition value is compared with maxArticleId and raises it the same way
	 * addAisle raises maxAisleId.
	 */
	public void addArticle(Aisle aisle, ListItem article) {
		if (article.getPosition() > maxArticleId) {
			maxArticleId = article.getPosition();
		}
		aisle.addArticle(article);
	}

	public void addArticle(Aisle aisle, int index, ListItem article) {
		if (article.getPosition() > maxArticleId) {
			maxArticleId = article.getPosition();
		}
		aisle.insertArticle(index, article);
	}

	/**
	 * Only the article's own aisle changes; maxArticleId stays as it is.
	 */
	public void removeArticle(ListItem article) {
		article.getAisle().removeArticle(article);
	}
	
	public Aisle getAisleById(int id) {
		return (Aisle) aislesById.get(new Integer(id));
	}
	
	/**
	 * Returns the first aisle in list order whose name is exactly equal, or null.
	 */
	public Aisle getAisleByName(String name) {
		for (Iterator it = aisles.iterator(); it.hasNext();) {
			Aisle aisle = (Aisle) it.next();
			if (aisle.getName().equals(name)) {
				return aisle;
			}
		}
		return null;
	}
	
	/**
	 * Searches the aisles in order and returns the first match, or null; the name, barcode and
	 * supplier-id lookups below work the same way.
	 */
	public ListItem getArticleById(int id) {
		for (Iterator it = aisles.iterator(); it.hasNext();) {
			Aisle aisle = (Aisle) it.next();
			ListItem result = aisle.getArticleById(id);
			if (result != null) {
				return result;
			}
		}
		return null;
	}
	
	public ListItem getArticleByName(String name) {
		for (Iterator it = aisles.iterator(); it.hasNext();) {
			Aisle aisle = (Aisle) it.next();
			ListItem result = aisle.findArticleByName(name);
			if (result != null) {
				return result;
			}
		}
		return null;
	}
	
	public ListItem getArticleByBarcode(String barcode) {
		for (Iterator it = aisles.iterator(); it.hasNext();) {
			Aisle aisle = (Aisle) it.next();
			ListItem result = aisle.findArticleByBarcode(barcode);
			if (result != null) {
				return result;
			}
		}
		return null;
	}
	
	public ListItem getArticleBySupplierId(String supplierId) {
		for (Iterator it = aisles.iterator(); it.hasNext();) {
			Aisle aisle = (Aisle) it.next();
			ListItem result = aisle.findArticleBySupplierId(supplierId);
			if (result != null) {
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Returns the id part of each SUP<id>.dat file (SUP12.dat gives 12), ordered by the
	 * supermarket names stored in those files.
	 */
	public static String[] listSupermarketNames() {
		File[] files = supermarketDirectory.listFiles(new SupermarketListFileFilter());
		
		Vector names = new Vector();
		
		for (int i = 0; i < files.length; i++) {
			names.add(files[i].getName().substring(
					"SUP".length(),
					files[i].getName().length() - ".dat".length()));
		}
		
		Collections.sort(names, new SupermarketNameComparator());
		
		return (String[]) names.toArray(new String[0]);
	}
	
	/**
	 * Moves the same object to a fresh id: the old data file is deleted, which fires onRemoved,
	 * and the supermarket is saved under the new id, which fires onAdded.
	 */
	public static String renameSupermarket(Supermarket supermarket)
	throws IOException {
		String newId = Supermarket.nextSupermarketId();
		Supermarket.deleteSupermarket(supermarket);
		supermarket.setId(newId);
		supermarket.save();
		return newId;
	}
	
	/**
	 * Deletes only the data file. It returns true when that file was deleted or was already
	 * absent, and false on failure; listeners hear onRemoved only after a successful delete.
	 */
	public static boolean deleteSupermarket(Supermarket supermarket) {
		File file = new File(supermarketDirectory, getDataFileName(supermarket.getId()));
		
		if (file.exists()) {
			try {
				boolean result = file.delete();
				
				if (result) {
					Supermarket.fireSupermarketDeleted(supermarket);
				}
				
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
		} else {
			return true;
		}
	}

	/**
	 * Raises the maxSupermarketId preference to the largest numeric id among the data files and
	 * saves preferences; a preference of 5 with SUP3.dat and SUP9.dat becomes 9. File names whose
	 * middle part is not a number are printed and skipped.
	 */
	public static synchronized void syncMaxSupermarketId() {
		File[] files = supermarketDirectory.listFiles(new MaxIdFileFilter());
		String maxs = ShoppingList.getPreference("maxSupermarketId");
		int max = Integer.parseInt(maxs);
		
		for (int i = 0; i < files.length; i++) {
			try {
				int next = Integer.parseInt(files[i].getName().substring(
						"SUP".length(),
						files[i].getName().length() - ".dat".length()));
				
				if (next >= max) {
					max = next;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		ShoppingList.setPreference("maxSupermarketId", String.valueOf(max));
		ShoppingList.savePreferences();
	}
	
	/**
	 * Starts one past the stored preference and moves past every numeric file id, so the result is
	 * above all of them whatever the listing order. A preference of 5 with SUP6.dat and SUP9.dat
	 * gives 10. The new value is saved before it is returned.
	 */
	private static synchronized String nextSupermarketId() {
		File[] files = supermarketDirectory.listFiles(new NextIdFileFilter());
		String maxs = ShoppingList.getPreference("maxSupermarketId");
		int max = Integer.parseInt(maxs);
		max++;
		
		for (int i = 0; i < files.length; i++) {
			try {
				int next = Integer.parseInt(files[i].getName().substring(
						"SUP".length(),
						files[i].getName().length() - ".dat".length()));
				
				if (next >= max) {
					max = next + 1;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		ShoppingList.setPreference("maxSupermarketId", String.valueOf(max));
		ShoppingList.savePreferences();
		
		return String.valueOf(max);
	}

	public static String getDataFileName(String id) {
		return "SUP" + id + ".dat";
	}
	
	public static String getTempFileName(String id) {
		return "SUP" + id + ".tmp";
	}

	/**
	 * Writes the ArticleList element inside AisleList, after the aisle elements, which is the
	 * layout fromXml reads.
	 */
	public String toXml(boolean includeNcs) {
		StringBuffer sb = new StringBuffer();
		String id = getId();
		
		sb.append("<Supermarket id='" + id + "' maxAisleId='" + String.valueOf(maxAisleId) +
				"' maxArticleId='" + String.valueOf(maxArticleId) + "'>");
		sb.append(info.toXml(includeNcs));
		
		// Appending all Aisles
		sb.append("<AisleList>");
		for (int i = 0; i < aisles.size(); i++) {
			Aisle aisle = (Aisle) aisles.get(i);
			sb.append(
					"<Aisle id=\"" + AppUtils.escapeXml(String.valueOf(aisle.getAisleId())) + "\">"
					+ AppUtils.escapeXml(aisle.getName()) + "</Aisle>");
		}
		
		// Appending all Articles
		sb.append("<ArticleList>");
		for (int i = 0; i < aisles.size(); i++) {
			Aisle aisle = (Aisle) aisles.get(i);
			aisle.appendXml(sb, includeNcs);
		}
		sb.append("</ArticleList>");
		
		sb.append("</AisleList>");
		
		sb.append("</Supermarket>");
		
		return sb.toString();
	}
	
	/**
	 * Parses XML in the layout toXml writes. ignoreId allocates a new id instead of using the
	 * stored one, and save writes the result to disk. Any failure deletes a file this call may
	 * have saved and rethrows the original exception unchecked.
	 */
	public static Supermarket fromXml(ListContext template, String xml, boolean ignoreId, boolean save) {
		Supermarket supermarket = null;
		
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// imported xml must not pull in external entities
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException pce) {
				// When the parser doesn't support that feature, entity expansion is turned off
				// instead.
				factory.setExpandEntityReferences(false);
			}
			
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			InputSource is = new InputSource(new StringReader(xml));
			
			Document doc = builder.parse(is);
			Element rootEl = doc.getDocumentElement();
			if (!rootEl.getTagName().equals("Supermarket")) {
				throw new Exception("Badly formatted supermarket xml. Root tag name: " + rootEl.getTagName());
			}
				
			// Load supermarket info
			int maxAisleId = Integer.parseInt(rootEl.getAttribute("maxAisleId"));
			int maxArticleId = Integer.parseInt(rootEl.getAttribute("maxArticleId"));
			SupermarketInfo info = SupermarketInfo.fromXml(
					rootEl.getElementsByTagName("SupermarketInfo").item(0));
			
			String id = rootEl.getAttribute("id");
			if (ignoreId) {
				id = null;
			}
			
			// Let's create the supermarket itself, without aisles.
			supermarket =
				new Supermarket(
						id,
						template,
						info,
						2,
						save);
			// createType 2 builds no aisles, so aisles and articles come only from the XML; with
			// save set, the empty supermarket is already on disk at this point.
			supermarket.setMaxAisleId(maxAisleId);
			supermarket.setMaxArticleId(maxArticleId);
			
			// Load aisles
			Element aisleListEl = (Element) rootEl.getElementsByTagName("AisleList").item(0);
			// AisleList's children include the nested ArticleList element, which the tag check
			// skips.
			NodeList nl = aisleListEl.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				Element el = (Element) nl.item(i);
				if (el.getTagName().equals("Aisle")) {
					int aisleId = Integer.parseInt(el.getAttribute("id"));
					Aisle aisle =
						new Aisle(
								supermarket,
								aisleId,
								AppUtils.getNodeText(el));
					supermarket.addAisle(aisle);
				}
			}
			
			// Load articles
			Element articlesListEl = (Element) rootEl.getElementsByTagName("ArticleList").item(0);
			nl = articlesListEl.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				Element el = (Element) nl.item(i);
				if (el.getTagName().equals("Article")) {
					int aisleId = Integer.parseInt(el.getAttribute("aisleId"));
					Aisle aisle =
						supermarket.getAisleById(aisleId);
					String sitemId = el.getAttribute("itemId");
					int itemId;
					// A missing or empty itemId attribute becomes -1.
					if (sitemId == null || sitemId.equals("")) {
						itemId = -1;
					} else {
						itemId = Integer.parseInt(sitemId);
					}
					
					int id2 = Integer.parseInt(el.getAttribute("id"));
					String name = AppUtils.getChildText(el, "Name");
					String supplierId = AppUtils.getChildText(el, "SupplierId");
					String brand = AppUtils.getChildText(el, "Brand");
					String barcode = AppUtils.getChildText(el, "Barcode");
					String unit = AppUtils.getChildText(el, "SellingUnit");
					String qty = AppUtils.getChildText(el, "Size");
					String price = AppUtils.getChildText(el, "Price");
					// Only the exact text "1" counts as true.
					boolean isWhole = AppUtils.getChildText(el, "IsWhole").equals("1");
					
					ListItem article =
						new ListItem(
								supermarket,
								aisle,
								id2,
								name,
								supplierId,
								itemId,
								brand,
								barcode,
								unit,
								qty,
								price,
								isWhole);
					
					supermarket.addArticle(aisle, article);
				}
			}
			
			if (save) {
				supermarket.save();
			}
			
			return supermarket;
			
		} catch (Exception e) {
			// Removes the data file only when this call was asked to save.
			if (supermarket != null && save) {
				Supermarket.deleteSupermarket(supermarket);
			}
			// Rethrows e unchanged, checked or not, even though fromXml declares no checked
			// exception.
			throw sneakyThrow(e);
		}
	}
	
	@Override
	public boolean equals(Object o) {
		// Equal only when the id, the aisles in order, the info and both max ids all match.
		if (o instanceof Supermarket) {
			Supermarket o2 = (Supermarket) o;
			if (id.equals(o2.getId())) {
				if (aisles.equals(o2.getAisles())) {
					if (info.equals(o2.getInfo())) {
						if (maxAisleId == o2.getMaxAisleId()) {
							if (maxArticleId == o2.getMaxArticleId()) {
								return true;
							} else {
								return false;
							}
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
