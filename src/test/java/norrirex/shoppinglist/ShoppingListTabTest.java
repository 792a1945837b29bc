package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shopping list tab's list view as ShoppingListPanel builds it in the main window
 * (categories on the left, their items on the right of a TablePairPane), its Preview
 * and costing table; the sublists tab and the shopping list's template editor.
 */
public class ShoppingListTabTest {

	private static ListContext shipped;

	// the data folder of a first start, as the setup wizard leaves it; then the program installs its data
	// and opens its main window
	@BeforeClass
	public static void installDataFolder() throws Exception {
		TestDataFolder.installAsAfterTheWizard(true);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			// the navigation tree's entries, as the start's PostStartupTask fills them
			ShoppingList.getMenuTreePanel().load();
		}});
		shipped = MainTabbedPane.getTreeController().getShoppingList();
	}

	// the tests that show a list of their own give the tab its list back
	@After
	public void showTheShippedList() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			MainTabbedPane.getTreeController().setShoppingList(shipped);
		}});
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

	// the list tab's panel as MainTabbedPane builds it, showing the given list
	private static ShoppingListPanel listTab(ListContext list) {
		ShoppingListPanel panel = MainTabbedPane.getTreeController();
		panel.setShoppingList(list);
		return panel;
	}

	private static TablePairPane listView(ShoppingListPanel panel) {
		return (TablePairPane) ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
	}

	// clicks the item of the main window's File menu that has the given title
	private static void clickFileItem(String key) {
		JMenu file = ((MainMenuBar) ShoppingList.getInstance().getJMenuBar()).menus[0];
		for (int i = 0; i < file.getItemCount(); i++)
			if (file.getItem(i) != null && Messages.getMessage(key).equals(file.getItem(i).getText()))
				file.getItem(i).doClick();
	}

	// waits until the window has done what the last step set going (its layout, its queued tasks)
	private static void settle() throws Exception {
		int i = 0;
		do {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		} while (Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() != null && ++i < 50);
	}

	// answers the question of a command with OK, as the user does
	private static void answerOk() throws Exception {
		final boolean[] answered = { false };
		for (int i = 0; i < 100 && !answered[0]; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(new Runnable() { public void run() {
				for (Window window : Window.getWindows())
					if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
						((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION);
						answered[0] = true;
					}
			}});
		}
	}

	// selecting a category shows its items; the selection path finds the same rows again
	@Test
	public void categorySelectionShowsItsItems() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			ListContext list = sampleList();
			ShoppingListPanel panel = listTab(list);
			panel.setShortList(false); // the long list
			TablePairPane view = listView(panel);

			ItemCategory spices = list.findCategoryById(11);
			ShoppingListItem pepper = list.findItemById(100003);
			view.restoreExpansion(new TreeNode[] {list, spices, pepper}, true);

			assertSame(spices, view.getLeftSelection());
			assertSame(pepper, view.getRightSelection());
			// the items of the category, then its empty entry for a new item
			assertEquals(spices.getItemCount(), panel.rowHeader.getRowCount());
			TreeNode[] path = view.getExpandedNodes();
			assertSame(list, path[0]);
			assertSame(spices, path[1]);
			assertSame(pepper, path[2]);

			view.getLeftTable().clearSelection();
			assertNull(view.getExpandedNodes());
		}});
	}

	// the short list hides extra categories and extra items until they are checked; clearing unchecks all
	@Test
	public void checkAndClearItemsInShortList() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			ListContext list = sampleList();
			ShoppingListPanel panel = listTab(list);
			CategoryRowModel categories = panel.tableModel;
			ItemTableModel items = panel.rowHeader;
			panel.setShortList(true);
			ItemCategory fruit = list.findCategoryById(10);
			assertEquals(2, categories.getRowCount());
			assertEquals(-1, categories.rowOf(list.findCategoryById(11)));

			ShoppingListItem pepper = list.findItemById(100003);
			pepper.setCommentsSet(true);
			pepper.setComments("100 g");
			panel.setShortList(true);
			assertEquals(3, categories.getRowCount());
			assertSame(list.findCategoryById(11), categories.getValueAt(categories.rowOf(list.findCategoryById(11)), 0));

			listView(panel).restoreExpansion(new TreeNode[] {list, fruit}, false);
			int shown = items.getRowCount();
			ShoppingListItem pear = list.findItemById(100002);
			assertEquals(-1, items.rowOf(pear));
			pear.setCommentsSet(true);
			panel.setShortList(true);
			assertEquals(shown + 1, items.getRowCount());
			assertSame(pear, items.getValueAt(items.rowOf(pear), 0));

			// the long list shows every category and item
			panel.setShortList(false);
			assertEquals(list.getCategoryCount(), categories.getRowCount());
			assertEquals(fruit.getItemCount(), items.getRowCount());

			panel.clearList();
			assertEquals(0, fruit.countFlaggedItems());
			assertEquals(0, list.findCategoryById(11).countFlaggedItems());
			assertEquals("", pepper.getComments());
		}});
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

	// SUBLISTS: Edit opens the sublist in its editor, where an item is added and saved
	@Test
	public void editOpensTheSublistForItsItems() throws Exception {
		final SublistContainer sublists = ShoppingList.getController().getSublistManagerPanel();
		final Recipe[] sublist = { null };
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			assertTrue(sublists.getList().createSublist());
			sublist[0] = sublists.getList().getCurrentSublist();
			sublist[0].setName("Weekend"); // not the name of the next new sublist
			ShoppingList.getController().selectTab(2);
			// the Edit button's action
			sublists.getList().editSublist();
			assertTrue(sublists.getViewport().getView() instanceof SublistEditorPanel);
		}});
		settle();
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			try {
				SublistEditorPanel editor = (SublistEditorPanel) sublists.getViewport().getView();
				editor.addItem();
				// the item the user picks in the new row
				((ShoppingListItem2) sublist[0].getItemAt(0)).setIngredient(shipped.findItemById(1));
				editor.saveQuit();
				assertSame(sublists.getList(), sublists.getViewport().getView());
				sublist[0].clear();
				sublist[0].load(false);
				assertEquals(1, sublist[0].getItemCount());
				assertEquals("Apples", ((ShoppingListItem2) sublist[0].getItemAt(0)).getIngredient().getName());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}});
	}

	// File > New Sublist..., also while another sublist is selected: the new sublist shows under SUBLISTS, selected
	@Test
	public void newSublistIsShownSelected() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			clickFileItem("newSublistItem");
			ShoppingList.getController().getSublistManagerPanel().getList().getCurrentSublist().setName("Party");
			clickFileItem("newSublistItem");
			TreePath selected = ShoppingList.getMenuTreePanel().getSelectionPath();
			assertTrue(selected.getLastPathComponent() instanceof SublistTreeNode);
			assertEquals(Messages.getMessage("untitledFilename"), ((SublistTreeNode) selected.getLastPathComponent()).getName());
			assertTrue(ShoppingList.getMenuTreePanel().isVisible(selected));
		}});
	}

	// SUPERMARKETS > Main list > Edit: an aisle renamed and saved is in the template file
	@Test
	public void templateEditorSavesTheTemplateFile() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			ShoppingList.getController().selectTab(6);
			SupermarketEditorPanel editor = ShoppingList.getController().getSupermarketsPanel().getTree();
			editor.reselectCurrent();
			editor.aisleModel.setValueAt("Fresh produce", 0, 0);
			editor.saveEdition();
			assertEquals("Fresh produce", TemplateStore.load("1").getTemplate().getCategory(0).getName());
		}});
	}

	// the template editor's New article...: the user can give the new article its name
	@Test
	public void newArticleOfTheTemplateGetsAnEditableName() throws Exception {
		final SupermarketEditorPanel editor = ShoppingList.getController().getSupermarketsPanel().getTree();
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			ShoppingList.getController().selectTab(6);
			editor.reselectCurrent();
			editor.aisleTable.setRowSelectionInterval(0, 0);
		}});
		settle();
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			editor.addArticle();
			int row = editor.itemTable.getSelectedRow();
			ShoppingListItem article = editor.itemModel.getItemAt(row);
			// a double click on its name
			assertTrue(editor.itemTable.editCellAt(row, 0));
			((JTextComponent) editor.itemTable.getEditorComponent()).setText("Pears");
			editor.saveEdition();
			assertEquals("Pears", article.getName());
		}});
	}

	// Clear All while a Preview row is being edited: the edit ends first, so the cleared item keeps no quantity
	@Test
	public void clearAllWhileAPreviewRowIsEditedClearsThatItem() throws Exception {
		final ShoppingListItem apples = shipped.findItemById(1);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			apples.setComments("2 kg");
			apples.setCommentsSet(true);
			ShoppingList.getController().getShoppingListPanel().showPreview();
			ShoppingList.getController().selectTab(1);
		}});
		settle();
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			JTree tree = ShoppingList.getController().getShoppingListPanel().listPanel.getTree();
			for (int row = 0; row < tree.getRowCount(); row++)
				if (((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject() == apples) {
					Rectangle r = tree.getRowBounds(row);
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON1_MASK, (int) r.getCenterX(), (int) r.getCenterY(), 1, false));
				}
			assertTrue(tree.isEditing());
			((TreeNodeCellEditor) tree.getCellEditor()).rowPanel.commentArea.setText("3 kg");
		}});
		settle();
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			clickFileItem("clearAllItem");
		}});
		answerOk();
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			assertFalse(apples.isCommentsSet());
			assertEquals("", apples.getComments());
		}});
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
		final ShoppingListPanel panel = MainTabbedPane.getTreeController();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ListContext list = panel.getShoppingList();
				ItemCategory fruit = list.getCategory(0);
				panel.setShortList(true); // the short list, as the program starts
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
		final ShoppingListPanel panel = MainTabbedPane.getTreeController();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ShoppingList.setPreference("isComment", "true");
				panel.getShoppingList().setNotes("Buy");
				ListPreviewPanel preview = ShoppingList.getController().getShoppingListPanel();
				preview.showPreview();
				ShoppingList.getController().selectTab(1);
				((EditableTextPanel) find(preview, EditableTextPanel.class)).textArea.setText("Buy early");
				ShoppingList.getController().commitCurrentTab();
				assertEquals("Buy early", panel.getShoppingList().getNotes());
			}
		});
	}

	// the costing of a supermarket's part of the list adds the overhead that the supermarket has now
	@Test
	public void costingTakesTheSupermarketsCurrentOverhead() throws Exception {
		final ShoppingListPanel panel = MainTabbedPane.getTreeController();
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
