package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Locale;
import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/** Supermarkets tab: a new supermarket, its aisles as the aisle table shows and edits them. */
public class SupermarketAislesTest {

	// the data folder of a first start, as the setup wizard leaves it; then the program installs its data
	// and opens its main window
	@BeforeClass
	public static void installDataFolder() throws Exception {
		TestDataFolder.installAsAfterTheWizard(true);
	}

	private Supermarket createSupermarket(String id) throws Exception {
		ListContext template = new ListContext(1, Locale.ENGLISH, "Test", "");
		return new Supermarket(id, template, true);
	}

	@Test
	public void aisleTableShowsAndRenamesTheSupermarketsAislesInOrder() throws Exception {
		Supermarket supermarket = createSupermarket("901");
		supermarket.addAisle(new Aisle(supermarket, "Fruit"));
		supermarket.addAisle(new Aisle(supermarket, "Dairy"));
		supermarket.addAisle(0, new Aisle(supermarket, "Bakery"));

		SupermarketTableModel model = new SupermarketTableModel(null, false);
		model.setSupermarket(supermarket);
		assertEquals(3, model.getRowCount());
		assertEquals("Bakery", model.getValueAt(0, 0));
		assertEquals("Dairy", model.getValueAt(2, 0));

		model.setEditable(true);
		model.setValueAt("Bread", 0, 0);
		assertEquals("Bread", supermarket.getAisle(0).getName());
		assertNull(model.getAisleAt(3));
	}

	@Test
	public void changedSupermarketsAreSavedOnceEach() throws Exception {
		Supermarket a = createSupermarket("902");
		Supermarket b = createSupermarket("903");
		TreeSet set = new TreeSet(new SupermarketIdComparator(null));
		set.add(a);
		set.add(b);
		set.add(a);
		assertEquals(2, set.size());
	}

	/** A list item bought at the given article of the supermarket. */
	private static ShoppingListItem buyAt(ListContext list, int itemId, String quantity, ListItem article) {
		ShoppingListItem item = list.findItemById(itemId);
		item.setComments(quantity);
		item.setCommentsSet(true);
		item.setQuantityOverride(article.getAisle().getStore().getId());
		item.setQuantityOverrideId(article.getPosition());
		return item;
	}

	@Test
	public void theShoppingListIsOrderedByTheAislesOfItsSupermarket() throws Exception {
		ShoppingList.setPreference("printCategoryHeaders", "false");
		ListContext list = new ListContext(2, Locale.ENGLISH, "Groceries", "");
		list.addCategory(10, "Food", false);
		list.updateItem(0, 100011, "milk", "", "", false, "", "", "VOLUME", "", "1", "l", 1f);
		list.updateItem(0, 100012, "bread", "", "", false, "", "", "UNIT", "", "1", "", 1f);
		list.updateItem(0, 100013, "apples", "", "", false, "", "", "WEIGHT", "", "1", "kg", 1f);
		list.refreshAll();

		// the walk through the shop: bakery, fruit, dairy
		Supermarket shop = createSupermarket("904");
		Aisle bakery = new Aisle(shop, "Bakery");
		Aisle fruit = new Aisle(shop, "Fruit");
		Aisle dairy = new Aisle(shop, "Dairy");
		shop.addAisle(fruit);
		shop.addAisle(dairy);
		shop.addAisle(0, bakery);
		ListItem milk = new ListItem(shop, dairy, "Milk", "", 100011, "", "", "l", "", "1", false);
		ListItem bread = new ListItem(shop, bakery, "Bread", "", 100012, "", "", "", "", "1", false);
		ListItem apples = new ListItem(shop, fruit, "Apples", "", 100013, "", "", "kg", "", "1", false);
		shop.addArticle(dairy, milk);
		shop.addArticle(bakery, bread);
		shop.addArticle(fruit, apples);
		shop.save();

		ShoppingList.mainState = new ArticleIndex();
		ShoppingList.mainState.rebuild();
		ShoppingListItem milkItem = buyAt(list, 100011, "2 l", milk);
		buyAt(list, 100012, "1", bread);
		buyAt(list, 100013, "1 kg", apples);

		// the list as the supermarket view shows it: the shop, its aisles in order, their articles
		ShoppingTreeModel model = new ShoppingTreeModel(list, null);
		DefaultMutableTreeNode store = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) model.getRoot()).getChildAt(0);
		assertEquals(3, store.getChildCount());
		String[] order = { "Bakery", "Fruit", "Dairy" };
		for (int i = 0; i < order.length; i++)
			assertEquals(order[i], ((RecipeSnapshot2) ((DefaultMutableTreeNode) store.getChildAt(i)).getUserObject()).getTitle());
		ItemRecord bought = (ItemRecord) ((DefaultMutableTreeNode) store.getChildAt(2).getChildAt(0)).getUserObject();
		assertSame(bought, ShoppingList.mainState.findExactMatch(milkItem));
	}
}
