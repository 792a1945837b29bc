package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

/**
 * The three-way merge of the shopping list template that a sync runs (RecordSync): the changes made here
 * since the last sync go into the template coming from the server.
 */
public class TemplateSyncTest {

	// the template as last synchronized: Fruit with apple and pear
	private static ListContext template() {
		ListContext template = new ListContext(1, Locale.ENGLISH, "Main", "");
		template.addCategory(10, "Fruit", false);
		item(template, 100001, "apple");
		item(template, 100002, "pear");
		return template;
	}

	private static void item(ListContext template, int id, String name) {
		template.updateItem(0, id, name, "", "", false, "", "", "WEIGHT", "", "1", "kg", 1f);
	}

	// renamed and deleted here, and a new item whose id the server gave meanwhile to another one
	@Test
	public void localChangesGoIntoTheServerTemplate() {
		ListContext original = template(), current = template(), imported = template();
		item(current, 100001, "green apple");
		current.getCategory(0).removeItemAt(1);
		item(current, 100003, "plum");
		item(imported, 100003, "cherry");

		Vector categories = new Vector(), items = new Vector();
		assertTrue(ListSynchronizer.mergeTemplates(imported, current, original, categories, items, false, "here"));
		assertEquals("green apple", imported.findItemById(100001).getName());
		assertNull(imported.findItemById(100002));
		assertEquals("cherry", imported.findItemById(100003).getName());
		int[] renumbered = (int[]) items.get(0);
		assertEquals(100003, renumbered[0]);
		assertEquals("plum", imported.findItemById(renumbered[1]).getName());
		assertTrue(categories.isEmpty());
	}

	// an item changed on both sides keeps the server's version; one deleted on the server stays deleted
	@Test
	public void serverWinsWhereBothSidesChanged() {
		ListContext original = template(), current = template(), imported = template();
		item(current, 100001, "red apple");
		item(imported, 100001, "crab apple");
		imported.getCategory(0).removeItemAt(1);

		assertFalse(ListSynchronizer.mergeTemplates(imported, current, original, new Vector(), new Vector(), false, "here"));
		assertEquals("crab apple", imported.findItemById(100001).getName());
		assertNull(imported.findItemById(100002));
	}

	// an item whose only change here is its preferred unit goes into the server template with it
	@Test
	public void aChangedPreferredUnitGoesIntoTheServerTemplate() {
		ListContext original = template(), current = template(), imported = template();
		current.updateItem(0, 100001, "apple", "", "", false, "", "", "VOLUME", "", "1", "kg", 1f);

		ListSynchronizer.mergeTemplates(imported, current, original, new Vector(), new Vector(), false, "here");
		assertEquals("VOLUME", imported.findItemById(100001).getPreferredUnit());
	}

	private static Hashtable shoppingList(String quantity, String notes) {
		Hashtable entries = new Hashtable();
		entries.put("I100001", new ItemSnapshot(100001, quantity, "", -1, false));
		entries.put("comment", notes);
		return entries;
	}

	// the shopping list merged at a sync: what each side added since the last sync adds up, and notes unchanged
	// everywhere stay as they are
	@Test
	public void shoppingListMergeAddsWhatEachSideAdded() {
		Hashtable merged = ShoppingListXml.merge(shoppingList("3 kg", "A"), shoppingList("4 kg", "A"), shoppingList("2 kg", "A"));
		assertEquals("5 kg", ((ItemSnapshot) merged.get("I100001")).getComment());
		assertEquals("A", merged.get("comment"));
	}

	// a supermarket saved here is marked for upload also in the record file, which the next start reads
	@Test
	public void aSavedSupermarketStaysMarkedForUploadAfterARestart() throws Exception {
		TestDataFolder.installAsAfterTheWizard(false);
		ShoppingList.setPreference("supermarketSyncEnabled", "true");
		Supermarket shop = new Supermarket("950", template(), true);
		RecordData data = new RecordData("T1", "Main", "Main", 0, true, "1");
		RecordSync record = new RecordSync(data, false);
		record.open();
		String name = record.getSupermarketFileName(shop.getId());
		record.items.put(name, new StoredItem(name, StoredItem.FLAG_SELECTED_CODE)); // as the last sync left it
		record.saveToFile();

		record.onAdded(shop); // what Supermarket.save() tells its listeners
		RecordSync restarted = new RecordSync(data, false);
		restarted.open();
		assertFalse(((StoredItem) restarted.items.get(name)).isSelected());
	}
}
