package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A recipe's nutrition totals, from the food data the installation copies
 * to the data folder.
 */
public class NutritionTotalsTest {

	// the main window opened on the data folder as the set-up wizard leaves it
	@BeforeClass
	public static void install() throws Exception {
		TestDataFolder.installAsAfterTheWizard(true);
	}

	// an ingredient line of a recipe, linked by its name to the template's item as the recipe parser does
	private static void ingredient(Recipe recipe, String quantity, String name) {
		ShoppingListItem2 item = recipe.addItem((ShoppingListItem) null);
		item.setQuantityText(quantity);
		item.setRecipeText(name);
	}

	// the installed food data holds the values per 100 g
	@Test
	public void installedFoodDataIsRead() throws Exception {
		NutritionData flour = new NutritionData("20081", Locale.ENGLISH);
		assertEquals("Wheat flour, white, all-purpose, enriched", flour.getDescription());
		assertEquals("364", flour.getNutrient(1));
		assertEquals(100f, flour.getBasisGrams(), 0f);
	}

	// 200 g flour and 100 g butter: 2 x 364 + 717 kcal, per serving for 4 servings
	@Test
	public void recipeTotalsAddTheIngredientsByWeight() throws Exception {
		// the installed template's items carry the codes of the installed food data
		ListContext template = ShoppingList.getTemplateStore().getShoppingList();
		Cookbook2 cookbook = (Cookbook2) Cookbook2.createNew(template);
		cookbook.loadCookbook(cookbook.createCookbook("Nutrition"));
		Recipe recipe = cookbook.getRecipe(cookbook.createRecipe());
		ingredient(recipe, "200 g", "flour");
		// an item chosen from the template (id 10: Butter), its quantity typed afterwards
		recipe.addItem(template.findItemById(10)).setQuantityText("100 g");
		recipe.save();

		NutritionReport total = new NutritionReport(recipe, Locale.ENGLISH, 0);
		assertEquals(2 * 364 + 717, total.getAmountInUnits(1), 0.5);
		assertEquals(2 * 10.33 + 0.85, total.getAmountInUnits(2), 0.01);
		assertEquals(2 * 0.98 + 81.11, total.getAmountInUnits(3), 0.01);

		NutritionReport perServing = new NutritionReport(recipe, Locale.ENGLISH, 4);
		assertEquals((2 * 364 + 717) / 4.0, perServing.getAmountInUnits(1), 0.5);
	}
}
