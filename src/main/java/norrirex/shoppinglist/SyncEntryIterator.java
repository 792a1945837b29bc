/*
 * Yields the entries to send during sync in a fixed order: distinct custom quantity names from the
 * default template, then one default template file for the default locale, then one hidden-flagged
 * file per supermarket name while the supermarket preference is "true", then the shopping list
 * file. Each phase has its own counter, and hasNext and next test the phases in the same order, so
 * a change to one needs the same change in the other.
 */
package norrirex.shoppinglist;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

class SyncEntryIterator implements Iterator {
	int defaultSent;
	int listIndex;
	Vector entries;
	int supermarketIndex;
	String[] cookbookNames;
	int shoppingListSent;
    final RecordSync owner;

	SyncEntryIterator(RecordSync aRecordSync) {
		owner = aRecordSync;
		defaultSent = 0;
		listIndex = 0;
		supermarketIndex = 0;
		cookbookNames = Supermarket.listSupermarketNames();
		shoppingListSent = 0;
		
		HashSet names = new HashSet();
		ListContext template = owner.getDefaultTemplate();
		// Only the first getChildCount() minus countItemLists() children are read as categories,
		// and within each only the children before its special items; the HashSet drops repeated
		// names, so their order in entries is unspecified.
		for (int i = 0; i < template.getChildCount() - template.countItemLists(); i++) {
			ItemCategory cat = (ItemCategory) template.getChildAt(i);
			for (int j = 0; j < cat.getChildCount() - cat.countSpecialItems(); j++) {
				ShoppingListItem currentItem = (ShoppingListItem) cat.getChildAt(j);

				String rawMeas = currentItem.getRawQuantity();
				String cookedMeas = currentItem.getCookedQuantity();
				if (ShoppingList.isCustomName(rawMeas)) {
					names.add(rawMeas);
				}
				if (ShoppingList.isCustomName(cookedMeas)) { 
					names.add(cookedMeas);
				}
			}
		}
		entries = new Vector(names);
	}

	@Override
    public boolean hasNext() {
		if (listIndex < entries.size()) {
			return true;
		}
		// defaultSent and shoppingListSent act as once-only flags: the entry is due while the
		// counter is still 0.
		if (defaultSent < 1) {
			return true;
		}
		// Preferences are read again on every call, so changing one during iteration changes what
		// remains.
		if (ShoppingList.getPreference("supermarketSyncEnabled").equals("true") && supermarketIndex < cookbookNames.length) {
			return true;
		}
		if (ShoppingList.getPreference("shoppingListSyncEnabled").equals("true") && shoppingListSent < 1) {
			return true;
		}
	    return false;
    }

	@Override
    public Object next() {
		if (listIndex < entries.size()) {
			String name = (String) entries.get(listIndex);
			listIndex++;
			return new StoredItem(name, StoredItem.FLAG_NONE);
		}
		if (defaultSent < 1) {
			defaultSent++;
			return new StoredItem (TemplateStore.localeFileName(
					"1", ShoppingList.getDefaultLocale()), StoredItem.FLAG_NONE);
		}
		if (ShoppingList.getPreference("supermarketSyncEnabled").equals("true") && supermarketIndex < cookbookNames.length) {
			String name = cookbookNames[supermarketIndex];
			supermarketIndex++;
			return new StoredItem(
					owner.getSupermarketFileName(name), StoredItem.FLAG_HIDDEN_CODE);
		} 
		shoppingListSent++;
		return new StoredItem("SL.xml", StoredItem.FLAG_NONE);
    }

	@Override
    public void remove() {
    }
}
