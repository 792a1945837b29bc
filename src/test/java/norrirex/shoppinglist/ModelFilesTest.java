package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reading and writing the model's files: list templates (binary and XML),
 * shopping list documents and shopping list snapshots.
 */
public class ModelFilesTest {

	private static int nextTemplateId = 900;

	// the data folder as the set-up wizard leaves it, with the installation data
	@BeforeClass
	public static void dataFolder() throws Exception {
		TestDataFolder.installAsAfterTheWizard(false);
	}

	// two categories, the second one "extra"; items with ids above the catalog range keep their names
	private static ListContext sampleTemplate() {
		ListContext template = new ListContext(nextTemplateId++, Locale.ENGLISH, "Sample", "A sample template");
		template.addCategory(10, "Fruit", false);
		template.updateItem(0, 100001, "apple", "apples|pomme", "red ones", false, "", "",
				"WEIGHT", "2.50", "1", "kg", 1000f);
		template.updateItem(0, 100002, "pear", "", "", true, "", "", "WEIGHT", "", "1", "kg", 1f);
		template.addCategory(11, "Spices", true);
		template.updateItem(1, 100003, "pepper", "", "", false, "", "", "WEIGHT", "", "1", "kg", 1f);
		template.refreshAll();
		return template;
	}

	private static void assertSampleContent(ListContext read) {
		assertEquals("Sample", read.getName());
		assertEquals("A sample template", read.getDescription());
		ItemCategory fruit = read.findCategoryById(10);
		assertEquals("Fruit", fruit.getName());
		assertFalse(fruit.isExtra());
		assertTrue(read.findCategoryById(11).isExtra());
		ShoppingListItem apple = read.findItemById(100001);
		assertEquals("apple", apple.getName());
		assertEquals("apples|pomme", apple.getSynonyms());
		assertEquals("red ones", apple.getDefaultComment());
		assertEquals("2.50", apple.getCost());
		assertEquals(1000f, apple.getCostUnitWeight(), 0f);
		assertTrue(read.findItemById(100002).isExtra());
		assertEquals("pepper", read.findItemById(100003).getName());
	}

	@Test
	public void templateFileRoundTrip() throws Exception {
		ListContext template = sampleTemplate();
		File file = File.createTempFile("Tem", ".snctem");
		new TemplateStore(template, null, null).saveTo(file);

		ListContext read = TemplateStore.loadFrom(file, String.valueOf(template.getId())).getTemplate();

		assertEquals(template.getId(), read.getId());
		assertEquals(Locale.ENGLISH, read.getLocale());
		assertSampleContent(read);
		// the special (variable) items and the additional item list are not part of the template
		assertEquals(2, read.getCategoryCount());
		assertEquals(2, read.findCategoryById(10).getItemCount());
	}

	@Test
	public void templateXmlRoundTrip() throws Exception {
		ListContext template = sampleTemplate();

		Object[] parsed = ListContext.parseXml(template.toXmlString());

		ListContext read = (ListContext) parsed[0];
		assertEquals(template.getId(), read.getId());
		assertSampleContent(read);
		assertEquals(ShoppingList.getPreference("maxItemListId"), parsed[1]);
		assertEquals(ShoppingList.getPreference("maxItemId"), parsed[2]);
	}

	// a shopping list keeps the flagged items and the variable items of its template
	@Test
	public void shoppingListFileRoundTrip() throws Exception {
		ListContext template = sampleTemplate();
		TemplateStore store = new TemplateStore(template, null, null);
		store.save();
		ShoppingListItem apple = template.findItemById(100001);
		apple.setCommentsSet(true);
		apple.setComments("2 kg");
		ItemCategory additional = template.getAdditionalItemList();
		ShoppingListItem candles = additional.getItem(additional.getItemCount() - 1);
		candles.setName("candles");
		candles.setComments("3");
		candles.setCommentsSet(true);
		new ShoppingListDocument(store).saveDefault();

		ShoppingListDocument document = new ShoppingListDocument(null);
		assertEquals(0, document.loadDefault());

		ListContext read = document.getShop().getTemplate();
		assertTrue(read.findItemById(100001).isCommentsSet());
		assertEquals("2 kg", read.findItemById(100001).getComments());
		assertFalse(read.findItemById(100002).isCommentsSet());
		ItemCategory readAdditional = read.getAdditionalItemList();
		// the variable item, then the empty entry that takes the next one
		assertEquals(2, readAdditional.getItemCount());
		assertEquals("candles", readAdditional.getItem(0).getName());
		assertEquals("3", readAdditional.getItem(0).getComments());
		assertEquals("", readAdditional.getItem(1).getName());
	}

	// an item that was on the list but left the template is reported as lost
	@Test
	public void shoppingListLoadReportsItemsMissingFromTemplate() throws Exception {
		ListContext template = sampleTemplate();
		TemplateStore store = new TemplateStore(template, null, null);
		store.save();
		template.findItemById(100003).setCommentsSet(true);
		new ShoppingListDocument(store).saveDefault();
		ItemCategory spices = template.findCategoryById(11);
		spices.removeItemAt(spices.getIndex(template.findItemById(100003)));
		store.save();

		assertEquals(1, new ShoppingListDocument(null).loadDefault());
	}

	// a snapshot of the list's entries, as sync exchanges it, applies back to a cleared copy
	@Test
	public void shoppingListSnapshotAppliesToTemplate() throws Exception {
		ListContext template = sampleTemplate();
		template.findItemById(100002).setCommentsSet(true);
		template.findItemById(100002).setComments("5");
		ItemCategory fruit = template.findCategoryById(10);
		ShoppingListItem other = fruit.getItem(fruit.getItemCount() - 1);
		other.setName("cherries");
		other.setCommentsSet(true);
		template.refreshAll();
		template.setNotes("before noon");
		Hashtable entries = ShoppingListXml.buildArticleMap(template);

		ListContext copy = (ListContext) template.copyWithItems();
		copy.clear();
		ShoppingListXml.applyToTree(copy, entries);

		assertEquals("before noon", copy.getNotes());
		assertEquals("5", copy.findItemById(100002).getComments());
		assertTrue(copy.findItemById(100002).isCommentsSet());
		ItemCategory copiedFruit = copy.findCategoryById(10);
		assertEquals(2, copiedFruit.countFlaggedItems());
		assertEquals("cherries", copiedFruit.getItem(copiedFruit.getItemCount() - copiedFruit.countSpecialItems()).getName());
	}

	// a new cookbook keeps its title and its chapters in its cookbook file
	@Test
	public void cookbookFileRoundTrip() throws Exception {
		Cookbook2 cookbook = (Cookbook2) Cookbook2.createNew(sampleTemplate());
		String key = cookbook.createCookbook("Soups");
		cookbook.getData().getChapters().add(new Chapter("Starters", "Cold ones", 4));
		cookbook.saveData();

		assertEquals("Soups", Cookbook2.readCookbookName(key));
		Cookbook2 reopened = (Cookbook2) Cookbook2.create(sampleTemplate(), key);
		assertEquals("Soups", reopened.getData().getTitle());
		assertEquals(1, reopened.getData().getChapters().size());
		Chapter chapter = (Chapter) reopened.getData().getChapters().get(0);
		assertEquals("Starters", chapter.getName2());
		assertEquals("Cold ones", chapter.getDescription());
		assertEquals(4, chapter.getPersons());
	}

	// a version 3.1 cookbook file in the older layout, without a title: its lock data, comment and author are read
	@Test
	public void olderVersion31CookbookHeaderIsRead() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeUTF("Version 3.1");
		out.writeInt(-1);
		out.writeInt(5);
		out.writeUTF("my comment");
		out.writeUTF("me");
		out.close();

		Cookbook cookbook = new Cookbook(null);
		cookbook.readFrom(new ByteArrayInputStream(bytes.toByteArray()), "Desserts");

		assertEquals("Desserts", cookbook.getTitle());
		assertEquals(-1, cookbook.getLockCode());
		assertEquals(5, cookbook.getExportCount());
		assertEquals("my comment", cookbook.getComment());
		assertEquals("me", cookbook.getAuthor());
	}

	// extra categories only show the items on the list; refresh keeps one empty variable item per category
	@Test
	public void categoryShowsFlaggedItemsOfExtraCategories() {
		ListContext template = sampleTemplate();
		ItemCategory spices = template.findCategoryById(11);
		assertEquals(0, spices.countShownItems());
		assertEquals(2, template.countVisibleCategories());

		ShoppingListItem pepper = template.findItemById(100003);
		pepper.setCommentsSet(true);
		assertEquals(1, spices.countShownItems());
		assertEquals(0, spices.shownItemIndex(0));
		assertEquals(0, spices.shownIndexOf(spices.getIndex(pepper)));
		assertEquals(-1, spices.shownIndexOf(spices.getItemCount() - 1));
		assertEquals(3, template.countVisibleCategories());

		ItemCategory fruit = template.findCategoryById(10);
		// the extra pear is hidden: the shown index 1 is the empty variable item
		assertEquals(2, fruit.shownItemIndex(1));
		fruit.refresh();
		fruit.refresh();
		assertEquals(1, fruit.countSpecialItems());
	}
}
