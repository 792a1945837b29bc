package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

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
}
