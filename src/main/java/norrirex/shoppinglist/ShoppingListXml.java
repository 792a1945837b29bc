package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML export, import and three-way merge of shopping list snapshots.
 *
 */
public class ShoppingListXml {
	
	public static String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n";
	
	public static NumberFormat decimalFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
	static {
		decimalFormat.setMinimumFractionDigits(0);
		decimalFormat.setMaximumFractionDigits(3);
		decimalFormat.setGroupingUsed(false);
	}
	
	public static NumberFormat priceFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
	static {
		priceFormat.setMinimumFractionDigits(2);
		priceFormat.setMaximumFractionDigits(2);
		priceFormat.setGroupingUsed(false);
	}
	
	/**
	 * Return the set of entries that will be exported in XML for the given tree model.
	 * To be subsequently fed to writeXml().
	 * Only items with comments set are collected; the list notes are always stored under "comment".
	 * @param rootListContext
	 * @return
	 */
	public static Hashtable buildArticleMap(ListContext rootListContext) {
		Hashtable map = new Hashtable();
		map.put("comment", rootListContext.getNotes());
		for (int i = 0; i < rootListContext.getChildCount(); i++) {
			ItemCategory category = (ItemCategory)rootListContext.getChildAt(i);
			for (int j = 0; j < category.getChildCount(); j++) {
				ShoppingListItem item = (ShoppingListItem)category.getChildAt(j);
				if (item.isCommentsSet()) {
					if (item instanceof ItemHeader) {
						if (category instanceof CategoryHeader) {
							map.put("V" + String.valueOf(j), new ItemSnapshot(item));
						} else {
							map.put("L" + String.valueOf(category.getId()) + "V" + String.valueOf(j - category.getChildCount() + category.countSpecialItems()), new ItemSnapshot(item));
						}
					} else {
						map.put("I" + String.valueOf(item.getItemId()), new ItemSnapshot(item));
					}
				}
			}
		}
		return map;
	}
	
	/**
	 * Generate an XML text representation for a shopping list extract containing specific entries.
	 * The entries are written first, followed by the grocery list built from a copy of the list
	 * with the entries applied.
	 * Extract entries are identified by the prefix I for items, V for categories/shoppinglist,
	 * or L for entries of category lists, followed by the ids depending on the type of list.
	 * @param rootListContext
	 * @param articleMap
	 * @param writer
	 * @throws IOException
	 */
	static public void writeXml(ListContext rootListContext, Hashtable articleMap, Writer writer) throws IOException {
		writer.write("<ShoppingList>\n");
		Enumeration articles = articleMap.keys();
		while (articles.hasMoreElements()) {
			String articleId = (String)articles.nextElement();
			if (articleId.equals("comment")) {
				String text = (String)articleMap.get(articleId);
				if (!text.equals("")) {
					writer.write("<SLComment>" + AppUtils.escapeXml(text) + "</SLComment>\n");
				}
			} else {
				ItemSnapshot record = (ItemSnapshot)articleMap.get(articleId);
				writer.write(record.toXml() + "\n");
			}
		}
		ListContext exportedShoppingList = (ListContext)rootListContext.copyWithItems();
		applyToTree(exportedShoppingList, articleMap);
		DefaultMutableTreeNode groceryListRoot = 
			(DefaultMutableTreeNode)new ShoppingTreeModel(exportedShoppingList, null).getRoot();
		boolean exportingCategory = false;
		boolean exportingSupermarket = false;
		writer.write("<GroceryList>\n");
		for (Enumeration e = groceryListRoot.preorderEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
			if (node.getUserObject() instanceof SupermarketSnapshot) {
				if (exportingCategory) {
					writer.write("</Aisle>\n");
					exportingCategory = false;
				}
				if (exportingSupermarket) {
					writer.write("</Supermarket>\n");
					exportingSupermarket = false;
				}
				SupermarketSnapshot supermarket = (SupermarketSnapshot)node.getUserObject();
				exportingSupermarket = true;
				writer.write("<Supermarket id='" + supermarket.getId() + "'>\n");
				writer.write("<SupermarketName>" + AppUtils.escapeXml(supermarket.getName()) + "</SupermarketName>\n");
			}
			else if (node.getUserObject() instanceof RecipeSnapshot2) {
				if (exportingCategory) {
					writer.write("</Aisle>\n");
					exportingCategory = false;
				}
				RecipeSnapshot2 recipe = (RecipeSnapshot2)node.getUserObject();
				exportingCategory = true;
				writer.write("<Aisle id='" + recipe.getPosition() + "'>\n");
				writer.write("<AisleName>" + AppUtils.escapeXml(recipe.getTitle()) + "</AisleName>\n");
			}
			else if (node.getUserObject() instanceof ItemRecord) {
				ItemRecord article = (ItemRecord)node.getUserObject();
				writer.write("<Article id='" + article.getPosition() + "' isWhole='" 
						+ (article.isChecked() ? "1" : "0") + "'>\n");
				writer.write("<ArticleName>" + AppUtils.escapeXml(article.getName()) + "</ArticleName>\n");
				if (!article.getBrand().equals("")) {
					writer.write("<ArticleBrand>" + AppUtils.escapeXml(article.getBrand()) + "</ArticleBrand>\n");
				}
				if (!article.getSize().equals("")) {
					writer.write("<ArticleSize>" + AppUtils.escapeXml(article.getSize()) + "</ArticleSize>\n");
				}
				if (!article.getBarcode().equals("")) {
					writer.write("<ArticleBarcode>" + AppUtils.escapeXml(article.getBarcode()) + "</ArticleBarcode>\n");
				}
				if (!article.getSupplierId().equals("")) {
					writer.write("<ArticleSupplierId>" + AppUtils.escapeXml(article.getSupplierId()) + "</ArticleSupplierId>\n");
				}
				ShoppingListItem item = exportedShoppingList.findItemById(article.getArticleId());
				float arrivedQuantity = ShoppingList.getMainState().computeMatchScore(item, article);
				if (arrivedQuantity != 0) {
					writer.write("<ArticleQuantity>" + AppUtils.escapeXml(DocumentExporter.formatQuantity(arrivedQuantity)) + "</ArticleQuantity>\n");
				}
				if (!article.getUnit().equals("")) {
					writer.write("<ArticleSellingUnit>" + AppUtils.escapeXml(article.getUnit()) + "</ArticleSellingUnit>\n");
				}
				if (!article.getQuantity().equals("")) {
					writer.write("<ArticlePrice>" + AppUtils.escapeXml(article.getQuantity()) + "</ArticlePrice>\n");
				}
				if (!item.getComments().equals("")) {
					writer.write("<ArticleComment>" + AppUtils.escapeXml(item.getComments()) + "</ArticleComment>\n");
				}
				writer.write("</Article>\n");
			}
			else if (node.getUserObject() instanceof ListContext) {
				if (exportingCategory) {
					writer.write("</Aisle>\n");
					exportingCategory = false;
				}
				if (exportingSupermarket) {
					writer.write("</Supermarket>\n");
					exportingSupermarket = false;
				}
				ListContext topSupermarket = (ListContext)node.getUserObject();
				exportingSupermarket = true;
				writer.write("<Supermarket isMain='1'>\n");
				writer.write("<SupermarketName>" + AppUtils.escapeXml(topSupermarket.getName()) + "</SupermarketName>\n");
			}
			else if (node.getUserObject() instanceof ItemCategory) {
				if (exportingCategory) {
					writer.write("</Aisle>\n");
					exportingCategory = false;
				}
				ItemCategory category = (ItemCategory)node.getUserObject();
				exportingCategory = true;
				writer.write("<Aisle id='" + category.getId() + "'>\n");
				writer.write("<AisleName>" + AppUtils.escapeXml(category.getName()) + "</AisleName>\n");
			}
			else if (node.getUserObject() instanceof ShoppingListItem) {
				ShoppingListItem entry = (ShoppingListItem)node.getUserObject();
				writer.write("<Article id='" + entry.getItemId() + "'>\n");
				writer.write("<ArticleName>" + AppUtils.escapeXml(entry.getDisplayName()) + "</ArticleName>\n");
				QuantityValue commentValues = entry.parseCommentQuantities();
				if (commentValues != null && commentValues.getUnit() != null && commentValues.getAmount() != 0) {
					writer.write("<ArticleQuantity>" 
								+ AppUtils.escapeXml(decimalFormat.format(commentValues.getAmount())) 
								+ "</ArticleQuantity>\n");
					writer.write("<ArticleSellingUnit>" + AppUtils.escapeXml(commentValues.getUnit()) 
							+ "</ArticleSellingUnit>\n");
					if (!entry.getEffectiveCost().equals("")) {
						UnitConverter converter = new UnitConverter(rootListContext.getLocale(), entry, false);
						float scaleCost = converter.conversionFactor(commentValues.getUnit(), entry.getEffectiveCostUnit(), 0);
						if (scaleCost != 0) {
							float price = Float.parseFloat(entry.getEffectiveCost())
											* scaleCost / Float.parseFloat(entry.getEffectiveCostQuantity());
							writer.write("<ArticlePrice>" 
									+ AppUtils.escapeXml(priceFormat.format(price))
									+ "</ArticlePrice>\n");
						}
					}
				}
				if (!entry.getComments().equals("")) {
					writer.write("<ArticleComment>" + AppUtils.escapeXml(entry.getComments()) + "</ArticleComment>\n");
				}
				writer.write("</Article>\n");
			}
		}
		if (exportingCategory) {
			writer.write("</Aisle>\n");
		}
		if (exportingSupermarket) {
			writer.write("</Supermarket>\n");
		}
		writer.write("</GroceryList>\n");
		writer.write("</ShoppingList>\n");
	}
	
	/**
	 * Build textually the XML extract. (can invoke directly writeXml instead)
	 * @param rootListContext
	 * @param articleMap
	 * @return
	 */
	public static String toXmlString(ListContext rootListContext, Hashtable articleMap) throws IOException {
		StringWriter stringWriter = new StringWriter();
		writeXml(rootListContext, articleMap, stringWriter);
		return stringWriter.toString();
	}
	
	/**
	 * Parses the given XML with a ShoppingListTextHandler and returns the text it collected.
	 * @param textXml text to be parsed
	 * @return
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 */
	public static String parseXml(String textXml) throws IOException, ParserConfigurationException, SAXException {
		ShoppingListTextHandler textHandler = new ShoppingListTextHandler();
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		// no external entities or DTDs
		parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = parserFactory.newSAXParser();
		BufferedReader reader = new BufferedReader(new StringReader(textXml));
		parser.parse(new InputSource(reader), textHandler);
		reader.close();
		return textHandler.getText();
	}

	/**
	 * Reverse operation of writeXml.
	 * Create a new empty Hashtable and load the data from the XML.
	 * @param strXml the xml file produced by writeXml()
	 * @return
	 */
	public static Hashtable fromXml(String strXml) {
		try {
			Hashtable entries = new Hashtable();
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// no external entities or DTDs
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element element = builderFactory.newDocumentBuilder().
				parse(new InputSource(new StringReader(xmlHeader + strXml))).
				getDocumentElement();
			if (!element.getTagName().equals("ShoppingList")) {
				throw new Exception("Unknown tag in shopping list XML root: " + element.getTagName());  //$NON-NLS-1$
			}
			if (element.getElementsByTagName("SLComment").getLength() > 0) { //$NON-NLS-1$
				entries.put("comment", element.getElementsByTagName("SLComment").item(0).getChildNodes().item(0).getNodeValue()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			NodeList nodelist = element.getChildNodes();
			for (int i = 0; i < nodelist.getLength(); i++) {
				Node node = nodelist.item(i);
				if (node instanceof Element) {
					element = (Element)node;
					int itemListId = -1;
					String text = null;
					int position = -1;
					int itemId = -1;
					String comment = ""; //$NON-NLS-1$
					String supermarketId = ""; //$NON-NLS-1$
					int articleId = -1;
					boolean articleLocked = false;
					if (element.getTagName().equals("Item")) {
						if (element.getElementsByTagName("ItemListId").getLength() > 0) { //$NON-NLS-1$
							itemListId = Integer.parseInt(
								element.getElementsByTagName("ItemListId").item(0).getChildNodes().item(0).getNodeValue()); //$NON-NLS-1$
						}
						if (element.getElementsByTagName("Text").getLength() > 0) { //$NON-NLS-1$
							text = ""; //$NON-NLS-1$
							try {
								text = element.getElementsByTagName("Text").item(0).getChildNodes().item(0).getNodeValue(); //$NON-NLS-1$
							} catch (Exception ex){}
						}
						if (element.getElementsByTagName("Position").getLength() > 0) { //$NON-NLS-1$
							position = Integer.parseInt(
								element.getElementsByTagName("Position").item(0).getChildNodes().item(0).getNodeValue()); //$NON-NLS-1$
						}
						if (element.getElementsByTagName("ItemId").getLength() > 0) { //$NON-NLS-1$
							itemId = Integer.parseInt(
								element.getElementsByTagName("ItemId").item(0).getChildNodes().item(0).getNodeValue()); //$NON-NLS-1$
						}
						if (element.getElementsByTagName("Comment").getLength() > 0) { //$NON-NLS-1$
							comment = ""; //$NON-NLS-1$
							try {
								comment = element.getElementsByTagName("Comment").item(0).getChildNodes().item(0).getNodeValue(); //$NON-NLS-1$
							} catch (Exception ex) { }
						}
						if (element.getElementsByTagName("SupermarketId").getLength() > 0) { //$NON-NLS-1$
							supermarketId = ""; //$NON-NLS-1$
							try {
								supermarketId = element.getElementsByTagName("SupermarketId").item(0).getChildNodes().item(0).getNodeValue(); //$NON-NLS-1$
							} catch (Exception ex) {}
						}
						if (element.getElementsByTagName("ArticleId").getLength() > 0) { //$NON-NLS-1$
							articleId = -1;
							articleLocked = false;
							try {
								Element child = (Element)element.getElementsByTagName("ArticleId").item(0); //$NON-NLS-1$
								String isLockedAttribute = child.getAttribute("isLocked"); //$NON-NLS-1$
								if (isLockedAttribute != null) {
									articleLocked = isLockedAttribute.equals("1"); //$NON-NLS-1$
								}
								articleId = Integer.parseInt(child.getChildNodes().item(0).getNodeValue());
							} catch (Exception ex) {
							}
						}
						if (itemListId > -1) { // category or shopping list context
							entries.put("L" + String.valueOf(itemListId) + "V" + String.valueOf(position), //$NON-NLS-1$ //$NON-NLS-2$
										new ItemSnapshot(itemListId, position, text, comment, supermarketId, articleId, articleLocked));
						} else if (position > -1) { // addtionnal items
							entries.put("V" + String.valueOf(position), //$NON-NLS-1$
											new ItemSnapshot(position, text, comment, supermarketId, articleId, articleLocked));
						} else { // normal items
							entries.put("I" + String.valueOf(itemId), //$NON-NLS-1$
							new ItemSnapshot(itemId, comment, supermarketId, articleId, articleLocked));
						}
					}
				}
			}
			return entries;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Rethrows the given throwable unchanged without declaring it.
	 * @param thrown
	 * @return never returns
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T)thrown;
	}
	
	/**
	 * Compare contents of two hashtables.
	 * @param entriesThis
	 * @param entriesOther
	 * @return
	 */
	public static boolean sameEntries(Hashtable entriesThis, Hashtable entriesOther) {
		if (entriesThis.size() == entriesOther.size()) {
			Enumeration keysThis = entriesThis.keys();
			while (keysThis.hasMoreElements()) {
				String strKey = (String)keysThis.nextElement();
				if (!entriesOther.containsKey(strKey)) {
					return false;
				}
				Object snapshotThis = entriesThis.get(strKey);
				if (!entriesOther.get(strKey).equals(snapshotThis)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	
	/**
	 * Apply the extracted shop list to the given tree model.
	 * @param rootListContext
	 * @param entries
	 */
	public static void applyToTree(ListContext rootListContext, Hashtable entries) {
		rootListContext.clear();
		Enumeration e = entries.keys();
		while (e.hasMoreElements()) {
			String strKey = (String)e.nextElement();
			if (strKey.equals("comment")) 
				rootListContext.setNotes((String)entries.get(strKey));
			else {
				ItemSnapshot snapshot = (ItemSnapshot)entries.get(strKey);
				if (strKey.startsWith("I")) { //$NON-NLS-1$
					// entry with an id
					ShoppingListItem entry = rootListContext.findItemById(Integer.parseInt(strKey.substring(1)));
					if (entry != null) {
						snapshot.applyTo(entry);
					}
				} else {
					ItemCategory targetList = null;
					int itemPos;
					if (strKey.startsWith("L")) { //$NON-NLS-1$
						int listId = Integer.parseInt(strKey.substring(1, strKey.indexOf("V"))); //$NON-NLS-1$
						itemPos = Integer.parseInt(strKey.substring(strKey.indexOf("V") + 1)); //$NON-NLS-1$
						targetList = rootListContext.findCategoryById(listId);
					} else {
						itemPos = Integer.parseInt(strKey.substring(1));
						targetList = rootListContext.getAdditionalItemList();
					}
					if (targetList != null) {
						while (targetList.countSpecialItems() <= itemPos) {
							targetList.addSpecialItem(false, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
						}
						snapshot.applyTo(
								targetList.getItem(
										targetList.getChildCount() - targetList.countSpecialItems() + itemPos));
					}
				}
			}
		}
		rootListContext.refreshAll();
	}

	/**
	 * @param entries
	 * @param categoriesMap
	 * @param articlesMap
	 * @return true if the hashtable was modified, false otherwise.
	 */
	public static boolean remapIds(Hashtable entries, Vector categoriesMap, Vector articlesMap) {
		boolean bModified = false;
		if (categoriesMap != null) {
			Iterator iter2 = categoriesMap.iterator();
			while (iter2.hasNext()) {
				int[] map = (int[])iter2.next();
				Enumeration e = entries.keys();
				while (e.hasMoreElements()) {
					String oldKey = (String)e.nextElement();
					if (oldKey.startsWith("L")) { //$NON-NLS-1$
						int listId = Integer.parseInt(oldKey.substring(1, oldKey.indexOf("V")));  //$NON-NLS-1$
						if (listId == map[0]) {
							String newKey = "L" + String.valueOf(map[1]) + oldKey.substring(oldKey.indexOf("V"));  //$NON-NLS-1$
							ItemSnapshot record = (ItemSnapshot)entries.get(oldKey);
							entries.remove(oldKey);
							entries.put(newKey, record);
							bModified = true;
						}
					}
				}
			}
		}
		if (articlesMap != null) {
			Iterator iter2 = articlesMap.iterator();
			while (iter2.hasNext()) {
				int[] map = (int[])iter2.next();
				Enumeration e = entries.keys();
				while (e.hasMoreElements()) {
					String oldKey = (String)e.nextElement();
					if (oldKey.startsWith("I")) { //$NON-NLS-1$
						int listId = Integer.parseInt(oldKey.substring(1));
						if (listId == map[0]) {
							String newKey = "I" + String.valueOf(map[1]);  //$NON-NLS-1$
							ItemSnapshot record = (ItemSnapshot)entries.get(oldKey);
							entries.remove(oldKey);
							entries.put(newKey, record);
							bModified = true;
						}
					}
				}
			}
		}
		return bModified;
	}

	
	/**
	 * Perform a three-way merge of shopping list snapshots, provided in the format of <code>Hashtable</code>s (see 
	 * {@link #writeXml} for details):
	 * <ul>
	 * 	<li>entries unknown in the base version are taken from the version that has them, or merged if both have them
	 * 	<li>entries missing in one version keep the other version minus the base quantities, if a comment remains
	 * 	<li>if one version equals the base version, the other version is taken
	 * </ul>
	 * @param sourceEntries
	 * @param destinationEntries
	 * @param baseEntries
	 * @return
	 */
	public static Hashtable merge(Hashtable sourceEntries, Hashtable destinationEntries, Hashtable baseEntries) {
		Vector allKeys = new Vector();
		Hashtable mergedEntries = new Hashtable();
		Iterator iterKeys;
		Enumeration e;
		e = sourceEntries.keys();
		while (e.hasMoreElements()) 
			allKeys.add(e.nextElement());
		e = destinationEntries.keys();
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			if (!allKeys.contains(key)) allKeys.add(key);
		}
		e = baseEntries.keys();
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			if (!allKeys.contains(key)) allKeys.add(key);
		}
		iterKeys = allKeys.iterator();
		while (iterKeys.hasNext()) {
			ItemSnapshot source;
			ItemSnapshot destination;
			ItemSnapshot base;
			String key = (String)iterKeys.next();
			if (key.equals("comment")) {
				String merged = mergeComments((String)sourceEntries.get(key), 
						(String)destinationEntries.get(key), 
						(String)baseEntries.get(key));
				if (!merged.equals("")) mergedEntries.put(key, merged);
			} else {
				source = (ItemSnapshot)sourceEntries.get(key);
				destination = (ItemSnapshot)destinationEntries.get(key);
				base = (ItemSnapshot)baseEntries.get(key);
				// entry not present in the base version
				if (base == null) {
					if (source == null)
						mergedEntries.put(key, destination);
					else if (destination == null) 
						mergedEntries.put(key, source);
					else
						mergedEntries.put(key, mergeArticle(source, destination));
				}
				else if (source == null) {
					if (destination != null) {
						destination = removeQuantities(destination, base, true);
						if ((destination != null) && !destination.getComment().equals(""))
							mergedEntries.put(key, destination);
					}
				}
				else if (destination == null) {
					if (source != null) {
						source = removeQuantities(source, base, true);
						if ((source != null) && !source.getComment().equals(""))
							mergedEntries.put(key, source);
					}
				}
				// item entry is known in all versions
				else if ((base != null) && base.equals(source))
					// source same as base
					mergedEntries.put(key, destination);
				else if ((base != null) && base.equals(destination))
					// destination same as base
					mergedEntries.put(key, source);
				else {
					// all different
					ItemSnapshot result = removeQuantities(
							mergeArticle(source, destination),
							base,
							false);
					if (result != null) mergedEntries.put(key, result);
						
				}
			}
		}
		return mergedEntries;
	}
	
	/**
	 * Merges the article snapshot data of two versions
	 * @param source
	 * @param destination
	 * @return
	 */
	private static ItemSnapshot mergeArticle(
			ItemSnapshot source, 
			ItemSnapshot destination) {
		ItemSnapshot merged = (ItemSnapshot)source.clone();
		if (merged.getSupermarketId().equals("")) {
			merged.setSupermarketId(destination.getSupermarketId());
			merged.setArticleId(destination.getArticleId());
			merged.setLocked(destination.isLocked());
		}
			
		String[] sourceComments = AppUtils.splitOn(destination.getComment(), '|');
		if (destination.getComment().equals("")) sourceComments = new String[] {""}; //$NON-NLS-1$
		FractionParser parser = new FractionParser();
		for (int i = 0; i < sourceComments.length; i++) {
			parser.parse2(sourceComments[i], Locale.ENGLISH);
			double sourceQty = parser.getValue();
			String sourceUnit = parser.getRemainder();

			boolean bFound = false;
			String destComment = merged.getComment();
			String destCommentArray[] = AppUtils.splitOn(destComment, '|');
			if (destComment.equals("")) destCommentArray = new String[] {""}; //$NON-NLS-1$

			// find an entry with the same unit in the merged comment
			for (int j = 0; j < destCommentArray.length && !bFound; j++) {
				parser.parse2(destCommentArray[j], Locale.ENGLISH);
				double destQty = parser.getValue();
				String string = parser.getRemainder();
				if (string.equals(sourceUnit)) {
					destQty += sourceQty;
					bFound = true;
					if (destQty != 0)
						destCommentArray[j] = decimalFormat.format(destQty) + " " + string; //$NON-NLS-1$
					else
						// zero quantity: keep only the unit
						destCommentArray[j] = string;
				}
			}

			String strNewComment;
			if (bFound) {
				strNewComment = ""; //$NON-NLS-1$
				for (int j = 0; j < destCommentArray.length; j++) {
					strNewComment += " | " + destCommentArray[j].trim(); //$NON-NLS-1$
				}
				if (strNewComment.length() >= 3) {
					strNewComment = strNewComment.substring(" | ".length()); //$NON-NLS-1$
				}
			} else
				strNewComment = merged.getComment() + " | " + sourceComments[i]; //$NON-NLS-1$
			merged.setComment(strNewComment);
		}
		return merged;
	}

	/**
	 * Subtracts the quantities in the comment of the second snapshot from a copy of the first one
	 * @param source
	 * @param destination
	 * @param removeZeroQuantity drop an entry without unit whose quantity becomes zero
	 */
	private static ItemSnapshot removeQuantities(ItemSnapshot source, ItemSnapshot destination, boolean removeZeroQuantity) {
		ItemSnapshot merged = (ItemSnapshot)source.clone();
		String[] destComments = AppUtils.splitOn(destination.getComment(), '|');
		if (destination.getComment().equals("")) destComments = new String[] {""}; //$NON-NLS-1$
		FractionParser parser = new FractionParser();
		for (int i = 0; i < destComments.length; i++) {
			int nothingIndex = -1;
			parser.parse2(destComments[i], Locale.ENGLISH);
			double destQty = parser.getValue();
			String destUnit = parser.getRemainder();

			boolean bFound = false;
			String sourceComment = merged.getComment();
			String sourceCommentArray[] = AppUtils.splitOn(sourceComment, '|');
			if (sourceComment.equals("")) sourceCommentArray = new String[] {""}; //$NON-NLS-1$

			// find an entry with the same unit in the source comment
			for (int j = 0; j < sourceCommentArray.length && !bFound; j++) {
				parser.parse2(sourceCommentArray[j], Locale.ENGLISH);
				double sourceQty = parser.getValue();
				String string = parser.getRemainder();
				if (string.equals(destUnit)) {
					sourceQty -= destQty;
					bFound = true;
					if (sourceQty > 0)
						sourceCommentArray[j] = decimalFormat.format(sourceQty) + " " + string; //$NON-NLS-1$
					else if (sourceQty < 0)
						nothingIndex = j;
					else {
						if (string.equals("") && (sourceQty == 0) && removeZeroQuantity) 
							// entry without unit and quantity is dropped
							nothingIndex = j;
						
						// zero quantity: keep only the unit
						sourceCommentArray[j] = string;
					}
				}
			}

			String strNewComment;
			if (bFound) {
				strNewComment = ""; //$NON-NLS-1$
				for (int j = 0; j < sourceCommentArray.length; j++) {
					if (j != nothingIndex)
						strNewComment += " | " + sourceCommentArray[j].trim(); //$NON-NLS-1$
				}
				if (strNewComment.length() >= 3) {
					strNewComment = strNewComment.substring(" | ".length()); //$NON-NLS-1$
				}
				merged.setComment(strNewComment);
			}
		}
		return merged;
	}

	
	/**
	 * Performs a three way comment merge
	 */
	public static String mergeComments(String selfValue, String otherValue, String originalValue) {
		if (selfValue == null) {
			if (otherValue == null) return ""; //$NON-NLS-1$
			else return otherValue;
		}
		if (otherValue == null) {
			if (selfValue == null) return ""; //$NON-NLS-1$
			else return selfValue;
		}
		if (originalValue == null) return selfValue + "\n" + otherValue; //$NON-NLS-1$
		
		String prefix = originalValue;
		if (selfValue.startsWith(prefix) && otherValue.startsWith(prefix)) // all three versions have a common prefix
			return prefix + selfValue.substring(prefix.length()) + otherValue.substring(prefix.length()); //$NON-NLS-1$
		else
			return selfValue + "\n" + otherValue; //$NON-NLS-1$
	}

}
