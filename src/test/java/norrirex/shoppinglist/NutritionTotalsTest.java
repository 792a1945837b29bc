package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A recipe's nutrition totals, from the food data the installation copies
 * to the data folder.
 */
public class NutritionTotalsTest {

	// the data folder the program is told to use by its dataFolder.txt setting
	static void useTemporaryDataFolder() throws Exception {
		File support = new File(Messages.appSupportFolder);
		support.mkdirs();
		File data = new File(support, "Data");
		data.mkdirs();
		java.io.Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(new File(support, "dataFolder.txt")), "UTF-8");
		w.write(data.getPath());
		w.close();
		Messages.installLog = new InstallationLog(new StringWriter());
		assertTrue(Messages.copyInstallationData());
	}

	@BeforeClass
	public static void install() throws Exception {
		useTemporaryDataFolder();
	}

	private static ShoppingListItem food(ListContext template, int id, String name, String foodCode) {
		template.updateItem(0, id, name, "", "", false, "", "", "WEIGHT", "", "1", "kg", 1f);
		template.refreshAll();
		ShoppingListItem item = template.findItemById(id);
		item.setRawQuantity(foodCode);
		return item;
	}

	// the installed food data holds the values per 100 g
	@Test
	public void installedFoodDataIsRead() throws Exception {
		NutritionData flour = new NutritionData("20081", Locale.ENGLISH);
		assertEquals("Wheat flour, white, all-purpose, enriched", flour.getDescription());
		assertEquals("364", flour.getNutrient(1));
		assertEquals(100f, flour.getEnergy(), 0f);
	}

	// 200 g flour and 100 g butter: 2 x 364 + 717 kcal, per serving for 4 servings
	@Test
	public void recipeTotalsAddTheIngredientsByWeight() throws Exception {
		ListContext template = new ListContext(880, Locale.ENGLISH, "Nutrition", "Nutrition sample");
		template.addCategory(10, "Groceries", false);
		ShoppingListItem flour = food(template, 100101, "flour", "20081");
		ShoppingListItem butter = food(template, 100102, "butter", "01145");

		Cookbook2 cookbook = (Cookbook2) Cookbook2.createNew(template);
		cookbook.open(cookbook.createCookbook("Nutrition"));
		Recipe recipe = cookbook.getRecipe(cookbook.createRecipe());
		ShoppingListItem2 a = recipe.addItem(flour);
		a.setUnitConversionEnabled(true);
		a.setQuantityText("200 g");
		ShoppingListItem2 b = recipe.addItem(butter);
		b.setUnitConversionEnabled(true);
		b.setQuantityText("100 g");
		recipe.save();

		NutritionReport total = new NutritionReport(recipe, Locale.ENGLISH, 0);
		assertEquals(2 * 364 + 717, total.getAmountInUnits(1), 0.5);
		assertEquals(2 * 10.33 + 0.85, total.getAmountInUnits(2), 0.01);
		assertEquals(2 * 0.98 + 81.11, total.getAmountInUnits(3), 0.01);

		NutritionReport perServing = new NutritionReport(recipe, Locale.ENGLISH, 4);
		assertEquals((2 * 364 + 717) / 4.0, perServing.getAmountInUnits(1), 0.5);
	}
}
