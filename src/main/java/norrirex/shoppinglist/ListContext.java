/*
 * Root node of a template tree that holds an ordered vector of item categories, where
 * CategoryHeader children count as item lists, and exposes them through the Swing TreeNode and
 * MutableTreeNode interfaces. Besides tree upkeep, it writes itself as XML, keeps global id
 * counters in the application preferences, and maps search terms to items in a lazily built index.
 * It also translates between raw child positions and the positions of visible categories. The
 * additional item list is tracked in a field kept by insert and remove and forced to the end by
 * ensureAdditionalItemList. The ingredient and substitution stores are loaded on first request and
 * cached until reset.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ListContext implements MutableTreeNode, CostingItemFactory {

  // implement CostingItemFactory:
  public CostingItem createItem(boolean simpleNotCostingGroup) {
    // The costing group takes this list's name and fixed -1.0 and empty-string arguments; only the
    // flag comes from the caller.
    CostingGroup costingGroup = new CostingGroup(true, getName(), 
    		                                               -1.0, "",
    		                                               simpleNotCostingGroup);
    return costingGroup;
  }
   
  /**
   * Read once when the class loads; a missing or non-numeric preference makes Integer.parseInt
   * throw during class initialization.
   */
  private static int maxTemplateId = Integer.parseInt(ShoppingList.getPreference("maxTemplateId"));
        
  public static int getMaxItemListId() {
    return Integer.parseInt(ShoppingList.getPreference("maxItemListId"));  
  }  
 
  public static void setMaxItemListId(int id) {
    // Only ever raises the stored maximum, and saves preferences only when it changes. Example:
    // with 40 stored, id 35 does nothing and id 41 stores 41.
    if (getMaxItemListId()<id) {
	   ShoppingList.setPreference("maxItemListId", String.valueOf(id));
	   ShoppingList.savePreferences(); 
    }
  }  
 
 public static int getMaxItemId() {
	return Integer.parseInt(ShoppingList.getPreference("maxItemId"));  
}
 
 public static void setMaxItemId(int id) {
    // Same raise-only rule as setMaxItemListId, applied to item ids.
    if (getMaxItemId()<id) {
	   ShoppingList.setPreference("maxItemId", String.valueOf(id));
	   ShoppingList.savePreferences(); 
	}
  }
  
  public String toXmlString() throws IOException {  
    // Renders writeXml into memory and returns the resulting text.
    StringWriter writer = new StringWriter(); 
    writeXml(writer);
    writer.flush();
    return writer.toString();
  } 

  public void writeXml(Writer out) throws IOException {  
    // Besides this template's id and locale, the start tag carries the global item and item-list
    // id counters read from the preferences.
    out.write("<Template id=\""+String.valueOf(id)+"\" locale=\""+locale.toString()+
    		      "\" maxItemId=\""+ShoppingList.getPreference("maxItemId")+
    		      "\" maxItemListId=\""+ShoppingList.getPreference("maxItemListId")+"\">\n"); 
    out.write("<TemplateName>"+AppUtils.escapeXml(name)+"</TemplateName>\n");
    out.write("<TemplateDesc>"+AppUtils.escapeXml(description)+"</TemplateDesc>\n");
    out.write("<CategoryIndex>\n");
    for (ItemCategory cat : (Vector<ItemCategory>)children) {
      // CategoryHeader children are skipped, so only regular categories are written.
      if (!(cat instanceof CategoryHeader)) cat.writeXml(out);
    }
    out.write("</CategoryIndex>\n");
    out.write("</Template>\n"); 
  } 

  public static Object[] parseXml(String xmlData) 
      throws IOException, ParserConfigurationException, SAXException  {
	String header="";
	String footer="</ShopNCook>";
	header=XmlHeader.getHeader();
	header=header+"<ShopNCook version=\"1.0\" generator=\""+AppUtils.escapeXml(ShoppingList.appNameV4)+
	            "\" xml:lang=\"en\">\r\n";
    // The fragment is wrapped in the XML header and a ShopNCook root element so it parses as a
    // complete document.
    XmlDataReader reader = new XmlDataReader(new StringReader(header+xmlData+footer));
    // return persistent data
    Object[] answer = {reader.getRoot(), reader.getName(), reader.getValue()};
    return answer;
  }   
  
  // maps a search term to the items
  private Hashtable itemIndex;
  /**
   * Reference to the CategoryHeader child; kept in step by insert and remove, or created by
   * ensureAdditionalItemList.
   */
  private CategoryHeader additionalItemList =null;
  private int id;
  private String name;
  private String description;
  private Locale locale;
  /**
   * Holds ItemCategory objects, some of them CategoryHeader; the code throughout casts elements to
   * ItemCategory.
   */
  private Vector children;
  private String notes;
  
  public ListContext(int id, Locale locale, String name, String description) {
    // A null index is built on first use by getIndex2.
    this.itemIndex = null;
	this.id = id;
    this.locale = locale;
    this.name = name;
    this.description = description;
    this.notes = "";
    children = new Vector(); 
  } 
  
  // drops the index so that it is rebuilt on next access
  protected void invalidateIndex() {
	itemIndex = null; 
  }
  // maps each search term and parsed ingredient of the regular categories' items to those items
  private void buildIndex() {
    // An existing table is reused and cleared, so callers holding it see it refilled.
    if (itemIndex==null) itemIndex = new Hashtable();
    else itemIndex.clear();
    String[] terms; 
    // no categories within the item lists
    int regularCatCount=getChildCount()- countItemLists();
    for (int i=0; i<regularCatCount; i++) {
      ItemCategory category = getCategory(i);
      // Likewise indexes only the first items of each category, leaving out as many positions as
      // the category has special items.
      int itemCount = category.getChildCount() - category.countSpecialItems();;
      for (int j=0; j<itemCount; j++) {
        ShoppingListItem item = category.getItem(j);
        terms = item.getSearchTerms();
        for (int k=0; k<terms.length; k++) {
          Vector itemsWithSameTerm = (Vector)itemIndex.get(terms[k]);
   	      if (itemsWithSameTerm==null) {
   	        itemsWithSameTerm= new Vector();    
   	        itemIndex.put(terms[k], itemsWithSameTerm);
   	      }
          // A term repeated in one item's terms, or shared with a parsed ingredient, still lists
          // that item only once.
          if (!itemsWithSameTerm.contains(item)) itemsWithSameTerm.add(item);
        }
        Vector parsedIngredients = item.getParsedIngredients();
        for (String parsedIng:(Vector<String>)parsedIngredients) {
            Vector itemsWithSameParsedIngredient = (Vector)itemIndex.get(parsedIng);
       	    if (itemsWithSameParsedIngredient==null) {
       	        itemsWithSameParsedIngredient= new Vector();    
       	        itemIndex.put(parsedIng, itemsWithSameParsedIngredient);
       	    }
            if (!itemsWithSameParsedIngredient.contains(item)) itemsWithSameParsedIngredient.add(item);        	  
        } 
      } 
    }  
  }
  
  public Hashtable getIndex2() {
    // Built lazily on the first call or after invalidateIndex. The returned table is the live
    // cache, so later edits only show up after invalidateIndex.
    if (itemIndex==null) {
    	buildIndex();    
    }
    return itemIndex;
  }

  public ShoppingListItem findItemById(int itemId) {  
    // Linear search over every category, item lists included; returns the first match or null.
    for (int i=0; i<getCategoryCount(); i++) {  
      ItemCategory category = getCategory(i);
      for (int j=0; j<category.getItemCount(); j++) {  
        ShoppingListItem item = category.getItem(j);
        if (item.getItemId() == itemId) return item;
      }  
    }
    return null;
  }
  
  public ItemCategory findCategoryById(int categoryId) {  
    // Returns the first category with that id, or null.
    for (int i=0; i<getCategoryCount(); i++) {  
      ItemCategory category = getCategory(i);
      if (category.getId() == categoryId) return category;
    }
    return null;
  }

  // Begin TreeNode interface

  public boolean getAllowsChildren() {
    return true;
  }

  public int getChildCount() {
    return children.size();
  } 

  public boolean isLeaf() {
    return false;
  } 

  public TreeNode getParent() {
    // Always null: this node acts as the tree root, and setParent and removeFromParent ignore
    // their calls.
    return null;
  } 

  public Enumeration children() {
    return children.elements();
  }

  public TreeNode getChildAt(int childIndex) {
    return (TreeNode) children.elementAt(childIndex);
  }

  public int getIndex(TreeNode node) {
    return children.indexOf(node);
  }
    
  // End TreeNode interface

  // Begin MutableTreeNode interface

  public void insert(MutableTreeNode child, int index) {
    // Unlike insertCategory, this also sets the child's parent. For a CategoryHeader it records
    // the child as the additional item list, replacing any earlier one.
    children.insertElementAt(child, index);
	child.setParent(this);
	// track the additional item list
	if (child instanceof  CategoryHeader) additionalItemList = (CategoryHeader) child;  
  }
 
  public void remove(MutableTreeNode child) {
    // Removing any CategoryHeader clears the tracked list; ensureAdditionalItemList later creates
    // a fresh one.
    children.remove(child);
    child.removeFromParent();
	// track the additional item list
	if (child instanceof  CategoryHeader) additionalItemList = null;  
  }

  public void remove(int index) {
    MutableTreeNode child = (MutableTreeNode) getChildAt(index);
    children.remove(index);
    child.removeFromParent();
    // track the additional item list
	if (child instanceof  CategoryHeader) additionalItemList = null;  
  }  
  
  public void removeFromParent() {
  }  

  public void setParent(MutableTreeNode parent) {
  }  

  public void setUserObject(Object object) {
    // Copies id, name, description and notes from another ListContext, leaving locale and
    // categories as they are. An argument of another type throws ClassCastException.
    ListContext newData = (ListContext) object;
    id = newData.getId();
    name = newData.getName();
    description = newData.getDescription();
    notes = newData.getNotes();
  } 
  
  // does not reset locale
  public void clear() {
    // Empties the notes and every item's comments, then refreshes. The refresh also creates the
    // additional item list or moves it to the end.
    setNotes("");
    for (int catIdx = 0; catIdx < getCategoryCount(); catIdx++) {
  	  for (int itemIdx = 0; itemIdx < getCategory(catIdx).getItemCount(); itemIdx++) {
          getCategory(catIdx).getItem(itemIdx).clearComments();
      }
    }
    this.refreshAll();
  }
  
  // End MutableTreeNode interface

  public void removeCategory(int categoryIndex) {
    // Plain vector removal: unlike remove, it neither calls removeFromParent nor clears the
    // tracked additional item list.
    children.removeElementAt(categoryIndex);
  }

  public void insertCategoryWithId(int categoryIndex, int categoryId, String categoryName, boolean extraFlag) {
    // The category is created with this list as its owner. Insertion bypasses insert, so the
    // additional item list field is not touched.
    ItemCategory category = new ItemCategory(this, categoryId, categoryName, extraFlag); 
    children.insertElementAt(category, categoryIndex);
  }

  public void insertCategory(int categoryIndex, String categoryName, boolean extraFlag) {
    ItemCategory category = new ItemCategory(this, categoryName, extraFlag);
    children.insertElementAt(category, categoryIndex);
  }

  public void addCategory(int categoryId, String categoryName, boolean extraFlag) {
    ItemCategory category = new ItemCategory(this, categoryId, categoryName, extraFlag);
    children.addElement(category);
  }

  public ItemHeader createItem(ItemCategory category, boolean frequent, String itemName, String supplier) {
    // Delegates to the category, which adds the entry as a special item.
    return category.addSpecialItem(frequent, itemName, supplier);
  }
  
  public int countVisibleItemLists() {
    int count = 0;
    for (ItemCategory category:(Vector<ItemCategory>)children) {
      if ((category instanceof CategoryHeader)) {
        // Only CategoryHeader children count, and only those that are visible: not extra, or with
        // at least one flagged item.
        if (isVisibleCategory(category)) count++;
      }
    }
    return count;  
  }
  
  public int countItemLists() {
    int count = 0;
    for (ItemCategory category:(Vector<ItemCategory>)children) {
      if ((category instanceof CategoryHeader)) count++;
    }
    return count;  
  }
  
  public CategoryHeader getAdditionalItemList() {
	  // When no list is tracked, one is created on demand before returning.
	  if (additionalItemList!=null) return additionalItemList;
	  ensureAdditionalItemList();
	  return additionalItemList; 
  }
  
  public void updateItem(int categoryIndex, int itemId, String itemName ,String quantUnit, 
	                     String unitType, boolean flag, String brand, String size,
                         String barCode, String supplierId, String foodGroup, String comment,
                         float price) {
    ItemCategory category = (ItemCategory)children.elementAt(categoryIndex);
    category.updateItem(itemId, itemName, quantUnit, unitType, flag, brand, size, barCode,
    		            supplierId, foodGroup, comment, price);
  }
  
  public void updateCategory(int categoryIndex, String name, String description, boolean extraFlag) {
	ItemCategory category = (ItemCategory)children.elementAt(categoryIndex);
	category.updateCategory(name, description, extraFlag);
  }
  
  public int getCategoryCount() {
    return children.size();
  }

  public ItemCategory getCategory(int index) {
    return (ItemCategory) children.elementAt(index);
  }
  
  public int getId() {
	return id;  
  }

  protected void setId(int id) {
    this.id = id;
  }

  public Locale getLocale() {
    return locale;
  }
  
  public void setLocale(Locale locale) {
	this.locale = locale;  
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  // the name of the template's file, without its extension
  public String getTemplateName() {
    return TemplateStore.localeBaseName(String.valueOf(id), locale);
  }

  public String getNotes() {
    return notes;
  }
  
  public void setNotes(String notes) {
    this.notes = notes;
  }  

  public void appendNotes(String notes) {
    // Appended notes go on a new line unless the current notes are empty.
    if (this.notes.equals("")) this.notes= notes;
    else this.notes= this.notes+"\n"+notes;
  }

  public Object copyWithItems() {
    // Each category is deep-copied and added through insert, so the copies get their parent and
    // the additional item list field is set on the copy. The index and the stores start empty.
    ListContext copy = new ListContext(id, locale, name, description);
    copy.setNotes(notes);
    for (int i=0; i<children.size(); i++) {
      ItemCategory cat = (ItemCategory)children.get(i);
      copy.insert((MutableTreeNode)cat.deepCopy(), i);
    }
    return copy;
  }

  public Object clone() {
    // Shallow copy: only id, locale, name, description and notes, with no categories.
    ListContext copy = new ListContext(id, locale, name, description);
    copy.setNotes(notes);
    return copy;
  }

  public boolean equals(Object other) {
    if (other instanceof ListContext) {
      ListContext otherList = (ListContext)other;
      // Equality looks only at id, name, description and notes; locale and categories are ignored.
      if ( (id == otherList.getId()) &&
           (name.equals(otherList.getName())) &&
           (description.equals(otherList.getDescription())) &&
           (notes.equals(otherList.getNotes())) ) return true;
    }
    return false;
  }
  
  private boolean isVisibleCategory(ItemCategory category) {
    // A category is hidden only when it is extra and has no flagged items.
    return !category.isExtra() || category.countFlaggedItems() > 0;
  }
  
  public int countVisibleCategories() {
    int count = 0;
    for (ItemCategory category:(Vector<ItemCategory>)children) {
      if (isVisibleCategory(category)) count++;
    }
    return count;  
  }  
  
  public int toRawIndex(int index) {
    // Translate the visual row index taking into account categories
    // where no current item is flagged
    int rawIndex = -1;
    // Walks the children until the visible count runs out and returns the raw position of the
    // visible entry at that index. Example: with children visible, hidden, visible and index 1,
    // child 0 brings index to 0, child 1 leaves it at 0, and child 2 brings it to -1, so 2 is
    // returned. An index past the visible count gives the last raw index; a negative index gives
    // -1.
    Enumeration enumC = children.elements();
    while (enumC.hasMoreElements() && (index >= 0)) {
      rawIndex++;    
      ItemCategory category = (ItemCategory) enumC.nextElement();
      if (isVisibleCategory(category)) index--;
    }
    return rawIndex;
  }
  
  public int toVisibleIndex(int rawIndex) {
    int visibleIndex = -1;
    // Gives -1 for a negative raw index or a hidden category. Otherwise it counts visible
    // categories up to and including rawIndex, minus one. Example: with visible, hidden, visible,
    // raw 2 gives 1.
    if (rawIndex > -1) {
      if (isVisibleCategory((ItemCategory)children.get(rawIndex))) {
    	for (int i=0; i<=rawIndex; i++) {
          if (isVisibleCategory((ItemCategory)children.get(i))) visibleIndex++;
      	} 
      }
    }
    return visibleIndex;
  }
  
  public int countCategoriesWithItems() {
    int count = 0;
    Enumeration enumC = children.elements();
    while (enumC.hasMoreElements()) {
      ItemCategory category = (ItemCategory) enumC.nextElement();
      // Counts categories with at least one flagged item, whether extra or not.
      if (category.countFlaggedItems() > 0) count++;
    }
    return count;
  }
  
  public int toRawItemIndex(int selectedIndex) {
    // Translate the visual row index taking into account categories
    // where no current item is flagged
    int rawIndex = -1;
    Enumeration enumC = children.elements();
    // Same walk as toRawIndex, but it counts down on categories with flagged items instead of
    // visible ones.
    while (enumC.hasMoreElements() && (selectedIndex >= 0)) {
      rawIndex++;    
      ItemCategory category = (ItemCategory) enumC.nextElement();
      if (category.countFlaggedItems() > 0) selectedIndex--;
    }
    return rawIndex;
  }

  public void ensureAdditionalItemList() {
	// An existing list gets its name refreshed from the preferences and is moved to the end;
	// buildIndex counts on item lists coming after the regular categories.
	if (additionalItemList != null) {
      // ensure the list name is current
      additionalItemList.setName(ShoppingList.getPreference("defaultAdditionalItemListName"));
      // ensure the additional item list is bottom-most
      children.remove(additionalItemList);
      children.add(additionalItemList);
    } else {
      additionalItemList = new CategoryHeader(this, ShoppingList.getPreference("defaultAdditionalItemListName"));
      children.addElement(additionalItemList);
    }  
  }
  
  public void refreshAll() {
	// The additional item list is put in place first, so it is refreshed along with every other
	// category.
	ensureAdditionalItemList();  
    Enumeration e = children.elements();
    while(e.hasMoreElements()) {
      ItemCategory category = (ItemCategory) e.nextElement();
      refreshCategory(category);
    }
  }   
  
  public void refreshCategory(ItemCategory category) {
    category.refresh();
  }
  
  private IngredientStore itemStore=null;
  
  public void resetItemStore() {
    // Forces getItemStore to load again on its next call.
    itemStore=null;
  }
  
  public IngredientStore getItemStore() {
	// Loads once and caches the result. If loading throws IOException, an empty store is cached
	// instead and kept until resetItemStore.
	try {
		if (itemStore==null) {
			itemStore = IngredientStore.load();
		}  
	} catch (IOException e) {
		itemStore = new IngredientStore();
	}	
    return itemStore;
  }
  
  private SubstitutionList articleStore=null;
  
  public void resetArticleStore() {
	    articleStore=null;
  }
  
  public SubstitutionList getArticleStore() {
	// Same lazy load and empty fallback as getItemStore, applied to the substitution list.
	try {
		if (articleStore==null) {
		  articleStore = SubstitutionList.load();
		}
	} catch (IOException e) {
	  articleStore = new SubstitutionList();	
	}
    return articleStore;
  }

}
