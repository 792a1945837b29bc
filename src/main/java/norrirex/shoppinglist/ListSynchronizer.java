package norrirex.shoppinglist;

import java.util.Vector;

/**
 * Utilities comparing and merging shopping list templates.
 */
public class ListSynchronizer {

  // the largest item id used in the given template
  public static int maxItemId(ListContext template) {
    int max = 0;
    for (int i=0; i<template.getCategoryCount(); i++) {
      ItemCategory category = template.getCategory(i);
      for (int j=0; j<category.getItemCount(); j++) {
        int id = category.getItem(j).getItemId();
        if (id > max) max = id;
      }
    }
    return max;
  }

  // true when both templates hold the same categories and items with the same values
  public static boolean treesEqual(ListContext t1, ListContext t2) {
    if (t1 == null || t2 == null) return t1 == t2;
    if (!t1.equals(t2) || t1.getCategoryCount() != t2.getCategoryCount()) return false;
    for (int i=0; i<t1.getCategoryCount(); i++) {
      ItemCategory c1 = t1.getCategory(i);
      ItemCategory c2 = t2.getCategory(i);
      if (!sameCategory(c1, c2) || c1.getItemCount() != c2.getItemCount()) return false;
      for (int j=0; j<c1.getItemCount(); j++) {
        if (!c1.getItem(j).equals(c2.getItem(j))) return false;
      }
    }
    return true;
  }

  // replaces a nutrition data name used by the items of the template
  public static void replaceFieldValue(ListContext template, String oldValue, String newValue) {
    for (int i=0; i<template.getCategoryCount(); i++) {
      ItemCategory category = template.getCategory(i);
      for (int j=0; j<category.getItemCount(); j++) {
        ShoppingListItem item = category.getItem(j);
        if (oldValue.equals(item.getRawQuantity())) item.setRawQuantity(newValue);
        if (oldValue.equals(item.getCookedQuantity())) item.setCookedQuantity(newValue);
      }
    }
    template.invalidateIndex();
  }

  /**
   * Three-way merge of the local changes into the template coming from the server. The local changes are the
   * differences between the current template and the original one (as last synchronized). Local categories and
   * items whose id is taken on the server by another one get a new id: the pairs {old id, new id} are added to
   * categoriesMap and itemsMap. Where both sides changed the same item, the server's version stays.
   * Returns true if the server template was modified.
   */
  public static boolean mergeTemplates(ListContext imported, ListContext current, ListContext original,
                                       Vector categoriesMap, Vector itemsMap, boolean tracing, String computerName) {
    boolean modified = false;
    int maxCategoryId = Math.max(maxCategoryId(imported), maxCategoryId(current));
    int maxItem = Math.max(maxItemId(imported), maxItemId(current));
    // categories
    for (int i=0; i<regularCount(current); i++) {
      ItemCategory local = current.getCategory(i);
      ItemCategory base = original.findCategoryById(local.getId());
      ItemCategory server = imported.findCategoryById(local.getId());
      if (base == null) {
        if (server != null && server.getName().equals(local.getName())) continue;
        int newId = local.getId();
        if (server != null) {
          newId = ++maxCategoryId;
          categoriesMap.add(new int[] {local.getId(), newId});
        }
        imported.insertCategoryWithId(regularCount(imported), newId, local.getName(), local.isExtra());
        if (tracing) System.out.println("mergeTemplates: category " + local.getName() + " added from " + computerName);
        modified = true;
      } else if (server != null && !sameCategory(local, base) && sameCategory(server, base)) {
        server.updateCategory(local.getName(), local.getDescription(), local.isExtra());
        modified = true;
      }
    }
    for (int i=0; i<regularCount(original); i++) {
      ItemCategory base = original.getCategory(i);
      ItemCategory server = imported.findCategoryById(base.getId());
      if (current.findCategoryById(base.getId()) == null && server != null && server.getItemCount() == 0) {
        imported.remove(imported.getIndex(server));
        modified = true;
      }
    }
    // items
    for (int i=0; i<regularCount(current); i++) {
      ItemCategory localCategory = current.getCategory(i);
      ItemCategory serverCategory = imported.findCategoryById(mapId(categoriesMap, localCategory.getId()));
      if (serverCategory == null) continue;
      for (int j=0; j<localCategory.getItemCount(); j++) {
        ShoppingListItem local = localCategory.getItem(j);
        if (local instanceof ItemHeader) continue;
        ShoppingListItem base = original.findItemById(local.getItemId());
        ShoppingListItem server = imported.findItemById(local.getItemId());
        int newId = local.getItemId();
        ItemCategory target = serverCategory;
        if (base == null) {
          if (server != null && server.getName().equals(local.getName())) continue;
          if (server != null) {
            newId = ++maxItem;
            itemsMap.add(new int[] {local.getItemId(), newId});
          }
        } else {
          // unchanged here, deleted on the server, or changed on both sides: the server's version stays
          if (sameItem(local, base) || server == null || !sameItem(server, base)) continue;
          target = (ItemCategory) server.getParent();
        }
        target.updateItem(newId, local.getName(), local.getSynonyms(), local.getDefaultComment(),
            local.isExtra(), local.getRawQuantity(), local.getCookedQuantity(), local.getPreferredUnit(),
            local.getCost(), local.getCostQuantity(), local.getCostUnit(), local.getCostUnitWeight());
        if (tracing) System.out.println("mergeTemplates: item " + local.getName() + " merged from " + computerName);
        modified = true;
      }
    }
    // items deleted locally and unchanged on the server
    for (int i=0; i<regularCount(original); i++) {
      ItemCategory baseCategory = original.getCategory(i);
      for (int j=0; j<baseCategory.getItemCount(); j++) {
        ShoppingListItem base = baseCategory.getItem(j);
        if (base instanceof ItemHeader || current.findItemById(base.getItemId()) != null) continue;
        ShoppingListItem server = imported.findItemById(base.getItemId());
        if (server != null && sameItem(server, base)) {
          ItemCategory serverCategory = (ItemCategory) server.getParent();
          serverCategory.removeItemAt(serverCategory.getIndex(server));
          modified = true;
        }
      }
    }
    if (modified) imported.invalidateIndex();
    return modified;
  }

  private static int regularCount(ListContext template) {
    return template.getCategoryCount() - template.countItemLists();
  }

  private static int mapId(Vector map, int id) {
    for (int i=0; i<map.size(); i++) {
      int[] entry = (int[]) map.get(i);
      if (entry[0] == id) return entry[1];
    }
    return id;
  }

  private static int maxCategoryId(ListContext template) {
    int max = 0;
    for (int i=0; i<template.getCategoryCount(); i++) {
      if (template.getCategory(i).getId() > max) max = template.getCategory(i).getId();
    }
    return max;
  }

  private static boolean sameCategory(ItemCategory c1, ItemCategory c2) {
    return c1.getId() == c2.getId() && c1.getName().equals(c2.getName())
        && c1.getDescription().equals(c2.getDescription()) && c1.isExtra() == c2.isExtra();
  }

  private static boolean sameItem(ShoppingListItem i1, ShoppingListItem i2) {
    return i1.getName().equals(i2.getName()) && i1.getSynonyms().equals(i2.getSynonyms())
        && i1.getDefaultComment().equals(i2.getDefaultComment()) && i1.isExtra() == i2.isExtra()
        && i1.getRawQuantity().equals(i2.getRawQuantity()) && i1.getCookedQuantity().equals(i2.getCookedQuantity())
        && i1.getCost().equals(i2.getCost()) && i1.getCostQuantity().equals(i2.getCostQuantity())
        && i1.getCostUnit().equals(i2.getCostUnit())
        && String.valueOf(i1.getPreferredUnit()).equals(String.valueOf(i2.getPreferredUnit()));
  }
}
