/*
 * Models one shopping list entry: its name and '|'-separated synonyms, comments that accumulate
 * quantities, an optional store or recipe quantity override, and the cost data used to price it.
 * For catalog ids, synonyms are kept as a base list plus '~+' added and '~-' removed overrides.
 * Every change to the name or synonyms rebuilds the cached search terms that containsTerm and
 * getParsedIngredients read. The item is a leaf tree node whose parent ItemCategory leads, through
 * its own parent ListContext, to the locale used for collation, unit conversion and parsing. Cost
 * getters fall back to the best ArticleIndex match when the item has no cost of its own, and
 * createItem combines them with parseCommentQuantities into a CostingEntry.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.text.Collator;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class ShoppingListItem implements Serializable, Comparable, MutableTreeNode, CostingItemFactory
{
  /**
   * The parent category; getLocale and parseCommentQuantities walk from it to the owning
   * ListContext, and it is null after removeFromParent and in a clone.
   */
  private ItemCategory group;
  // Per-locale caches of the canned terms used by getParsedIngredients().
  public final static Hashtable startTermCache = new Hashtable();
  /**
   * Each cache maps a Locale to a String[] of accent-free terms, filled once per locale and shared
   * by all items.
   */
  public final static Hashtable cannedTermCache = new Hashtable();
  
  /**
   * Highest item id handed out so far; read from the "maxItemId" preference when the class loads
   * and refreshed before every allocation.
   */
  private static int maxItemId = Integer.parseInt(ShoppingList.getPreference("maxItemId"));
  
  /**
   * Ids from 0 to 99999 count as catalog ids (see hasCatalogId), which changes how synonyms are
   * edited and written.
   */
  private int itemId;
  /**
   * The name may contain $ markers; synonyms is a '|'-separated list, for catalog items optionally
   * followed by "~+added~-removed".
   */
  private String name, synonyms;
  // Display names are derived from the name by removing the $ markers.
  private String comments, defaultComment, quantityOverride;
  /**
   * -1 means no override id is set; clearQuantityOverride and clearComments restore it.
   */
  private int quantityOverrideId;
  /**
   * When true, the override setters, applyPriceEntry, applyRecipeQuantity and the clear methods
   * leave quantityOverride and quantityOverrideId unchanged.
   */
  private boolean overridesLocked = false;
  
  /**
   * Derived from name and synonyms by rebuildSearchTerms; every change to those fields must call
   * it, or containsTerm and getParsedIngredients see stale terms.
   */
  private String[] searchTerms;
  /**
   * False means no comment has been accumulated yet; addComment then replaces the text instead of
   * merging into it.
   */
  private boolean commentsSet;
  private boolean extra;
  private String rawQuantity, cookedQuantity;
  /**
   * Holds the token "WEIGHT" or "VOLUME", which getResolvedPreferredUnit maps to the locale's
   * default units, "NO_UNIT_DEFINED", or a unit name.
   */
  private String preferredUnit;
  /**
   * cost and costQuantity are numeric strings with '.' as decimal point; an empty cost means the
   * item has no price of its own.
   */
  private String cost, costQuantity, costUnit;
  /**
   * Weight of one cost unit as set by recomputeCostUnitWeight; a value of 0 makes computeUnitCost
   * return 0.
   */
  private float costUnitWeight;

  /**
   * Created lazily by compareTo and then kept, so updateCollator must be called after the item's
   * locale changes.
   */
  private Collator collator = null;

  /**
   * English format with at most three decimals and no grouping, used both to parse cost strings
   * and to print summed comment quantities. For example, 1.0 prints as "1" and 2/3 as "0.667".
   */
  public static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
  
  static {
    numberFormat.setMinimumFractionDigits( 0 );
    numberFormat.setMaximumFractionDigits( 3 );
    numberFormat.setGroupingUsed( false );
  }
  
  /**
   * Used by clone and for items rebuilt from stored data. It keeps the given id, starts with no
   * comments and an unlocked, empty override, and builds the search terms last so they reflect
   * name and synonyms.
   */
  public ShoppingListItem(ItemCategory group,
			  int itemId,
			  String name,
			  String synonyms,
			  String defaultComment,
			  boolean extra,
			  String rawQuantity,
			  String cookedQuantity,
			  String preferredUnit,
			  String cost,
			  String costQuantity,
			  String costUnit,
			  float costUnitWeight) {
    this.group = group;

    this.itemId = itemId;

    this.name = name;
    this.synonyms = synonyms;
    this.defaultComment = defaultComment;

    this.extra = extra;
    this.rawQuantity = rawQuantity;
    this.cookedQuantity = cookedQuantity;

    this.preferredUnit = preferredUnit;
    
    this.cost = cost;
    this.costQuantity = costQuantity;
    this.costUnit = costUnit;
    this.costUnitWeight = costUnitWeight;
    
    comments = "";
    commentsSet = false;
    quantityOverride = "";
    quantityOverrideId = -1;
    overridesLocked = false;
    
    // Must run before any call to containsTerm, getSearchTerms or getParsedIngredients, which read
    // searchTerms without a null check.
    rebuildSearchTerms();
  }

  // Creates a new item with a freshly allocated id.  The preferred
  // unit defaults to weight.
  public ShoppingListItem(ItemCategory group, String name, String defaultComment, boolean extra) {
    // Allocating persists the bumped counter in the preferences at once, so an item that is later
    // discarded still uses up its id.
    if (group != null) {
      itemId = allocateId(group.getOwnerList());
    } else {
      itemId = allocateId((ListContext) null);
    }

    // The group must be assigned before getLocale is called for costUnitWeight below, since the
    // locale is read through it.
    this.group = group;
    this.name = name;
    this.synonyms = "";
    this.defaultComment = defaultComment;
    this.extra = extra;

    rawQuantity = "";
    cookedQuantity = "";
    preferredUnit = "WEIGHT";

    cost = "";
    costQuantity = Messages.getMessage("defaultCostQuantity");
    costUnit = Messages.getMessage("defaultCostUnit");

    costUnitWeight = UnitConverter.getGrams(getLocale(), costUnit);
    
    comments = "";
    commentsSet = false;
    quantityOverride = "";
    quantityOverrideId = -1;
    overridesLocked = false;
    
    rebuildSearchTerms();
  }
  
  public boolean hasCatalogId() {
    // Example: 99999 is a catalog id and 100000 is not; a negative id is never one.
    return itemId >= 0 && itemId < 100000;
  }
  
  public void writeXml(Writer writer) throws IOException {
    // Each later attribute is appended as `" name="value`, which closes the previous attribute's
    // quote; the final `">` closes the last one.
    String xml = "<Item isExtra=\"" + (extra ? "1" : "0") + "\" id=\"" + String.valueOf(itemId);

    // Only non-default values are written.
    if (ShoppingList.isCustomName(this.rawQuantity)) {
      xml += "\" raw=\"" + AppUtils.escapeXml(this.rawQuantity);
    }

    if (ShoppingList.isCustomName(this.cookedQuantity)) {
      xml += "\" cooked=\"" + AppUtils.escapeXml(this.cookedQuantity);
    }
    
    // The default "WEIGHT" writes no prefUnit attribute.
    if (!this.preferredUnit.equals("WEIGHT")) {
      xml += "\" prefUnit=\"" + AppUtils.escapeXml(this.preferredUnit);
      if (this.preferredUnit.equals("VOLUME") ||
	  this.preferredUnit.equals("NO_UNIT_DEFINED")) {
	if (this.preferredUnit.equals("VOLUME")) {
	  // For volume, stores the amount of one liter from a converter built with English unit names
	  // and this item; a zero result is not written.
	  float weightGram = new UnitConverter(Locale.ENGLISH, this, true).getAmount("liter");
	  if (weightGram != 0) {
	    xml += "\" prefUnitWeightGram=\"" + String.valueOf(weightGram);
	  }
	}
      } else {
	// For a named unit, converts that unit with the item's locale; "NO_UNIT_DEFINED" writes only
	// the prefUnit attribute.
	float weightGram = new UnitConverter(this.getLocale(), this, true).getAmount(this.preferredUnit);
	if (weightGram != 0) {
	  xml += "\" prefUnitWeightGram=\"" + String.valueOf(weightGram);
	}
      }
    }

    // A cost unit weight of exactly 1 is treated as the default and omitted.
    if (getCostUnitWeight() != 1) {
      xml += "\" costUnitWeightGram=\"" + String.valueOf(this.getCostUnitWeight());
    }
    
    writer.write(xml + "\">\n");
    
    // Non-catalog items write their full name and synonyms; catalog items write neither the name
    // nor the base synonyms.
    if (!this.hasCatalogId()) {
      writer.write("<ItemName>" + AppUtils.escapeXml(this.name) + "</ItemName>\n");
      if (!this.synonyms.equals("")) {
	writer.write("<ItemSyn>" + AppUtils.escapeXml(this.synonyms) + "</ItemSyn>\n");
      }
    } else {
      // Catalog items only store their synonym overrides.
      if (hasOverrides()) {
	// Example: synonyms "spud~+tater~-mash" are written as "~+tater~-mash".
	writer.write("<ItemSyn>" + AppUtils.escapeXml("~+" + getAddedPart() + "~-" + getRemovedPart()) + "</ItemSyn>\n");
      }
    }

    if (!this.defaultComment.equals("")) {
      writer.write("<ItemDefCom>" + AppUtils.escapeXml(this.defaultComment) + "</ItemDefCom>\n");
    }
    
    // Cost quantity and unit are only written together with a non-empty cost.
    if (!this.cost.equals("")) {
      writer.write("<ItemCost>" + AppUtils.escapeXml(this.cost) + "</ItemCost>\n");
      writer.write("<ItemCostQuant>" + AppUtils.escapeXml(this.costQuantity) + "</ItemCostQuant>\n");
      writer.write("<ItemCostUnit>" + AppUtils.escapeXml(this.costUnit) + "</ItemCostUnit>\n");
    }

    writer.write("</Item>\n");
  }
  
  public void updateCollator() {
    collator = Collator.getInstance(this.getLocale());
  }
  
  /**
   * Orders items by display name using the collator of the item's locale; an argument that is not
   * a ShoppingListItem makes the cast throw.
   */
  public int compareTo(Object o1) {
    int result;
    
    if (collator == null) {
      updateCollator();
    }

    result = collator.compare(this.getDisplayName(), ((ShoppingListItem) o1).getDisplayName());

    return result;
  }
  
  /**
   * Takes the larger of the stored preference and the highest id ListSynchronizer reports for the
   * given list; a null list uses the preference alone.
   */
  private static void refreshMaxId(ListContext sl) {
    maxItemId = Integer.parseInt(ShoppingList.getPreference("maxItemId"));
    
    if (sl != null) {
      int aux = ListSynchronizer.maxItemId(sl);
      if (aux > maxItemId) {
	maxItemId = aux;
      }
    }
  }

  /**
   * Synchronized on the class so two allocations can't read the same maximum. Example: a
   * preference of 120 and a list maximum of 130 return 131 and store "131".
   */
  private synchronized static int allocateId(ListContext sl) {
    refreshMaxId(sl);

    maxItemId++;

    ShoppingList.setPreference("maxItemId", String.valueOf(maxItemId));
    ShoppingList.savePreferences();

    return maxItemId;
  }

  // For what its worth, this leaves the group member of the clone as
  // null.
  public Object clone() {
    ShoppingListItem out = new ShoppingListItem(null, itemId, getName(), synonyms, defaultComment, extra,
						rawQuantity, cookedQuantity,
						preferredUnit,
						cost, costQuantity, costUnit, costUnitWeight);
    
    // The copy starts unlocked, so the override setters below take effect; the lock is copied
    // last, otherwise a locked source would leave the copied override at its defaults.
    out.setComments(comments);
    out.setCommentsSet(commentsSet);
    out.setQuantityOverride(quantityOverride);
    out.setQuantityOverrideId(quantityOverrideId);
    out.setOverridesLocked(overridesLocked);
    
    return out;
  }
  
  /**
   * Two items are equal when id, name, default comment, extra flag, cost fields, quantities,
   * comments and override state all match; synonyms, preferred unit and cost unit weight are not
   * compared.
   */
  public boolean equals(Object o1) {
    if (this == o1) {
      return true;
    }
    
    if (o1 instanceof ShoppingListItem) {
      ShoppingListItem item = (ShoppingListItem) o1;
      
      if (itemId == item.getItemId() &&
	  getName().equals(item.getName()) &&
	  defaultComment.equals(item.getDefaultComment()) &&
	  extra == item.isExtra() &&
	  cost.equals(item.getCost()) &&
	  costQuantity.equals(item.getCostQuantity()) &&
	  costUnit.equals(item.getCostUnit()) &&
	  rawQuantity.equals(item.getRawQuantity()) &&
	  cookedQuantity.equals(item.getCookedQuantity()) &&
	  comments.equals(item.getComments()) &&
	  commentsSet == item.isCommentsSet() &&
	  quantityOverride.equals(item.getQuantityOverride()) &&
	  overridesLocked == item.isOverridesLocked() &&
	  quantityOverrideId == item.getQuantityOverrideId()) {
	return true;
      }
    }
    
    return false;
  }
  
  // Mutable tree node implementation
  
  public boolean getAllowsChildren() {
    // Items are leaves: they never report children, and the child-editing methods below do
    // nothing.
    return false;
  }
  
  public int getChildCount() {
    return 0;
  }
  
  public boolean isLeaf() {
    return true;
  }
  
  public TreeNode getParent() {
    return group;
  }
  
  public Enumeration children() {
    return null;
  }
  
  public TreeNode getChildAt(int childIndex) {
    return null;
  }
  
  public int getIndex(TreeNode node) {
    return -1;
  }
  
  public void insert(MutableTreeNode child, int index) {
    return;
  }
  
  public void remove(MutableTreeNode child) {
    return;
  }
  
  public void remove(int index) {
    return;
  }
  
  public void removeFromParent() {
    // Only clears this item's back reference; the category's own list of children is not touched
    // here.
    group = null;
  }
  
  public void setParent(MutableTreeNode g) {
    // The parent must be an ItemCategory, or the cast throws a ClassCastException.
    group = (ItemCategory) g;
  }
  
  public void setUserObject(Object object) {
    // Copies every field except the parent from another ShoppingListItem; the override fields are
    // assigned directly, so a lock on this item doesn't stop them.
    ShoppingListItem item = (ShoppingListItem) object;
    itemId = item.getItemId();
    name = item.getName();
    synonyms = item.getSynonyms();
    // Rebuilt right after name and synonyms change, before the rest of the copy.
    rebuildSearchTerms();
    defaultComment = item.getDefaultComment();

    commentsSet = item.isCommentsSet();
    comments = item.getComments();

    quantityOverride = item.getQuantityOverride();
    overridesLocked = item.isOverridesLocked();
    quantityOverrideId = item.getQuantityOverrideId();

    extra = item.isExtra();
    rawQuantity = item.getRawQuantity();
    cookedQuantity = item.getCookedQuantity();
    preferredUnit = item.getPreferredUnit();
    
    cost = item.getCost();
    costQuantity = item.getCostQuantity();
    costUnit = item.getCostUnit();
    costUnitWeight = item.getCostUnitWeight();
  }

  // GETTERS & SETTERS
  
  public String getName() {
    return name;
  }

  // The name without its $ markers.
  public String getDisplayName() {
    return stripMarkers(getName());
  }
  
  public void setName(String name) {
    this.name = name;
    rebuildSearchTerms();
  }
  
  public void setDisplayName(String displayName) {
    // Setting a different display name replaces the stored name with that marker-free text, so any
    // $ markers are lost; an unchanged display name keeps them.
    if (!displayName.equals(getDisplayName())) {
      setName(displayName);
    }
  }

  // Strips the $ markers from a string.
  public static String stripMarkers(String out) {
    return AppUtils.concatTokens(out, '$');
  }
  
  public String getSynonyms() {
    return synonyms;
  }
  
  public void setSynonyms(String synonyms) {
    this.synonyms = synonyms;
    rebuildSearchTerms();
  }

  // Editable synonym text: the override part for catalog items, all
  // synonyms otherwise.
  public String getUserSynonyms() {
    // Example: a catalog item with synonyms "spud~+tater~-mash" returns "tater~-mash"; without
    // overrides it returns "".
    if (hasCatalogId()) {
      if (hasOverrides()) {
	return getSynonyms().substring(getSynonyms().indexOf("~+") + "~+".length());
      }
      return "";
    }
    return getSynonyms();
  }

  // Replaces the base synonyms while keeping the added and removed
  // overrides that still make sense against the new base.
  public void setBaseSynonyms(String syn) {
    Vector oldAdd, oldRemove, oldBase;
    Iterator iterator;
    if (hasOverrides()) {
      oldAdd = parseTerms(getAddedPart());
      oldRemove = parseTerms(getRemovedPart());
      oldBase = parseTerms(syn);

      // Added terms that the new base already contains are redundant and dropped.
      iterator = oldAdd.iterator();
      while (iterator.hasNext()) {
	if (oldBase.contains(iterator.next())) {
	  iterator.remove();
	}
      }

      // Removed terms that the new base no longer has can't be removed from it, so they are
      // dropped too.
      iterator = oldRemove.iterator();
      while (iterator.hasNext()) {
	if (!oldBase.contains(iterator.next())) {
	  iterator.remove();
	}
      }

      // Example: old synonyms "a~+b~-c" with new base "b|c|d" drop the added b and keep the
      // removed c, giving "b|c|d~+~-c".
      if (oldAdd.size() == 0 &&
	  oldRemove.size() == 0) {
	setSynonyms(syn);
      } else {
	setSynonyms(syn + "~+" + joinWithPipes(oldAdd) + "~-" + joinWithPipes(oldRemove));
      }
    } else {
      setSynonyms(syn);
    }
  }
  
  /**
   * Only "~+" is checked; every writer here emits "~-" right after the added part, and
   * extractAddedPart depends on it being present.
   */
  private static boolean hasOverrideMarker(String s) {
    return s.indexOf("~+") > -1;
  }
  
  private static String extractAddedPart(String out) {
    if (hasOverrideMarker(out)) {
      // Example: "a|b~+c~-d" gives "c"; extractRemovedPart gives "d" and extractBasePart gives
      // "a|b".
      return out.substring(out.indexOf("~+") + "~+".length(), out.indexOf("~-"));
    } else {
      return "";
    }
  }

  private static String extractRemovedPart(String out) {
    if (hasOverrideMarker(out)) {
      return out.substring(out.indexOf("~-") + "~-".length());
    } else {
      return "";
    }
  }
  
  private static String extractBasePart(String out) {
    if (hasOverrideMarker(out)) {
      return out.substring(0, out.indexOf("~+"));
    } else {
      return out;
    }
  }
  
  private boolean hasOverrides() {
    return hasOverrideMarker(this.synonyms);
  }
  
  private String getAddedPart() {
    return extractAddedPart(this.synonyms);
  }
  
  private String getRemovedPart() {
    return extractRemovedPart(this.synonyms);
  }
  
  private String getBasePart() {
    return extractBasePart(this.synonyms);
  }
  
  // Add synonym
  public void addSynonym(String term) {
    // Terms are stored without accents and in lower case, the same form containsTerm compares
    // against.
    String adjustedTerm = AppUtils.removeAccents(term).toLowerCase();

    // Terms the item already matches, including its name, are not added again.
    if (!containsTerm(adjustedTerm)) {
      String addedPart, removedPart, basePart;
      
      if (hasCatalogId()) {
	addedPart = getAddedPart();
	removedPart = getRemovedPart();
	basePart = getBasePart();
	
	Vector oldAdd = parseTerms(addedPart);
	Vector oldRemove = parseTerms(removedPart);
	
	// Re-adding a term that was removed from a catalog item cancels the removal instead of listing
	// it twice.
	if (oldRemove.contains(adjustedTerm)) {
	  oldRemove.remove(adjustedTerm);
	} else {
	  oldAdd.add(adjustedTerm);
	}
	
	// Both lists empty means the synonyms equal the catalog base again, so the markers are
	// dropped.
	if (oldRemove.size() == 0 &&
	    oldAdd.size() == 0) {
	  setSynonyms(basePart);
	} else {
	  setSynonyms(basePart + "~+" + joinWithPipes(oldAdd) + "~-" + joinWithPipes(oldRemove));
	}
      } else {
	// For non-catalog items the whole list is rewritten in normalized form, with duplicates
	// removed by parseTerms.
	Vector oldTermTokens = parseTerms(this.synonyms);
	
	oldTermTokens.add(adjustedTerm);
	
	setSynonyms(joinWithPipes(oldTermTokens));
      }
    }
  }
  
  // Remove synonym
  public void removeSynonym(String term) {
    String adjustedTerm = AppUtils.removeAccents(term).toLowerCase();

    // For non-catalog items, a term that comes only from the name stays searchable, since only the
    // synonyms are rewritten.
    if (containsTerm(adjustedTerm)) {
      String addedPart, removedPart, basePart;
      
      if (hasCatalogId()) {
	addedPart = getAddedPart();
	removedPart = getRemovedPart();
	basePart = getBasePart();
	
	Vector oldAdd = parseTerms(addedPart);
	Vector oldRemove = parseTerms(removedPart);
	
	// Removing a term that was added cancels the addition; any other matched term, a base synonym
	// or the name, goes into the removed list.
	if (oldAdd.contains(adjustedTerm)) {
	  oldAdd.remove(adjustedTerm);
	} else {
	  oldRemove.add(adjustedTerm);
	}
	
	if (oldRemove.size() == 0 &&
	    oldAdd.size() == 0) {
	  setSynonyms(basePart);
	} else {
	  setSynonyms(basePart + "~+" + joinWithPipes(oldAdd) + "~-" + joinWithPipes(oldRemove));
	}
      } else {
	Vector oldTermTokens = parseTerms(this.synonyms);
	
	oldTermTokens.remove(adjustedTerm);
	
	setSynonyms(joinWithPipes(oldTermTokens));
      }
    }
  }
  
  /**
   * Example: [a, b] gives "a|b"; an empty vector gives "".
   */
  private static String joinWithPipes(Vector v) {
    StringBuffer buffer = new StringBuffer();

    Iterator iterator = v.iterator();

    while (iterator.hasNext()) {
      buffer.append("|" + ((String) iterator.next()));
    }

    String out = buffer.toString();

    if (out.length() > 0) {
      return out.substring(1);
    } else {
      return "";
    }
  }

  // Splits a synonym string into lower-case terms: base terms (plus
  // their marker-free forms), then added overrides, minus removed
  // overrides.
  private static Vector parseTerms(String s) {
    // Example: "spud|tater~+murphy~-tater" yields [spud, murphy].
    String[] addedTerms = AppUtils.splitOn(ShoppingListItem.extractAddedPart(s), '|');
    String[] removedTerms = AppUtils.splitOn(ShoppingListItem.extractRemovedPart(s), '|');
    String[] baseTerms = AppUtils.splitOn(ShoppingListItem.extractBasePart(s), '|');
    
    Vector out = new Vector();
    
    for (int i = 0; i < baseTerms.length; i++) {
      String temp = AppUtils.removeAccents(baseTerms[i]).toLowerCase();
      // A $-marked term contributes two forms: one with the markers stripped and one with each $
      // turned into a space.
      if (temp.indexOf(String.valueOf('$')) > -1) {
	String extra = stripMarkers(temp);
	if (!out.contains(extra) && !extra.equals("")) {
	  out.add(extra);
	}
	temp = AppUtils.joinTokens(temp, '$', " ");
      }

      if (!out.contains(temp) && !temp.equals("")) {
	out.add(temp);
      }
    }
    
    for (int i = 0; i < addedTerms.length; i++) {
      String temp = AppUtils.removeAccents(addedTerms[i]).toLowerCase();

      if (!out.contains(temp) && !temp.equals("")) {
	out.add(temp);
      }
    }

    // Removal runs last, so a removed term cancels a base or added term with the same text;
    // removed terms that don't occur are ignored.
    for (int i = 0; i < removedTerms.length; i++) {
      String temp = AppUtils.removeAccents(removedTerms[i]).toLowerCase();

      if (out.contains(temp)) {
	out.remove(temp);
      }
    }
    
    return out;
  }
  
  private void rebuildSearchTerms() {
    // The name is parsed as the first base term, so for a catalog item a removed override can also
    // hide the name from searches.
    String[] terms = (String[])
    (ShoppingListItem.parseTerms(getName() + "|" + synonyms).toArray(new String[0]));
    searchTerms = terms;
  }
  
  public String[] getSearchTerms() {
    return searchTerms;
  }
  
  public boolean containsTerm(String s) {
    // Matching is whole-term equality after the same accent removal and lower-casing used when the
    // terms were built; substrings don't match.
    String adjustedString = (AppUtils.removeAccents(s)).toLowerCase();

    for (int i = 0; i < searchTerms.length; i++) {
      if (searchTerms[i].equals(adjustedString)) {
	return true;
      }
    }

    return false;
  }
  
  public String getDefaultComment() {
    return defaultComment;
  }
  
  public void setDefaultComment(String defaultComment) {
    this.defaultComment = defaultComment;
  }
  
  public boolean isCommentsSet() {
    return commentsSet;
  }
  
  public void setCommentsSet(boolean commentsSet) {
    this.commentsSet = commentsSet;
  }
  
  public int getItemId() {
    return itemId;
  }
  
  protected void setItemId(int itemId) {
    this.itemId = itemId;
  }
  
  public String getCost() {
    return cost;
  }

  /**
   * Uses the item's own cost when one is set. Otherwise the best match from the main ArticleIndex
   * supplies the value, and with no index or no match the empty cost is returned.
   */
  public String getEffectiveCost() {
    String out;

    if (getCost().equals("")) {
      ArticleIndex articleIndex = ShoppingList.getMainState();
      final ItemRecord rec;
      
      if (articleIndex != null) {
	rec = articleIndex.findBestMatch(this);
      } else {
	rec = null;
      }
      
      if (rec != null) {
	out = rec.getQuantity();
      } else {
	out = getCost();
      }
    } else {
      out = getCost();
    }
    
    return out;
  }
  
  public void setCost(String cost) {
    try {
      // Accept a comma as the decimal separator.
      String parseCost = AppUtils.joinTokens(cost, ',', ".");
      Double.parseDouble(parseCost);
      
      this.cost = parseCost;
    } catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    }
  }
  
  // Removes the cost data of the item, back to the defaults of a new item.
  public void clearCost() {
    cost = "";
    costQuantity = Messages.getMessage("defaultCostQuantity");
    // Goes through setCostUnit so costUnitWeight is recomputed, though only when the default unit
    // differs from the current one.
    setCostUnit(Messages.getMessage("defaultCostUnit"));
  }
  
  public String getCostQuantity() {
    return costQuantity;
  }
  
  public void setCostQuantity(String costQuantity) {
    try {
      // Accept a comma as the decimal separator.
      String parseQuantity = AppUtils.joinTokens(costQuantity, ',', ".");
      Double.parseDouble(parseQuantity);
      
      this.costQuantity = parseQuantity;
    } catch (NumberFormatException nfe) {
      nfe.printStackTrace();
    }
  }
  
  public String getEffectiveCostQuantity() {
    String out;
    
    // As in getEffectiveCost, the article index is consulted only while the item's own cost is
    // empty.
    if (getCost().equals("")) {
      ArticleIndex articleIndex = ShoppingList.getMainState();
      final ItemRecord rec;
      
      if (articleIndex != null) {
	rec = articleIndex.findBestMatch(this);
      } else {
	rec = null;
      }
      
      if (rec != null) {
	out = String.valueOf(rec.getTotalPrice());
      } else {
	out = getCostQuantity();
      }
    } else {
      out = getCostQuantity();
    }
    
    return out;
  }
  
  public String getCostUnit() {
    return costUnit;
  }

  public String getEffectiveCostUnit() {
    String out;

    // As in getEffectiveCost, the article index is consulted only while the item's own cost is
    // empty.
    if (getCost().equals("")) {
      ArticleIndex articleIndex = ShoppingList.getMainState();
      final ItemRecord rec;
      
      if (articleIndex != null) {
	rec = articleIndex.findBestMatch(this);
      } else {
	rec = null;
      }
      
      if (rec != null) {
	out = rec.getNote();
      } else {
	out = getCostUnit();
      }
    } else {
      out = getCostUnit();
    }

    return out;
  }
  
  public float getCostUnitWeight() {
    return costUnitWeight;
  }
  
  // Sets the cost unit and recomputes costUnitWeight when it changes.
  public void setCostUnit(String costUnit) {
    // Setting the same unit again skips the recomputation.
    if (!costUnit.equals(this.costUnit)) {
      this.costUnit = costUnit;
      recomputeCostUnitWeight();
    }
  }

  public void recomputeCostUnitWeight() {
    // Use the fixed gram weight of the unit if it has one.
    if (UnitConverter.hasGrams(getLocale(), getCostUnit())) {
      costUnitWeight = UnitConverter.getGrams(getLocale(), getCostUnit());
    } else {
      // Units without a fixed gram weight are resolved by a converter built with this item.
      costUnitWeight = new UnitConverter(this.getLocale(), this, true).getAmount(getCostUnit());
    }
  }
  
  public float computeUnitCost() {
    // Price per one unit of weight: cost divided by costUnitWeight and by costQuantity. Example:
    // cost "3", costUnitWeight 500 and costQuantity "2" give 3 / 500 / 2 = 0.003. No cost, a zero
    // weight or an unparsable string give 0.
    float out = 0;
    
    if (!getCost().equals("") && getCostUnitWeight() != 0) {
      try {
	// With the refuse preference set to "true" and a unit that is neither a fixed weight nor a
	// fixed volume, the result is scaled by 1 minus the refuse fraction; a refuse of 0.25 turns
	// the example above into 0.00225.
	if (ShoppingList.getPreference("correctCostingQuantitiesForRefuse").equals("true") &&
	    !UnitConverter.hasGrams(this.getLocale(), getCostUnit()) &&
	    !UnitConverter.hasMilliliters(this.getLocale(), getCostUnit())) {
	  // Need to correct for refuse if unit is not fixed-weight.
	    out = (float)
	      ((numberFormat.parse(getCost()).floatValue() / getCostUnitWeight()) /
	       (numberFormat.parse(getCostQuantity()).floatValue()) *
	       (1.0 - getRefuseFraction()));
	} else {
	  out = (((numberFormat.parse(getCost()).floatValue()) / getCostUnitWeight()) /
		 (numberFormat.parse(getCostQuantity()).floatValue()));
	}
      } catch (ParseException pe) {
      }
    }
    
    return out;
  }

  public float getEffectiveUnitCost() {
    float out;

    // With its own cost the item uses computeUnitCost. Otherwise the best article index match
    // supplies the price, refuse-corrected under the same rule but judged on the record's unit,
    // and no match gives 0.
    if (getCost().equals("")) {
      ArticleIndex articleIndex = ShoppingList.getMainState();
      final ItemRecord rec;
      
      if (articleIndex != null) {
	rec = articleIndex.findBestMatch(this);
      } else {
	rec = null;
      }

      if (rec != null) {
	out = rec.getPrice();
	if (out != 0) {
	  if (ShoppingList.getPreference("correctCostingQuantitiesForRefuse").equals("true") &&
	      !UnitConverter.hasGrams(this.getLocale(), rec.getNote()) &&
	      !UnitConverter.hasMilliliters(this.getLocale(), rec.getNote())) {
	    // Need to correct for refuse if unit is not fixed-weight.
	    out = (float) (out * (1.0 - getRefuseFraction()));
	  }
	}
      } else {
	out = 0;
      }
      return out;
    } else {
      return computeUnitCost();
    }
  }
  
  public String getComments() {
    return comments;
  }
  
  public void setComments(String comments) {
    this.comments = comments;
  }
  
  public String getQuantityOverride() {
    return quantityOverride;
  }
  
  public void setQuantityOverride(String quantityOverride) {
    // While overridesLocked is true, the new value is ignored without notice.
    if (!overridesLocked) {
      this.quantityOverride = quantityOverride;
    }
  }
  
  public int getQuantityOverrideId() {
    return quantityOverrideId;
  }
  
  public void setQuantityOverrideId(int quantityOverrideId) {
    if (!overridesLocked) {
      this.quantityOverrideId = quantityOverrideId;
    }
  }
  
  public boolean isOverridesLocked() {
    return overridesLocked;
  }
  
  public void setOverridesLocked(boolean overridesLocked) {
    this.overridesLocked = overridesLocked;
  }
  
  public Locale getLocale() {
    // The locale comes from the ListContext that owns the parent category; an item without a
    // category, or a category without a parent, falls back to the application default through the
    // caught NullPointerException.
    try {
      return (((ListContext) (((ItemCategory) getParent()).getParent())).getLocale());
    } catch (NullPointerException npe) {
      return ShoppingList.getDefaultLocale();
    }
  }
  
  public static String appendRecipeTitle(String recipeTitle, String in) {
    // Example: title "Soup" with text "2 cups" gives "2 cups (Soup)", and with "" gives "(Soup)".
    // A title starting with "<sublist>", a blank title, or the preference "addRecipeTitle" not
    // being "true" leaves the text unchanged.
    if (!recipeTitle.startsWith("<sublist>") &&
	ShoppingList.getPreference("addRecipeTitle").equals("true") &&
	!recipeTitle.trim().equals("")) {
      if (in.equals("")) {
	in = "(" + recipeTitle + ")";
      } else {
	in = in + " (" + recipeTitle + ")";
      }
    }

    return in;
  }
  
  // Adds a comment; a comment whose text after the leading number
  // matches an existing one is summed into it.
  public void addComment(String recipeTitle, String s, boolean sum) {
    String newComment = appendRecipeTitle(recipeTitle, s);

    // The first comment after clearComments replaces the text; later ones merge into the
    // '|'-separated list.
    if (commentsSet) {
      String[] tokens = AppUtils.splitOn(comments, '|');

      // Ensure there is at least one element.
      if ((comments).equals("")) {
	tokens = new String[]{""};
      }

      FractionParser fractionParser = new FractionParser();
      
      // The new comment's number and remaining text are read with English number rules, whatever
      // the item's locale.
      fractionParser.parse2(newComment, Locale.ENGLISH);

      double addend = fractionParser.getValue();
      String rightTokens = fractionParser.getRemainder();
      
      boolean matched = false;

      // Only the first token with the same remaining text is merged. Example: comments "1 kg | 2
      // cups" and a new comment "2 kg" become "3 kg | 2 cups".
      for (int i = 0; i < tokens.length && !matched; i++) {
        fractionParser.parse2(tokens[i], Locale.ENGLISH);
        double temp1 = fractionParser.getValue();
        String temp2 = fractionParser.getRemainder();
                
	if (temp2.equals(rightTokens)) {
	  matched = true;
	  double sum2 = temp1 + addend;
	  // A sum of zero drops the number and leaves only the remaining text.
	  if (sum2 != 0) {
	    tokens[i] = ShoppingListItem.numberFormat.format(sum2) + " " + temp2;
	  } else {
	    tokens[i] = temp2;
	  }
        }
      }
            
      // Tokens are rejoined with " | " and trimmed, except the first, which keeps its spacing;
      // with no match the new comment is appended as another token.
      if (matched) {
	comments = tokens[0];
	for (int i = 1; i < tokens.length; i++) {
	  comments = comments + " | " + tokens[i].trim();
	}
      } else {
	comments = comments + " | " + newComment;
      }
    } else {
      commentsSet = true;
      comments = newComment;
    }
  }
  
  public boolean isExtra() {
    return extra;
  }
  
  public void setExtra(boolean extra) {
    this.extra = extra;
  }
  
  public String getRawQuantity() {
    return rawQuantity;
  }
  
  public void setRawQuantity(String rawQuantity) {
    this.rawQuantity = rawQuantity;
  }
  
  public String getCookedQuantity() {
    return cookedQuantity;
  }
  
  public void setCookedQuantity(String cookedQuantity) {
    this.cookedQuantity = cookedQuantity;
  }

  public String getPreferredUnit() {
    return preferredUnit;
  }

  public String getDefaultWeightUnit() {
    return UnitConverter.getWeightUnit(getLocale());
  }
  
  public String getDefaultVolumeUnit() {
    return UnitConverter.getVolumeUnit(getLocale());
  }
  
  public String getResolvedPreferredUnit() {
    // Example: "WEIGHT" gives the locale's weight unit; any other value, including
    // "NO_UNIT_DEFINED", is returned unchanged.
    if (preferredUnit.equals("WEIGHT")) {
      return getDefaultWeightUnit();
    } else if (preferredUnit.equals("VOLUME")) {
      return getDefaultVolumeUnit();
    } else {
      return preferredUnit;
    }
  }
  
  public void setPreferredUnit(String preferredUnit) {
    this.preferredUnit = preferredUnit;
  }

  /**
   * Returns the search terms that end or start with a canned term of
   * the locale, with that canned term removed.
   */
  public Vector getParsedIngredients() {
    final Locale locale = getLocale();

    // Each canned term list is read as a comma-separated string once per locale, with accents
    // removed and duplicates dropped, then reused by every item.
    if (!startTermCache.containsKey(locale)) {
      final String replacementString = UnitConverter.getString2(locale, "ingredientParseStartCannedTerm");
      Vector replacements = new Vector();
      final String[] replacementArr = AppUtils.splitOn(replacementString, ',');
      for (int i = 0; i < replacementArr.length; i++) {
	String temp = AppUtils.removeAccents(replacementArr[i]);
	if (!replacements.contains(temp)) {
	  replacements.add(temp);
	}
      }
      startTermCache.put(locale, replacements.toArray(new String[0]));
    }

    if (!cannedTermCache.containsKey(locale)) {
      final String replacementString = UnitConverter.getString2(locale, "ingredientParseCannedTerm");
      Vector replacements = new Vector();
      final String[] replacementArr = AppUtils.splitOn(replacementString, ',');
      for (int i = 0; i < replacementArr.length; i++) {
	String temp = AppUtils.removeAccents(replacementArr[i]);
	if (!replacements.contains(temp)) {
	  replacements.add(temp);
	}
      }
      cannedTermCache.put(locale, replacements.toArray(new String[0]));
    }

    String[] replacements1 = (String[]) (startTermCache.get(locale));
    String[] replacements2 = (String[]) (cannedTermCache.get(locale));
    
    Vector out = new Vector();
    for (int i = 0; i < searchTerms.length; i++) {
      boolean matched = false;
      String preSearchTerm = searchTerms[i];
      // Ending terms are tried first, and start terms only when no ending matched, so at most one
      // canned term is removed per search term. Example: with an ending term "sauce", "tomato
      // sauce" yields "tomato".
      for (int k = 0; k < replacements2.length && !matched; k ++) {
	// Search terms are already lower case, so each canned term is lowered before comparing.
	if (preSearchTerm.endsWith(replacements2[k].toLowerCase())) {
	  matched = true;
	  preSearchTerm = (preSearchTerm.substring(0,
						   preSearchTerm.length() -
						   replacements2[k].length())).trim();
	}
      }
      for (int k = 0; k < replacements1.length && !matched; k ++) {
	if (preSearchTerm.startsWith(replacements1[k].toLowerCase())) {
	  matched = true;
	  preSearchTerm = (preSearchTerm.substring(replacements1[k].length())).trim();
	}
      }

      // Single-character remainders are dropped.
      if (matched && preSearchTerm.length() > 1) {
	out.add(preSearchTerm);
      }
    }

    return out;
  }
  
  public void clearComments() {
    // Comments are always cleared, but a locked override survives.
    commentsSet = false;
    comments = "";
    if (!overridesLocked) {
      quantityOverride = "";
      quantityOverrideId = -1;
    }
  }
  
  public void clearQuantityOverride() {
    if (!overridesLocked) {
      quantityOverride = "";
      quantityOverrideId = -1;
    }
  }

  // Refuse percentage of the raw quantity as a fraction; 0 if unknown.
  public double getRefuseFraction() {
    double out;
    
    if (!rawQuantity.equals("")) {
      try {
	NutritionData rawNutritionData = new NutritionData(rawQuantity, this.getLocale());
	// Example: a refuse percent of "25" gives 0.25; a missing or non-integer percent, or any
	// failure building NutritionData, gives 0.
	out = ((double) Integer.parseInt(rawNutritionData.getRefusePercent())) / 100.0;
      } catch (Exception ex) {
	out = 0.0;
      }
    } else {
      out = 0.0;
    }

    return out;
  }
  
  public void applyPriceEntry(ItemRecord priceEntry) {
    if (!overridesLocked) {
      // The store name and position of the price entry become the override.
      quantityOverride = priceEntry.getStoreName();
      quantityOverrideId = priceEntry.getPosition();
    }
  }
  
  public void applyRecipeQuantity(ListItem item) {
    if (!overridesLocked) {
      // Here the override names the store reached through the list item's aisle, with the list
      // item's position as id.
      quantityOverride = item.getAisle().getStore().getName();
      quantityOverrideId = item.getPosition();
    }
  }
  
  // Builds a costing line item from the quantities in the comments and
  // the effective cost information.
  public CostingItem createItem(boolean isActive) {
    // isQuantitySet and isCostSet end true when the quantity or the cost could not be determined,
    // not when they were found.
    boolean isQuantitySet = false;
    boolean isCostSet = false;
    boolean isUnitProblematic = false;
    String name = getDisplayName();
    double quantity = 0;
    double resolvedQuantity = -1;
    String resolvedUnit = "";
    double unitPrice = 0;
    String quantityUnit = "";
    double totalCost = 0;
    
    UnitConverter unitConverter = new UnitConverter(getLocale(), this, true);
    
    QuantityValue quantityValue = parseCommentQuantities();

    // Unparsable comments, a missing unit or a zero total all mean there is no usable quantity.
    if (quantityValue == null ||
	quantityValue.getUnit() == null ||
	quantityValue.getAmount() == 0) {
      isQuantitySet = true;
    } else {
      quantity = quantityValue.getAmount();
      quantityUnit = quantityValue.getUnit();
    }
    
    if (!isQuantitySet) {
      if (getEffectiveCost().equals("")) {
	isCostSet = true;
      } else {
	// The factor converts the comment's unit into the effective cost unit; 0 means the two can't
	// be converted, which is flagged as a unit problem.
	double conversionFactor = unitConverter.conversionFactor(getEffectiveCostUnit(), quantityUnit, 0);
      
	if (conversionFactor == 0.0) {
	  isUnitProblematic = true;
	  isCostSet = true;
	} else {
	  // Example: comments totalling 500 g, a factor of 0.001 to kg, and a cost of "4" for a cost
	  // quantity of "2" give 0.5 kg, a unit price of 2 and a total of 1.0.
	  resolvedQuantity = quantity * conversionFactor;
	  resolvedUnit = getEffectiveCostUnit();
	
	  try {
	    unitPrice = (numberFormat.parse(getEffectiveCost()).doubleValue() /
			 numberFormat.parse(getEffectiveCostQuantity()).doubleValue());
	    totalCost = resolvedQuantity * unitPrice;
	  } catch (ParseException pe1) {
	    isCostSet = true;
	    unitPrice = 0;
	  }
	}
      }
    } else {
      // Without a quantity, -1 marks both quantities as unknown and the total cost is zero.
      isCostSet = true;
      quantity = -1;
      resolvedQuantity = -1;
      quantityUnit = "";
      totalCost = 0;
    }

    // The resolved quantity and unit are passed twice, once for each pair of parameters.
    return (new CostingEntry(getItemId(),
			     isActive,
			     name,
			     quantity,
			     quantityUnit,
			     resolvedQuantity,
			     resolvedUnit,
			     resolvedQuantity,
			     resolvedUnit,
			     unitPrice,
			     totalCost,
			     isCostSet,
			     false,
			     isUnitProblematic));
  }

  public String toString() {
    // JTree renderers and other callers that use toString show the display name, without $
    // markers.
    return this.getDisplayName();
  }

  // Sums the quantities found in the '|'-separated comments, converted
  // to the unit of the first quantity.  Returns null if a comment can't
  // be parsed.
  public QuantityValue parseCommentQuantities() {
    try {
      final Locale locale;
      final CharClassParser grammar;
      // The locale is read directly from the parent chain; without a parent the exception is
      // caught below and null is returned.
      locale = ((ListContext) (((ItemCategory) getParent()).getParent())).getLocale();
      grammar = RecipeParser.grammarFor(locale);
      
      boolean hasNoParse = false;

      UnitConverter uc = new UnitConverter(getLocale(), this, true);
      
      String[] allUnitTerms = uc.getNames();
      String[] allUnitTerms_p = new String[allUnitTerms.length + 1];
      for (int i = 0; i < allUnitTerms.length; i++) {
	allUnitTerms_p[i] = allUnitTerms[i];
      }
      allUnitTerms_p[allUnitTerms.length]= getEffectiveCostUnit();
	
      double totalQuantity = 0;
      String currentUnit = null;
      boolean mcmProhibited = false;

      // Example: "1 kg | 500 g | (Soup)" gives three tags.
      String tags[] = AppUtils.splitOn(comments, '|');

      // No tags at all yields a zero, unit-less value marked unparsed if comments were set, and
      // null otherwise.
      if (tags.length == 0) {
	if (isCommentsSet()) {
	  return new QuantityValue(0, "", mcmProhibited, true);
	} else {
	  return null;
	}
      }

      if (tags.length > 1) {
	// Comments merged from several tags set mcmProhibited.
	mcmProhibited = true;
      }

      // The first quantity found fixes the unit the rest is converted to.
      int i = 0;
      while (currentUnit == null) {
	// When every tag is used up before a unit was found, a zero quantity with an empty unit is
	// returned.
	if (i == tags.length) {
	  return new QuantityValue(0, "", mcmProhibited, hasNoParse);
	}
	// Blank tags and tags starting with '(', such as recipe titles added by appendRecipeTitle, are
	// skipped and mark the result as partly unparsed.
	if (!tags[i].trim().equals("") &&
	    tags[i].trim().charAt(0) != '(') {
	  TagNode subgraph = grammar.getRule("slCommentQuantity");
	  // A tag the grammar rejects makes the whole result null.
	  if (!subgraph.setAndValidate(tags[i].trim())) {
	    return null;
	  }
	  // A quantity given as a term instead of a number marks the result unparsed and leaves the
	  // unit open, so the search moves on to the next tag.
	  if (subgraph.hasDescendant("quantityTerm")) {
	    hasNoParse = true;
	  } else {
	    if (subgraph.hasDescendant("baseUnit")) {
	      currentUnit = subgraph.findDescendant("baseUnit").getText();
	    } else if (subgraph.hasDescendant("slCommentArbUnit")) {
	      currentUnit = subgraph.findDescendant("slCommentArbUnit").getText();
	    } else {
	      // A number without a unit fixes the empty unit.
	      currentUnit = "";
	    }
	    totalQuantity = QuantityFormat.create(locale, subgraph.findDescendant("quantity")).doubleValue();
	  }
	  
	  // Comment text or a variable in the first quantity also sets mcmProhibited.
	  if (subgraph.hasDescendant("slCommentComment") ||
	      subgraph.hasDescendant("slCommentVar")) {
	    mcmProhibited = true;
	  }
	} else {
	  hasNoParse = true;
	}
	i++;
      }
      
      // Later tags start after the one that fixed the unit; tags passed over in the first loop are
      // not revisited.
      for (int j = i; j < tags.length; j++) {
	if (!tags[j].trim().equals("") &&
	    tags[j].trim().charAt(0) != '(') {
	  String subcurrentUnit = null;
	  double subtotalQuantity = 0;
	  TagNode subgraph = grammar.getRule("slCommentQuantity");
	  if (!subgraph.setAndValidate(tags[j].trim())) {
	    return null;
	  }
	  if (subgraph.hasDescendant("quantityTerm")) {
	    hasNoParse = true;
	  } else {
	    if (subgraph.hasDescendant("baseUnit")) {
	      subcurrentUnit = subgraph.findDescendant("baseUnit").getText();
	    } else if (subgraph.hasDescendant("slCommentArbUnit")) {
	      subcurrentUnit = subgraph.findDescendant("slCommentArbUnit").getText();
	    } else {
	      subcurrentUnit = "";
	    }
	    subtotalQuantity = QuantityFormat.create(locale, subgraph.findDescendant("quantity")).doubleValue();
	  }

	  if (subcurrentUnit != null) {
	    // The factor converts the tag's unit into the first unit. Example: "1 kg | 500 g" with a
	    // factor of 0.001 from g to kg sums to 1.5 kg.
	    double conversionFactor = uc.conversionFactor(currentUnit, subcurrentUnit, 0);
	    if (conversionFactor == 0.0) {
	      // Units that can't be converted return the two-unit QuantityValue naming both units
	      // instead of a total.
	      return new QuantityValue(currentUnit, subcurrentUnit);
	    }
	    totalQuantity += subtotalQuantity * conversionFactor;
	  }
	} else {
	  hasNoParse = true;
	}
      }

      return new QuantityValue(totalQuantity, currentUnit, mcmProhibited, hasNoParse);
    } catch (Exception e) {
      // Any exception prints its stack trace and yields null, the same result as a rejected tag.
      e.printStackTrace();
      return null;
    }
  }
}
