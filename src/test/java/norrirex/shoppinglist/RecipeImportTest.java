package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A recipe imported from a MasterCook text export joins the cookbook.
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
		RecipeImportReader reader = new RecipeImportReader(imported, text, cookbook.getListContext(),
				Locale.ENGLISH, RecipeImportDialog.detectFormat(text));
		reader.run();
		assertFalse(reader.hasError());
		assertEquals(1, imported.size());
		int before = cookbook.getRecipeCount();
		cookbook.addRecipes(imported);
		assertEquals(before + 1, cookbook.getRecipeCount());
	}
}
