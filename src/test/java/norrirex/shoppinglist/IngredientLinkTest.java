package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Locale;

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

	// "flour and sugar": the name before the joined ingredient is linked, the rest kept as its note
	@Test
	public void ingredientJoinedByAndIsLinkedToTheFirstItem() throws Exception {
		Cookbook2 cookbook = (Cookbook2) Cookbook2.createNew(ShoppingList.getTemplateStore().getRootNode());
		cookbook.open(cookbook.createCookbook("Links"));
		Recipe recipe = cookbook.getRecipe(cookbook.createRecipe());
		RecipeParser.forLocale(Locale.ENGLISH).parseLine(recipe, "2 cups flour and sugar");
		recipe.save();
		recipe.save();

		ShoppingListItem2 item = (ShoppingListItem2) recipe.getItems().get(0);
		assertEquals("flour and sugar", item.getRecipeText());
		assertFalse(item.isMissing());
		assertEquals("Flour", item.getIngredient().getName());
		assertEquals("and sugar", item.getDefaultUnitLabel());
	}
}
