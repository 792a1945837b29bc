package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Locale;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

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

	// the article table: each value under its header (brand, barcode, supplier id), and edited there; the barcode
	// cell's lookup shows the barcode
	@Test
	public void articleTableShowsEachValueUnderItsHeader() throws Exception {
		Supermarket shop = createSupermarket("905");
		Aisle dairy = new Aisle(shop, "Dairy");
		shop.addAisle(dairy);
		ListItem milk = new ListItem(shop, dairy, "Milk", "40001234", 100011, "S-17", "Acme", "l", "", "1", false);
		shop.addArticle(dairy, milk);
		ArticleTableModel table = new ArticleTableModel(shop, dairy, true);
		String[] headers = { "articleBrandColumnName", "articleBarcodeColumnName", "articleSupplierIdColumnName" };
		String[] values = { "Acme", "40001234", "S-17" };
		for (int column = 2; column <= 4; column++) {
			assertEquals(Messages.getMessage(headers[column - 2]), table.getColumnName(column));
			assertEquals(values[column - 2], String.valueOf(table.getValueAt(0, column)));
		}
		BarcodeLookupPanel cell = (BarcodeLookupPanel) new ShoppingTableCellEditor(shop, shop.getCategories(), true)
				.getTableCellRendererComponent(new JTable(table), null, false, false, 0, 3);
		assertEquals("40001234", cell.getSearchText());

		table.setValueAt("Best", 0, 2);
		table.setValueAt(new DisplayLabel("40005678"), 0, 3);
		table.setValueAt("S-18", 0, 4);
		assertEquals("Best", milk.getBrand());
		assertEquals("40005678", milk.getBarcode());
		assertEquals("S-18", milk.getSupplierId());
	}

	/** A supermarket of every article of the main list, as New Supermarket makes it ("All articles"). */
	private static Supermarket supermarketOfTheList(String name) throws Exception {
		SupermarketInfo info = new SupermarketInfo();
		info.setName(name);
		return new Supermarket(null, MainTabbedPane.getTreeController().getShoppingList(), info, 0, false);
	}

	/** The Preview of the main window, shown as its entry in the navigation tree shows it. */
	private static ListPreviewPanel preview() {
		ShoppingList.getMenuTreePanel().load(); // the navigation tree's entries, as the start's PostStartupTask fills them
		ShoppingList.getController().selectTab(1);
		ShoppingList.getController().getShoppingListPanel().refreshPreview();
		return ShoppingList.getController().getShoppingListPanel();
	}

	// the Preview's Supermarket box: the list shows under the chosen supermarket's aisles, in the supermarket's order
	@Test
	public void choosingASupermarketInThePreviewShowsTheListUnderItsAisles() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			try {
				ListContext list = MainTabbedPane.getTreeController().getShoppingList();
				Supermarket shop = supermarketOfTheList("Corner shop");
				Aisle walkedFirst = shop.getAisle(1);
				shop.removeAisle(walkedFirst);
				shop.addAisle(0, walkedFirst);
				shop.save();
				ShoppingList.getMainState().rebuild();
				for (int category = 0; category < 2; category++) {
					ShoppingListItem item = (ShoppingListItem) list.getCategory(category).getChildAt(0);
					item.setComments("1");
					item.setCommentsSet(true);
				}
				ListPreviewPanel preview = preview();
				SupermarketSnapshot snapshot = ShoppingList.getMainState().getArticle(shop.getId());

				preview.supermarketSelector.setSelectedItem(snapshot);
				assertSame(snapshot, preview.supermarketSelector.getSelectedItem());
				DefaultMutableTreeNode store = ((ShoppingTreeModel) preview.listPanel.getTree().getModel()).findNode(snapshot);
				assertTrue(preview.listPanel.getTree().isExpanded(new TreePath(store.getPath())));
				assertEquals(2, store.getChildCount());
				assertEquals(walkedFirst.getName(), ((RecipeSnapshot2) ((DefaultMutableTreeNode) store.getChildAt(0)).getUserObject()).getTitle());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}});
	}

	// the Preview's Supermarket box: an item the chosen supermarket sells as two articles goes to the cheaper one
	@Test
	public void choosingASupermarketTakesTheCheapestArticleOfAnItem() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			try {
				ShoppingListItem bananas = (ShoppingListItem) MainTabbedPane.getTreeController().getShoppingList().getCategory(0).getChildAt(1);
				bananas.setComments("1 kg");
				bananas.setCommentsSet(true);
				Supermarket shop = createSupermarket("906");
				Aisle fruit = new Aisle(shop, "Fruit");
				shop.addAisle(fruit);
				shop.addArticle(fruit, new ListItem(shop, fruit, "Bananas", "", bananas.getItemId(), "", "Dear", "kg", "", "3", false));
				ListItem cheap = new ListItem(shop, fruit, "Bananas", "", bananas.getItemId(), "", "Cheap", "kg", "", "1", false);
				shop.addArticle(fruit, cheap);
				shop.save();
				ShoppingList.getMainState().rebuild();

				preview().supermarketSelector.setSelectedItem(ShoppingList.getMainState().getArticle(shop.getId()));
				assertEquals(shop.getId(), bananas.getQuantityOverride());
				assertEquals(cheap.getPosition(), bananas.getQuantityOverrideId());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}});
	}

	// a shopping list item's "New article..." entry: the article goes to the supermarket chosen in its dialog, and to
	// none when that one fails to load
	@Test
	public void anArticleForASupermarketThatFailsToLoadGoesToNoOtherSupermarket() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			try {
				Supermarket shown = createSupermarket("907");
				shown.addAisle(new Aisle(shown, "Fruit"));
				shown.save();
				Supermarket broken = createSupermarket("908");
				ShoppingList.getMainState().rebuild();
				broken.getFile().delete();
				broken.getFile().mkdir();
				ListContext list = MainTabbedPane.getTreeController().getShoppingList();
				ItemEditorPanel dialog = new ItemEditorPanel(list, list.findItemById(1), "Pears");
				dialog.articleCombo.setSelectedItem(ShoppingList.getMainState().getArticle("907"));
				dialog.articleCombo.setSelectedItem(ShoppingList.getMainState().getArticle("908"));
				try {
					dialog.createItem(list.findItemById(1));
				} catch (RuntimeException refused) {
					// shown as "supermarketSaveFailedWarning" by the entry's listener
				}
				assertEquals(0, new Supermarket("907", list, false).getAisle(0).getArticleCount());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}});
	}

	// the Preview's "Assign to a supermarket" arrow: its popup holds the supermarkets when it begins to show
	@Test
	public void theAssignPopupIsFilledBeforeItShows() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			try {
				supermarketOfTheList("Market hall").save();
				ShoppingList.getMainState().rebuild();
				final PopupArrowButton assign = find(preview(), Messages.getMessage("assignSupermarketItem"));
				final int[] rowsWhenOpening = { -1 };
				assign.popupMenu.addPopupMenuListener(new PopupMenuListener() {
					public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
						rowsWhenOpening[0] = assign.items == null ? 0 : assign.items.size();
					}
					public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
					public void popupMenuCanceled(PopupMenuEvent e) { }
				});
				for (MouseListener listener : assign.getMouseListeners())
					if (listener instanceof PopupMouseAdapter)
						listener.mousePressed(new MouseEvent(assign, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));

				int supermarketsAndReset = ShoppingList.getMainState().getSortedArticles().size() + 1;
				assertEquals(supermarketsAndReset, rowsWhenOpening[0]);
				assertEquals(supermarketsAndReset, assign.popupMenu.list.getModel().getSize());
				assign.popupMenu.setVisible(false);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}});
	}

	private static PopupArrowButton find(Container in, String tip) {
		for (Component c : in.getComponents()) {
			if (c instanceof PopupArrowButton && tip.equals(((PopupArrowButton) c).getToolTipText())) return (PopupArrowButton) c;
			PopupArrowButton inside = (c instanceof Container) ? find((Container) c, tip) : null;
			if (inside != null) return inside;
		}
		return null;
	}
}
