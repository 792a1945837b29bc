package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
}
