package norrirex.shoppinglist;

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
}
