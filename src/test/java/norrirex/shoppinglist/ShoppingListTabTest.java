package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Locale;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shopping list tab's list view as ShoppingListPanel builds it (categories on
 * the left, their items on the right of a TablePairPane), and its costing table.
 */
public class ShoppingListTabTest {

	// the data folder of a first start, as the setup wizard leaves it; then the program installs its data
	@BeforeClass
	public static void installDataFolder() throws Exception {
		TestDataFolder.installAsAfterTheWizard(false);
	}

	private static int nextTemplateId = 700;

	// Fruit (apple, extra pear) and the extra category Spices (pepper)
	private static ListContext sampleList() {
		ListContext list = new ListContext(nextTemplateId++, Locale.ENGLISH, "Sample", "");
		list.addCategory(10, "Fruit", false);
		list.updateItem(0, 100001, "apple", "", "", false, "", "", "WEIGHT", "2.50", "1", "kg", 1000f);
		list.updateItem(0, 100002, "pear", "", "", true, "", "", "WEIGHT", "", "1", "kg", 1f);
		list.addCategory(11, "Spices", true);
		list.updateItem(1, 100003, "pepper", "", "", false, "", "", "WEIGHT", "", "1", "kg", 1f);
		list.refreshAll();
		return list;
	}

	private static TablePairPane listView(CategoryRowModel categories, ItemTableModel items) {
		return new TablePairPane(categories,
			new RecipeCellEditor(new RowHeader(200, ShoppingList.DEFAULT_FONT), null, 2),
			new RecipeCellEditor(new RowHeader(200, ShoppingList.DEFAULT_FONT), null, 2),
			20, 25, items,
			new RecipeCellEditor(new ItemStamp(false, 400), new ItemStamp(true, 400), 1),
			new RecipeCellEditor(new ItemStamp(false, 400), new ItemStamp(true, 400), 1),
			25, 25, new TemplateHeaderRow(false, 400));
	}

	// selecting a category shows its items; the selection path finds the same rows again
	@Test
	public void categorySelectionShowsItsItems() {
		ListContext list = sampleList();
		CategoryRowModel categories = new CategoryRowModel(list, false);
		ItemTableModel items = new ItemTableModel(false, false);
		TablePairPane view = listView(categories, items);

		ItemCategory spices = list.findCategoryById(11);
		ShoppingListItem pepper = list.findItemById(100003);
		view.restoreExpansion(new TreeNode[] {list, spices, pepper}, true);

		assertSame(spices, view.getLeftSelection());
		assertSame(pepper, view.getRightSelection());
		// the items of the category, then its empty entry for a new item
		assertEquals(spices.getItemCount(), items.getRowCount());
		TreeNode[] path = view.getExpandedNodes();
		assertSame(list, path[0]);
		assertSame(spices, path[1]);
		assertSame(pepper, path[2]);

		view.getLeftTable().clearSelection();
		assertNull(view.getExpandedNodes());
	}

	// the short list hides extra categories and extra items until they are checked; clearing unchecks all
	@Test
	public void checkAndClearItemsInShortList() {
		ListContext list = sampleList();
		CategoryRowModel categories = new CategoryRowModel(list, true);
		ItemTableModel items = new ItemTableModel(true, false);
		listView(categories, items);
		ItemCategory fruit = list.findCategoryById(10);
		assertEquals(2, categories.getRowCount());
		assertEquals(-1, categories.rowOf(list.findCategoryById(11)));

		ShoppingListItem pepper = list.findItemById(100003);
		pepper.setCommentsSet(true);
		pepper.setComments("100 g");
		categories.setExtendedList(true);
		assertEquals(3, categories.getRowCount());
		assertSame(list.findCategoryById(11), categories.getValueAt(categories.rowOf(list.findCategoryById(11)), 0));

		items.setSource(fruit);
		int shown = items.getRowCount();
		ShoppingListItem pear = list.findItemById(100002);
		assertEquals(-1, items.rowOf(pear));
		pear.setCommentsSet(true);
		items.onStateChanged(true);
		assertEquals(shown + 1, items.getRowCount());
		assertSame(pear, items.getValueAt(items.rowOf(pear), 0));

		// the long list shows every category and item
		categories.setExtendedList(false);
		items.onStateChanged(false);
		assertEquals(list.getCategoryCount(), categories.getRowCount());
		assertEquals(fruit.getItemCount(), items.getRowCount());

		list.clear();
		assertEquals(0, fruit.countFlaggedItems());
		assertEquals(0, list.findCategoryById(11).countFlaggedItems());
		assertEquals("", pepper.getComments());
	}

	// the costing table sums the store's items in its subtotal and adds the overhead to the total
	@Test
	public void costingDialogSumsItemsAndOverhead() {
		ListContext list = sampleList();
		Vector rows = new Vector();
		rows.add(list.createItem(true));
		rows.add(new CostingItem(true, "apple", 2, "kg", 1, "kg", -1, "", 2.5, 5.0, false, true, true));
		rows.add(new CostingItem(true, "pear", 1, "kg", 1, "kg", -1, "", 3.0, 3.0, false, true, true));
		CostingItem unchecked = new CostingItem(false, "pepper", 1, "kg", 1, "kg", -1, "", 4.0, 4.0, false, true, true);
		rows.add(unchecked);
		rows.add(new CostingOverhead(1.5));
		CostingSubtotal subtotal = new CostingSubtotal();
		rows.add(subtotal);
		CostingTitledSubtotal total = new CostingTitledSubtotal(Messages.getMessage("costingTableTotalPrompt"));
		rows.add(total);

		CostingDialog dialog = new CostingDialog(null, rows, false);
		CostingTableModel model = dialog.getModel();
		assertEquals(9.5, model.getSubtotal(subtotal), 1e-9);
		assertEquals(9.5, model.getSubtotal(total), 1e-9);
		// including an item adds it to the sums
		unchecked.setSelected(true);
		assertEquals(13.5, model.getSubtotal(total), 1e-9);
		assertTrue(dialog.toText().contains("apple"));
		dialog.dispose();
	}

	// scaling a costing row scales its quantities, and its cost unless that is fixed
	@Test
	public void costingItemScales() {
		CostingItem item = new CostingItem(true, "apple", 2, "kg", 1, "kg", -1, "", 2.5, 5.0, false, true, true);
		item.scale(3);
		assertEquals(6, item.getQuantity(), 1e-9);
		assertEquals(3, item.getCostQuantity(), 1e-9);
		assertTrue(item.isWasteQuantityUnset());
		assertEquals(15.0, item.getCost(), 1e-9);
		CostingItem fixed = new CostingItem(true, "rent", -1, "", -1, "", -1, "", 0, 10.0, true, true, true);
		fixed.scale(3);
		assertEquals(10.0, fixed.getCost(), 1e-9);
		assertTrue(fixed.isQuantityUnset());
	}

	// the list panel as the main window builds it
	private static ShoppingListPanel openMainWindow() throws Exception {
		if (ShoppingList.getInstance() == null)
			SwingUtilities.invokeAndWait(new MainWindowInitializer());
		return MainTabbedPane.getTreeController();
	}

	private static Component find(Container in, Class type) {
		for (Component c : in.getComponents()) {
			Component found = type.isInstance(c) ? c : c instanceof Container ? find((Container) c, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	// the Database view's Extended List button shows the extra categories and items too, then hides them again
	@Test
	public void extendedListButtonSwitchesTheList() throws Exception {
		final ShoppingListPanel panel = openMainWindow();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ListContext list = panel.getShoppingList();
				ItemCategory fruit = list.getCategory(0);
				panel.rowHeader.setSource(fruit);
				int categories = panel.tableModel.getRowCount();
				int items = panel.rowHeader.getRowCount();
				panel.getLongListAction().actionPerformed(null);
				assertEquals(list.getCategoryCount(), panel.tableModel.getRowCount());
				assertEquals(fruit.getItemCount(), panel.rowHeader.getRowCount());
				assertTrue(categories < list.getCategoryCount() && items < fruit.getItemCount());
				panel.getLongListAction().actionPerformed(null);
				assertEquals(items, panel.rowHeader.getRowCount());
			}
		});
	}

	// committing the shopping list tab (as Window > Hide the calendar does) ends the editing of its preview: the note being typed is kept
	@Test
	public void committingTheTabKeepsThePreviewsNote() throws Exception {
		final ShoppingListPanel panel = openMainWindow();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ShoppingList.setPreference("isComment", "true");
				panel.getShoppingList().setNotes("Buy");
				ListPreviewPanel preview = ShoppingList.getController().getShoppingListPanel();
				preview.showPreview();
				((EditableTextPanel) find(preview, EditableTextPanel.class)).textArea.setText("Buy early");
				ShoppingList.getController().commitCurrentTab();
				assertEquals("Buy early", panel.getShoppingList().getNotes());
			}
		});
	}

	// the costing of a supermarket's part of the list adds the overhead that the supermarket has now
	@Test
	public void costingTakesTheSupermarketsCurrentOverhead() throws Exception {
		final ShoppingListPanel panel = openMainWindow();
		Supermarket shop = new Supermarket("904", new ListContext(1, Locale.ENGLISH, "Test", ""), true);
		shop.getInfo().setOverhead("2");
		shop.save();
		final DefaultMutableTreeNode part = new DefaultMutableTreeNode(ShoppingList.getMainState().getArticle("904"));
		shop.getInfo().setOverhead("3");
		shop.save();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.showCosting(part);
				CostingDialog dialog = null;
				for (Window window : Window.getWindows())
					if (window instanceof CostingDialog && window.isShowing())
						dialog = (CostingDialog) window;
				CostingTableModel model = dialog.getModel();
				assertEquals(3, model.getSubtotal((CostingSubtotal) model.getItem(model.getRowCount() - 1)), 1e-9);
				dialog.dispose();
			}
		});
	}
}
