package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Main menu bar: the menu state (ItemSelection, as MainMenuBar.getMenuState() builds it)
 * enables each menu command through StateAwareItem.handleSelection, as StatefulMenu does
 * when a menu opens. The rules below are those that read only the state's flags.
 * And the pages that the Help menu opens.
 */
public class MenuStateTest {

	// the data folder of a first start, as the setup wizard leaves it; then the program installs its data
	@BeforeClass
	public static void installDataFolder() throws Exception {
		TestDataFolder.installAsAfterTheWizard(false);
	}

	// tab flags: recipes, shopping list, sublists, menus, direct access (online recipes)
	private static final int RECIPES = 1, SHOPPING = 2, SUBLISTS = 3, MENUS = 4, ONLINE = 5, SUPERMARKETS = 6;

	/** The state of the main window on one tab, as getMenuState() passes it. */
	private static ItemSelection state(int tab, boolean recipeSelected, boolean treeView,
			boolean itemsSelected) {
		return new ItemSelection(null, tab == RECIPES, recipeSelected, treeView, tab == SHOPPING,
				tab == SUBLISTS, tab == MENUS, tab == ONLINE, tab == SUPERMARKETS, itemsSelected,
				true, false, false);
	}

	private static boolean enabledFor(StateAwareItem item, ItemSelection selection) {
		item.handleSelection(selection);
		return item.isEnabled();
	}

	@Test
	public void recipeCommandsAreOffWithoutASelectedRecipe() {
		ItemSelection noRecipe = state(RECIPES, false, false, false);
		assertFalse(enabledFor(new ShareRecipeAction(null), noRecipe));
		assertFalse(enabledFor(new ExportRecipeAction(null), noRecipe));
		// and on with one
		assertTrue(enabledFor(new ExportRecipeAction(null), state(RECIPES, true, false, true)));
	}

	@Test
	public void cookbookCommandsAreOffOutsideTheRecipesTab() {
		ItemSelection shopping = state(SHOPPING, true, false, true);
		assertFalse(enabledFor(new EditRecipeAction(null), shopping));
		assertFalse(enabledFor(new EditChaptersAction(null), shopping));
		assertFalse(enabledFor(new ExportCookbookAction(null), shopping));
		assertFalse(enabledFor(new SortCategoriesAction(null), shopping));
	}

	@Test
	public void deleteRecipeFollowsTheOnlineTabAndItsSelection() {
		DeleteRecipeAction2 delete = new DeleteRecipeAction2(null);
		assertTrue(enabledFor(delete, state(ONLINE, false, false, true)));
		assertEquals(Messages.getMessage("deleteDARecipeItem"), delete.getText());
		assertFalse(enabledFor(delete, state(ONLINE, false, false, false)));
		assertFalse(enabledFor(delete, state(SUBLISTS, false, false, true)));
	}

	@Test
	public void deleteSublistAndSupermarketNeedTheirTab() {
		assertTrue(enabledFor(new DeleteSublistAction(null), state(SUBLISTS, false, false, false)));
		assertFalse(enabledFor(new DeleteSublistAction(null), state(MENUS, false, false, false)));
		assertTrue(enabledFor(new DeleteSupermarketAction(null), state(SUPERMARKETS, false, false, false)));
		assertFalse(enabledFor(new DeleteSupermarketAction(null), state(SHOPPING, false, false, false)));
	}

	@Test
	public void printAndClipboardNeedASelectionOrTheList() {
		ItemSelection nothing = state(MENUS, false, false, false);
		assertFalse(enabledFor(new PrintAction2(null), nothing));
		assertFalse(enabledFor(new ExportToClipboardAction2(null), nothing));
		assertTrue(enabledFor(new PrintAction2(null), state(SHOPPING, false, false, false)));
		assertTrue(enabledFor(new ExportToClipboardAction2(null), state(SHOPPING, false, true, false)));
		assertTrue(enabledFor(new ExportToClipboardAction2(null), state(MENUS, false, false, true)));
	}

	// a sublist, or what the recipes, online recipes and menus tabs have selected, goes on the shopping list
	@Test
	public void addIngredientsNeedsASublistOrASelection() {
		assertTrue(enabledFor(new AddIngredientsMenuItem(null), state(SUBLISTS, false, false, false)));
		assertTrue(enabledFor(new AddIngredientsMenuItem(null), state(ONLINE, false, false, true)));
		assertFalse(enabledFor(new AddIngredientsMenuItem(null), state(RECIPES, false, false, false)));
		assertFalse(enabledFor(new AddIngredientsMenuItem(null), state(SHOPPING, false, false, false)));
	}

	// each page that the Help menu opens (HelpMenu.showPage) is installed in the help folder of the language
	@Test
	public void helpPagesAreInstalled() {
		File folder = new File(Messages.getDataFolderPath() + "doc", Messages.getMessage("helpDirectory"));
		String[] pages = {"introduction.html", "shopping-lists.html", "item-selector.html", "sublists.html",
				"recipe-editor.html", "cookbooks.html", "direct-access-recipe-database.html", "meal-planner.html",
				"grocery-item-database.html", "supermarkets.html", "recipe-collections.html"};
		for (String page : pages)
			assertTrue(page, new File(folder, page).isFile());
	}
}
