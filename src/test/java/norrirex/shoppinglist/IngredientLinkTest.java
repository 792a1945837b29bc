package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Locale;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A recipe's ingredient lines linked to the template's items when the recipe is saved.
 */
public class IngredientLinkTest {

	// the main window opened on the data folder as the set-up wizard leaves it
	@BeforeClass
	public static void install() throws Exception {
		TestDataFolder.installAsAfterTheWizard(true);
	}

	// a new recipe in a new cookbook on the installed template
	private static Recipe newRecipe(String cookbookName) throws Exception {
		Cookbook2 cookbook = (Cookbook2) Cookbook2.createNew(ShoppingList.getTemplateStore().getShoppingList());
		cookbook.loadCookbook(cookbook.createCookbook(cookbookName));
		return cookbook.getRecipe(cookbook.createRecipe());
	}

	// "flour and sugar": the name before the joined ingredient is linked, the rest kept as its note
	@Test
	public void ingredientJoinedByAndIsLinkedToTheFirstItem() throws Exception {
		Recipe recipe = newRecipe("Links");
		RecipeParser.forLocale(Locale.ENGLISH).parseLine(recipe, "2 cups flour and sugar");
		recipe.save();
		recipe.save();

		ShoppingListItem2 item = (ShoppingListItem2) recipe.getItems().get(0);
		assertEquals("flour and sugar", item.getRecipeText());
		assertFalse(item.isMissing());
		assertEquals("Flour", item.getIngredient().getName());
		assertEquals("and sugar", item.getDefaultUnitLabel());
	}

	// a unit after the name ("carrots whole") and a weight of each piece ("(50 g each)"): the name before them is linked
	@Test
	public void unitAfterTheNameAndWeightOfEachAreTakenOffTheLinkedName() throws Exception {
		Recipe recipe = newRecipe("Units after names");
		RecipeParser.forLocale(Locale.ENGLISH).parseLine(recipe, "2 carrots whole");
		RecipeParser.forLocale(Locale.ENGLISH).parseLine(recipe, "3 fresh eggs (50 g each)");
		RecipeParser.forLocale(Locale.ENGLISH).parseLine(recipe, "2 (400 g) cans tomatoes");
		recipe.save();
		recipe.save();

		ShoppingListItem2 carrots = (ShoppingListItem2) recipe.getItems().get(0);
		assertFalse(carrots.isMissing());
		assertEquals("Carrots", carrots.getIngredient().getName());
		assertEquals(2.0, carrots.getQuantity(), 0);
		assertEquals("whole", carrots.getResolvedUnit());

		ShoppingListItem2 eggs = (ShoppingListItem2) recipe.getItems().get(1);
		assertEquals("fresh eggs (50 g each)", eggs.getRecipeText());
		assertFalse(eggs.isMissing());
		assertEquals("Eggs", eggs.getIngredient().getName());
		assertEquals(3.0, eggs.getQuantity(), 0);
		assertEquals(50f, eggs.getWeight(), 0);
		assertEquals("(50 g)", eggs.getResolvedUnit());

		// the measure written before the can's unit ("(400 g) cans") is one unit, weighing what it says
		ShoppingListItem2 tomatoes = (ShoppingListItem2) recipe.getItems().get(2);
		assertEquals("Tomatoes", tomatoes.getIngredient().getName());
		assertEquals("(400 g) cans", tomatoes.getResolvedUnit());
		assertEquals(400f, tomatoes.getWeight(), 0);
	}

	// a line typed in the recipe editor becomes an ingredient with its quantity, name and note, linked on saving
	@Test
	public void lineTypedInTheEditorBecomesALinkedIngredient() throws Exception {
		Recipe recipe = newRecipe("Typed");
		RecipeEditor editor = new RecipeEditor();
		editor.setRecipe(recipe, new Vector());
		editor.refresh();
		String line = "- 2 cups flour, sifted";
		editor.parseLines(line, line.length(), line.length(), 0);
		recipe.save();

		ShoppingListItem2 item = (ShoppingListItem2) recipe.getItems().get(0);
		assertEquals("2 cups", item.getQuantityText());
		assertEquals("flour", item.getRecipeText());
		assertEquals("sifted", item.getRawText());
		assertFalse(item.isMissing());
		assertEquals("Flour", item.getIngredient().getName());
	}
}
