package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Menus tab: recipes planned on a day of the calendar (a MenuArchive per day, under
 * the Menus folder of the data folder), read back as the day's DailyMenu, and the
 * shopping list made from the day's recipes as the ingredients tab does it.
 */
public class MealMenuTest {

	// the data folder of a first start, as the setup wizard leaves it; then the program installs its data
	// and opens its main window
	@BeforeClass
	public static void installDataFolder() throws Exception {
		TestDataFolder.installAsAfterTheWizard(true);
	}

	private static int nextTemplateId = 760;

	private static ListContext groceries() {
		ListContext list = new ListContext(nextTemplateId++, Locale.ENGLISH, "Groceries", "");
		list.addCategory(10, "Dairy", false);
		list.updateItem(0, 100001, "milk", "", "", false, "", "", "VOLUME", "", "1", "l", 1f);
		list.updateItem(0, 100002, "butter", "", "", false, "", "", "WEIGHT", "", "1", "kg", 1f);
		list.refreshAll();
		return list;
	}

	private static Recipe pancakes(ListContext list) {
		Recipe recipe = new Recipe(list, Locale.ENGLISH, "Pancakes", null, "Breakfast", 4,
			"4 persons", (int[]) null, null, null, "10 min", "20 min", 0);
		ShoppingListItem2 milk = recipe.addItem(list.findItemById(100001));
		milk.setRawText("1 l");
		milk.setChecked(true);
		return recipe;
	}

	private static Calendar day(int year, int month, int date) {
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(year, month, date);
		return day;
	}

	@Test
	public void recipesPlannedOnADayAreReadBackAsTheDaysMenu() throws Exception {
		ListContext list = groceries();
		Calendar monday = day(2026, Calendar.MARCH, 2);
		String key = CalendarTable.formatDate(monday);

		MenuArchive archive = new MenuArchive(list);
		archive.openMenu("2026", key);
		Chapter lunch = new Chapter("Lunch", "", 4);
		lunch.add(pancakes(list));
		archive.getSections().add(lunch);
		archive.saveMenu();
		assertTrue(new File(new File(MenuPanel.menusDirectory, "2026"), key + ".scb").exists());

		DailyMenu read = new DailyMenu(list, monday);
		assertEquals(1, read.size());
		Chapter menu = (Chapter) read.get(0);
		assertEquals("Lunch", menu.getName2());
		assertEquals("Pancakes", ((Recipe) menu.get(0)).getName());

		// a day without a menu stays empty
		assertEquals(0, new DailyMenu(list, day(2026, Calendar.MARCH, 3)).size());
	}

	@Test
	public void theShoppingListGetsTheCheckedIngredientsOfTheMenu() {
		ShoppingList.setPreference("addRecipeTitle", "true");
		ListContext list = groceries();
		Chapter dinner = new Chapter("Dinner", "", 4);
		dinner.add(pancakes(list));

		for (int i = 0; i < dinner.size(); i++)
			((Recipe) dinner.get(i)).addToShoppingList2(true);

		assertTrue(list.findItemById(100001).isCommentsSet());
		assertTrue(list.findItemById(100001).getComments().indexOf("Pancakes") != -1);
		assertFalse(list.findItemById(100002).isCommentsSet());
	}

	/** Chooses the given day of the month shown on the main window's calendar; the menus panel loads its menus. */
	private static MenuPanel chooseDay(int date) {
		CalendarTable table = ShoppingList.getInstance().getCalendarPanel().getDateSelector();
		table.changeSelection(table.calendarModel.rowOf(date), table.calendarModel.columnOf(date), false, false);
		return ShoppingList.getInstance().getLibraryPanel();
	}

	private static Recipe recipeWith(ListContext list, String name, ShoppingListItem item) {
		Recipe recipe = new Recipe(list, Locale.ENGLISH, name, null, "", 4, "", (int[]) null, null, null, "", "", 0);
		recipe.addItem(item).setRawText("1");
		return recipe;
	}

	// the menus tab's Add Ingredients, on a day of the week shown (the display the program starts with): every
	// recipe of the day's menu goes on the list, also one added after the ingredients tab was drawn
	@Test
	public void addIngredientsTakesEveryRecipeOfTheDaysMenu() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			Chapter menu = (Chapter) chooseDay(today > 20 ? today - 8 : today + 8).getMenus().get(0);
			ShoppingList.getMenuTreePanel().load(); // the navigation tree's entries, as the start's PostStartupTask fills them
			ShoppingList.getController().selectTab(5);
			ListContext list = MainTabbedPane.getTreeController().getShoppingList();
			ShoppingListItem apples = (ShoppingListItem) list.getCategory(0).getChildAt(0);
			ShoppingListItem milk = (ShoppingListItem) list.getCategory(1).getChildAt(0);
			MenuPanel2 view = ShoppingList.getController().getMenuPanel().getView();
			menu.add(recipeWith(list, "Apple pie", apples));
			((JTabbedPane) ((BorderLayout) view.getLayout()).getLayoutComponent(BorderLayout.CENTER)).setSelectedIndex(1);
			menu.add(recipeWith(list, "Milkshake", milk));

			view.addCheckedIngredients();
			assertTrue(apples.isCommentsSet() && apples.getComments().indexOf("Apple pie") != -1);
			assertTrue(milk.isCommentsSet() && milk.getComments().indexOf("Milkshake") != -1);
		}});
	}

	// the Menus screen in the Month display: the menus taken (and so Add Ingredients) end with the month's last day
	@Test
	public void theMonthDisplayStopsAtTheMonthsLastDay() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			try {
				chooseDay(10);
				Calendar nextFirst = Calendar.getInstance();
				nextFirst.setTime(ShoppingList.getInstance().getCalendarPanel().getDateSelector().getSelectedDate());
				nextFirst.add(Calendar.MONTH, 1);
				nextFirst.set(Calendar.DAY_OF_MONTH, 1);
				String key = CalendarTable.formatDate(nextFirst);
				MenuArchive archive = new MenuArchive(groceries());
				archive.openMenu(String.valueOf(nextFirst.get(Calendar.YEAR)), key);
				Chapter lunch = new Chapter("Lunch", "", 4);
				lunch.add(pancakes(groceries()));
				archive.getSections().add(lunch);
				archive.saveMenu();

				MenuPanel2 view = ShoppingList.getController().getMenuPanel().getView();
				int shown = view.menuMode;
				view.menuMode = 3; // Display: Month
				Vector month = view.buildCurrentItems();
				view.menuMode = shown;
				for (Object day : month)
					assertNotEquals(key, ((DailyMenu) day).fileBase);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}});
	}

	/** Whether the Menus screen's Menu tab (Display: Weekly, the days of the week) shows the given menu. */
	private static boolean previewShows(Chapter menu) {
		MenuPanel2 view = ShoppingList.getController().getMenuPanel().getView();
		JTabbedPane tabs = (JTabbedPane) ((BorderLayout) view.getLayout()).getLayoutComponent(BorderLayout.CENTER);
		for (Object day : ((PrintPreviewPane) tabs.getComponentAt(0)).content)
			if (((Vector) day).contains(menu))
				return true;
		return false;
	}

	// a menu removed (-) from the day leaves the day's file at once, and the weekly preview of the Menus screen
	@Test
	public void aRemovedMenuLeavesTheDaysFileAndTheWeeklyPreview() throws Exception {
		final int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 20 ? 3 : 25;
		final Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, date);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			MenuPanel menus = chooseDay(date);
			menus.addChapter();
			menus.saveIfModified();
			int before = new DailyMenu(MainTabbedPane.getTreeController().getShoppingList(), day).size();
			Chapter removed = (Chapter) menus.getMenus().get(0);
			removed.setName("Sunday Lunch");
			removed.add(pancakes(groceries()));
			ShoppingList.getMenuTreePanel().load(); // the navigation tree's entries, as the start's PostStartupTask fills them
			ShoppingList.getController().selectTab(5);
			assertTrue(previewShows(removed));
			menus.getChapterTable().setRowSelectionInterval(0, 0);
			answerNextDialog(JOptionPane.OK_OPTION);
			menus.removeChapters();
			assertEquals(before - 1, new DailyMenu(MainTabbedPane.getTreeController().getShoppingList(), day).size());
			assertFalse(previewShows(removed));
		}});
	}

	// a recipe dragged from the recipes tab's list and dropped on a day of the calendar goes on the day's menu
	@Test
	public void aRecipeDraggedFromTheCookbookGoesOnTheDay() throws Exception {
		final int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 15 ? 1 : 28;
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			try {
				CookbookPanel cookbook = ShoppingList.getController().getCookbookPanel();
				Cookbook2 recipes = cookbook.getCookbookModel();
				Recipe recipe = recipes.getRecipe(recipes.createRecipe());
				recipe.setName("Leek gratin");
				recipe.save();
				recipes.saveIndex();
				cookbook.recipeList.selectItem(recipe);
				assertTrue(cookbook.recipeList.getDragEnabled());
				MenuPanel menus = chooseDay(date);
				CalendarTable calendar = ShoppingList.getInstance().getCalendarPanel().getDateSelector();
				Transferable dragged = ((ClipboardTransferHandler) cookbook.recipeList.getTransferHandler()).createTransferable(cookbook.recipeList);
				assertTrue(calendar.getTransferHandler().importData(new TransferHandler.TransferSupport(calendar, dragged)));
				Chapter menu = (Chapter) menus.getMenus().get(menus.getMenus().size() - 1);
				assertEquals("Leek gratin", ((Recipe) menu.get(menu.size() - 1)).getName());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}});
	}

	// on the Menus screen, File > Send... and File > Print... take the menus shown, as the screen's own Send and
	// Print do: they first ask whether the menu, its recipes or both go out
	@Test
	public void fileSendAndPrintTakeTheMenusShown() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			chooseDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			ShoppingList.getMenuTreePanel().load(); // the navigation tree's entries, as the start's PostStartupTask fills them
			ShoppingList.getController().selectTab(5);
			JMenu file = ShoppingList.getInstance().getJMenuBar().getMenu(0);
			file.setSelected(true); // the File menu opens: its items follow the window's state
			int asked = 0;
			for (Component item : file.getMenuComponents())
				if (item instanceof SendAction2 || item instanceof PrintAction2) {
					answered = null;
					answerNextDialog(JOptionPane.CANCEL_OPTION);
					((JMenuItem) item).doClick();
					assertEquals(Messages.getMessage("selectOptionPrompt"), ((JLabel) ((Container) answered.getMessage()).getComponent(0)).getText());
					asked++;
				}
			file.setSelected(false);
			assertEquals(2, asked);
		}});
	}

	/** The dialog last answered by answerNextDialog. */
	static volatile JOptionPane answered;

	/** Answers the next dialog the program shows with the given option, as the user does. */
	static void answerNextDialog(final int option) {
		new Thread(new Runnable() { public void run() {
			try {
				while (true) {
					Thread.sleep(100);
					for (Window window : Window.getWindows())
						if (window instanceof JDialog && window.isShowing()) {
							final JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
							answered = pane;
							SwingUtilities.invokeLater(new Runnable() { public void run() { pane.setValue(Integer.valueOf(option)); } });
							return;
						}
				}
			} catch (InterruptedException e) {
			}
		}}).start();
	}
}
