package norrirex.shoppinglist;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A category of a shopping list template: groups the ShoppingListItems of a
 * ListContext. The regular items come first, the special (variable) items,
 * ItemHeaders, come last.
 */
public class ItemCategory implements MutableTreeNode, CostingItemFactory {

  private ListContext ownerList;
  private int id;
  private String name;
  private String description;
  private boolean extra;
  private Vector children;

  public ItemCategory(ListContext ownerList, int id, String name, boolean extra) {
    this.ownerList = ownerList;
    this.id = id;
    this.name = name;
    this.description = "";
    this.extra = extra;
    children = new Vector();
  }

  // Creates a new category with a freshly allocated id.
  public ItemCategory(ListContext ownerList, String name, boolean extra) {
    this(ownerList, allocateId(), name, extra);
  }

  private synchronized static int allocateId() {
    int newId = ListContext.getMaxItemListId() + 1;
    ListContext.setMaxItemListId(newId);
    return newId;
  }

  // implement CostingItemFactory:
  public CostingItem createItem(boolean simpleNotCostingGroup) {
    return new CostingGroup(true, getName(), -1.0, "", simpleNotCostingGroup);
  }

  public void writeXml(Writer out) throws IOException {
    out.write("<Category id=\""+String.valueOf(id)+"\" isExtra=\""+(extra ? "1" : "0")+"\">\n");
    out.write("<CategoryName>"+AppUtils.escapeXml(name)+"</CategoryName>\n");
    if (!description.equals("")) {
      out.write("<CategoryDesc>"+AppUtils.escapeXml(description)+"</CategoryDesc>\n");
    }
    for (int i=0; i<getItemCount(); i++) {
      ShoppingListItem item = getItem(i);
      // the special items belong to the shopping list, not to the template
      if (!(item instanceof ItemHeader)) item.writeXml(out);
    }
    out.write("</Category>\n");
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
    return ownerList;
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
    children.insertElementAt(child, index);
    child.setParent(this);
  }

  public void remove(MutableTreeNode child) {
    children.remove(child);
    child.removeFromParent();
  }

  public void remove(int index) {
    MutableTreeNode child = (MutableTreeNode) getChildAt(index);
    children.remove(index);
    child.removeFromParent();
  }

  public void removeFromParent() {
    ownerList = null;
  }

  public void setParent(MutableTreeNode parent) {
    ownerList = (ListContext) parent;
  }

  public void setUserObject(Object object) {
    ItemCategory newData = (ItemCategory) object;
    id = newData.getId();
    name = newData.getName();
    description = newData.getDescription();
    extra = newData.isExtra();
  }

  // End MutableTreeNode interface

  public ListContext getOwnerList() {
    return ownerList;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  // the id of the category as an item list
  public int getItemId() {
    return id;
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

  public boolean isExtra() {
    return extra;
  }

  public void setExtra(boolean extra) {
    this.extra = extra;
  }

  public void updateCategory(String name, String description, boolean extra) {
    this.name = name;
    this.description = description;
    this.extra = extra;
  }

  public int getItemCount() {
    return children.size();
  }

  public ShoppingListItem getItem(int index) {
    return (ShoppingListItem) children.elementAt(index);
  }

  public ShoppingListItem findItemById(int itemId) {
    for (int i=0; i<getItemCount(); i++) {
      if (getItem(i).getItemId() == itemId) return getItem(i);
    }
    return null;
  }

  // Updates the item with the given id, or adds it after the regular items
  // if the category doesn't hold it yet.
  public void updateItem(int itemId, String name, String synonyms, String defaultComment,
                         boolean extra, String rawQuantity, String cookedQuantity,
                         String preferredUnit, String cost, String costQuantity, String costUnit,
                         float costUnitWeight) {
    ShoppingListItem newItem = new ShoppingListItem(this, itemId, name, synonyms, defaultComment, extra,
                                                    rawQuantity, cookedQuantity, preferredUnit,
                                                    cost, costQuantity, costUnit, costUnitWeight);
    ShoppingListItem item = findItemById(itemId);
    if (item != null && !(item instanceof ItemHeader)) {
      newItem.setComments(item.getComments());
      newItem.setCommentsSet(item.isCommentsSet());
      newItem.setQuantityOverride(item.getQuantityOverride());
      newItem.setQuantityOverrideId(item.getQuantityOverrideId());
      newItem.setOverridesLocked(item.isOverridesLocked());
      item.setUserObject(newItem);
    } else {
      children.insertElementAt(newItem, getItemCount() - countSpecialItems());
    }
    if (ownerList != null) ownerList.invalidateIndex();
  }

  // Inserts a new item with a freshly allocated id at the given index
  public ShoppingListItem addItem(int index, String name, String defaultComment, boolean extra) {
    ShoppingListItem item = new ShoppingListItem(this, name, defaultComment, extra);
    insert(item, index);
    if (ownerList != null) ownerList.invalidateIndex();
    return item;
  }

  public void removeItemAt(int index) {
    remove(index);
    if (ownerList != null) ownerList.invalidateIndex();
  }

  // Adds a special (variable) item at the end of the category.
  public ItemHeader addSpecialItem(boolean commentsSet, String name, String comments) {
    ItemHeader item = new ItemHeader(this, commentsSet, name, comments);
    children.addElement(item);
    return item;
  }

  public int countSpecialItems() {
    int count = 0;
    for (int i=0; i<children.size(); i++) {
      if (children.get(i) instanceof ItemHeader) count++;
    }
    return count;
  }

  // items on the shopping list
  public int countFlaggedItems() {
    int count = 0;
    for (int i=0; i<children.size(); i++) {
      if (getItem(i).isCommentsSet()) count++;
    }
    return count;
  }

  // Translates the index among the flagged items to the index among all items
  public int flaggedItemIndex(int index) {
    int rawIndex = -1;
    Enumeration enumI = children.elements();
    while (enumI.hasMoreElements() && (index >= 0)) {
      rawIndex++;
      if (((ShoppingListItem) enumI.nextElement()).isCommentsSet()) index--;
    }
    return rawIndex;
  }

  // Extra items, and all items of an extra category, are only shown when
  // they are on the shopping list.
  private boolean isShownItem(ShoppingListItem item) {
    return item.isCommentsSet() || !(extra || item.isExtra());
  }

  public int countShownItems() {
    int count = 0;
    for (int i=0; i<children.size(); i++) {
      if (isShownItem(getItem(i))) count++;
    }
    return count;
  }

  public int countShownSpecialItems() {
    int count = 0;
    for (int i=0; i<children.size(); i++) {
      if (getItem(i) instanceof ItemHeader && isShownItem(getItem(i))) count++;
    }
    return count;
  }

  // Translates the index among the shown items to the index among all items
  public int shownItemIndex(int index) {
    int rawIndex = -1;
    Enumeration enumI = children.elements();
    while (enumI.hasMoreElements() && (index >= 0)) {
      rawIndex++;
      if (isShownItem((ShoppingListItem) enumI.nextElement())) index--;
    }
    return rawIndex;
  }

  // Translates the index among all items to the index among the shown items,
  // -1 if the item is not shown
  public int shownIndexOf(int rawIndex) {
    int shownIndex = -1;
    if (rawIndex > -1 && isShownItem(getItem(rawIndex))) {
      for (int i=0; i<=rawIndex; i++) {
        if (isShownItem(getItem(i))) shownIndex++;
      }
    }
    return shownIndex;
  }

  // Drops the emptied special items and keeps one empty special item at the
  // end of the category to take a new entry.
  public void refresh() {
    for (int i=children.size()-1; i>=0; i--) {
      Object child = children.get(i);
      if (child instanceof ItemHeader && ((ItemHeader) child).hasOverrides()) {
        children.removeElementAt(i);
      }
    }
    addSpecialItem(false, "", "");
  }

  // returns a copy of this category with clones of all its items.
  // the copy has no parent and knows the same owner list as this one.
  public Object deepCopy() {
    ItemCategory category = new ItemCategory(ownerList, id, name, extra);
    category.description = description;
    for (int i=0; i<getItemCount(); i++) {
      category.insert((MutableTreeNode) getItem(i).clone(), i);
    }
    return category;
  }

  // returns a clone of this category without items and without owner list.
  public Object clone() {
    ItemCategory copy = new ItemCategory(null, id, name, extra);
    copy.description = description;
    return copy;
  }

  public boolean equals(Object other) {
    if (other instanceof ItemCategory) {
      ItemCategory otherCategory = (ItemCategory) other;
      if ( (id == otherCategory.getId()) &&
           (name.equals(otherCategory.getName())) &&
           (description.equals(otherCategory.getDescription())) &&
           (extra == otherCategory.isExtra()) ) return true;
    }
    return false;
  }

  public String toString() {
    return name;
  }
}
