package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A recipe imported from a MasterCook text export joins the cookbook; a recipe exported in each
 * format of Recipes > Export Recipe, and the files of Meal-Master and MasterCook, read back.
 */
public class RecipeImportTest {

	@BeforeClass
	public static void installData() throws Exception {
		RecipeJobsTest.installData();
	}

	@Test
	public void recipesImportedFromTextJoinTheCookbook() throws Exception {
		Cookbook2 cookbook = RecipeJobsTest.newCookbook("Import");
		String text = "                     * Exported from  MasterCook  *\n\n                                 Leek soup\n\n"
				+ "Recipe By     : \nServing Size  : 4    Preparation Time :0:30\nCategories    : Soups\n\n"
				+ "  Amount  Measure       Ingredient -- Preparation Method\n--------  ------------  --------------------------------\n"
				+ "   2                    leeks\n   1      l             water\n\nCook the leeks in the water.\n";
		Vector imported = new Vector();
		RecipeImportReader reader = new RecipeImportReader(imported, text, cookbook.getOwner(),
				Locale.ENGLISH, RecipeImportDialog.detectFormat(text));
		reader.run();
		assertFalse(reader.hasError());
		assertEquals(1, imported.size());
		int before = cookbook.getRecipeCount();
		cookbook.addRecipes(imported);
		assertEquals(before + 1, cookbook.getRecipeCount());
	}

	private static Vector read(String text, ListContext context) {
		Vector imported = new Vector();
		RecipeImportReader reader = new RecipeImportReader(imported, text, context, Locale.ENGLISH,
				RecipeImportDialog.detectFormat(text));
		reader.run();
		assertFalse(reader.hasError());
		return imported;
	}

	private static void assertIngredient(String quantity, String name, Object item) {
		assertEquals(quantity, ((ShoppingListItem2) item).getQuantityText());
		assertEquals(name, ((ShoppingListItem2) item).getRecipeText());
	}

	// written as the Shop'NCook (.scx), MealMaster and plain text exports write it, a recipe reads back
	@Test
	public void exportedRecipeReadsBackInEachFormat() throws Exception {
		Cookbook2 cookbook = RecipeJobsTest.newCookbook("Export");
		Recipe recipe = cookbook.getRecipe(cookbook.createRecipe());
		recipe.setName("Leek soup");
		recipe.setPortions(6);
		recipe.setCategories("Soups|Vegetables");
		RecipeParser.forLocale(Locale.ENGLISH).parseLine(recipe, "2 cups flour");
		RecipeParser.forLocale(Locale.ENGLISH).parseLine(recipe, "3 leeks");
		recipe.setNote("Cook the leeks.");
		recipe.save();
		Recipe[] written = new Recipe[] {recipe};
		StringWriter scx = new StringWriter();
		new XmlHeader(scx, written, "", false, false, false, 0).write();
		String[] texts = {scx.toString(), new MealMasterWriter(written, "").getText(),
				new RecipeBookWriter(written, "", 70, false, false, false).getText()};
		for (int i = 0; i < texts.length; i++) {
			Vector read = read(texts[i], cookbook.getOwner());
			assertEquals(1, read.size());
			Recipe back = (Recipe) read.get(0);
			assertEquals("Leek soup", back.getName());
			assertIngredient("2 cups", "flour", back.getItems().get(0));
			assertIngredient("3", "leeks", back.getItems().get(1));
			assertEquals("Cook the leeks.", back.getNote().trim());
			assertEquals(6, back.getPortions());
			if (i < 2) // the plain text export writes no categories
				assertEquals("Soups|Vegetables", back.getCategories());
		}
	}

	// the recipes of a Meal-Master file and of a MasterCook XML (.mx2) file
	@Test
	public void mealMasterAndMasterCookFilesGiveTheirRecipes() throws Exception {
		ListContext context = RecipeJobsTest.newCookbook("Other programs").getOwner();
		Vector mm = read("MMMMM----- Recipe via Meal-Master (tm) v8.05\n\n      Title: Pea soup\n"
				+ " Categories: Soups, Quick\n      Yield: 4 servings\n\n      2 c  Peas\n  1 1/2 t  Salt\n      1 tb Butter\n\n"
				+ "  Boil the peas.\n\nMMMMM\n", context);
		Recipe peas = (Recipe) mm.get(0);
		assertEquals("Pea soup", peas.getName());
		assertEquals(4, peas.getPortions());
		assertEquals("Soups|Quick", peas.getCategories());
		assertIngredient("2 cups", "Peas", peas.getItems().get(0));
		assertIngredient("1 1/2 tsp", "Salt", peas.getItems().get(1));
		assertIngredient("1 tbsp", "Butter", peas.getItems().get(2));
		assertEquals("Boil the peas.", peas.getNote());
		Vector mx2 = read("<?xml version=\"1.0\" standalone=\"yes\"?>\n<!DOCTYPE mx2 SYSTEM \"mx2.dtd\">\n"
				+ "<mx2 source=\"MasterCook\"><RcpE name=\"Bean salad\"><Serv qty=\"4\"/><CatS><CatT>Salads</CatT></CatS>"
				+ "<IngR name=\"beans\" unit=\"cups\" qty=\"2\"></IngR><DirS><DirT>Mix.</DirT></DirS></RcpE></mx2>", context);
		Recipe beans = (Recipe) mx2.get(0);
		assertEquals("Bean salad", beans.getName());
		assertEquals(4, beans.getPortions());
		assertEquals("Salads", beans.getCategories());
		assertIngredient("2 cups", "beans", beans.getItems().get(0));
		assertEquals("Mix.", beans.getNote().trim());
	}

	// a section heading within a Meal-Master recipe's ingredients does not start another recipe
	@Test
	public void mealMasterSectionHeadingStaysInItsRecipe() throws Exception {
		Vector mm = read("MMMMM----- Recipe via Meal-Master (tm) v8.05\n\n      Title: Pie\n\n      1 c  Flour\n"
				+ "MMMMM-----------------FILLING-----------------\n      2    Apples\n\n  Bake.\n\nMMMMM\n",
				RecipeJobsTest.newCookbook("Sections").getOwner());
		assertEquals(1, mm.size());
		Recipe pie = (Recipe) mm.get(0);
		assertEquals("Pie", pie.getName());
		assertIngredient("1 cup", "Flour", pie.getItems().get(0));
		assertIngredient("2", "Apples", pie.getItems().get(2));
		assertEquals("Bake.", pie.getNote());
	}

	// a plain-text recipe whose servings stand in a sentence of its directions
	@Test
	public void plainTextRecipeTakesTheServingsOfItsDirections() throws Exception {
		Vector read = read("Leek soup\n\n3 leeks\n\nCook the leeks. Servings: 6.\n", RecipeJobsTest.newCookbook("Plain").getOwner());
		assertEquals(6, ((Recipe) read.get(0)).getPortions());
	}

	// the recipes tab's Import Recipe from Clipboard (its popup, its Paste Recipe button) opens the import dialog on the clipboard's text
	@Test
	public void recipesTabPasteOpensTheImportDialogOnTheClipboardText() throws Exception {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("Pancakes\n\n2 cups flour\n"), null);
		final ImportClipboardAction paste = new ImportClipboardAction(ShoppingList.getController().getCookbookPanel());
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			paste.actionPerformed(null);
		}});
		RecipeImportDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				if (window instanceof RecipeImportDialog && window.isShowing())
					dialog = (RecipeImportDialog) window;
		}
		assertEquals("Pancakes\n\n2 cups flour\n", dialog.getText());
		dialog.cancel();
	}
}
