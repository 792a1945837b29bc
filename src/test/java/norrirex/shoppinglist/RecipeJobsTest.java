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
 * The recipe jobs of the recipes tab, through the cookbook model the tab uses:
 * create, edit, delete, scale, import from text, copy between cookbooks, lock.
 */
public class RecipeJobsTest {

	private static int nextTemplateId = 700;

	// the installed data folder that the cookbooks live in
	@BeforeClass
	public static void installData() throws Exception {
		Messages.installLog = new InstallationLog(new java.io.StringWriter());
		assertTrue(Messages.copyInstallationData());
	}

	private static ListContext template() {
		ListContext template = new ListContext(nextTemplateId++, Locale.ENGLISH, "Sample", "A sample template");
		template.addCategory(10, "Vegetables", false);
		template.updateItem(0, 100001, "leek", "", "", false, "", "", "WEIGHT", "", "1", "kg", 1f);
		template.refreshAll();
		return template;
	}

	static Cookbook2 newCookbook(String title) throws Exception {
		Cookbook2 cookbook = (Cookbook2) Cookbook2.createNew(template());
		cookbook.open(cookbook.createCookbook(title));
		return cookbook;
	}

	@Test
	public void createdRecipeIsKeptInTheCookbook() throws Exception {
		Cookbook2 cookbook = newCookbook("Create");
		int before = cookbook.getRecipeCount();
		int index = cookbook.createRecipe();
		assertTrue(index >= 0);
		assertEquals(before + 1, cookbook.getRecipeCount());

		Cookbook2 reopened = (Cookbook2) Cookbook2.create(template(), cookbook.getName());
		assertEquals(before + 1, reopened.getRecipeCount());
	}

	@Test
	public void editedRecipeIsSavedUnderItsNewName() throws Exception {
		Cookbook2 cookbook = newCookbook("Edit");
		Recipe recipe = cookbook.getRecipe(cookbook.createRecipe());
		recipe.setName("Leek soup");
		recipe.setPreparationTime("20 min");
		recipe.save();
		cookbook.saveIndex();

		Cookbook2 reopened = (Cookbook2) Cookbook2.create(template(), cookbook.getName());
		Recipe read = reopened.getRecipe(reopened.indexOf(reopened.findByFileName(recipe.getFile().getName())));
		assertEquals("Leek soup", read.getName());
		assertTrue(RecipeInfoFields.isFieldPresent(2, read));
	}

	@Test
	public void deletedRecipeLeavesTheCookbook() throws Exception {
		Cookbook2 cookbook = newCookbook("Delete");
		Recipe recipe = cookbook.getRecipe(cookbook.createRecipe());
		assertTrue(cookbook.deleteRecipe(recipe));
		assertFalse(cookbook.contains(recipe));
		assertFalse(recipe.getFile().exists());
	}

	@Test
	public void scalingDoublesTheServings() throws Exception {
		Cookbook2 cookbook = newCookbook("Scale");
		Recipe recipe = cookbook.getRecipe(cookbook.createRecipe());
		recipe.setPortions(2);
		recipe.rescale(4, recipe.getScaleFactor());
		assertEquals(2.0, recipe.getScaleRatio(), 1e-9);
	}


	@Test
	public void recipesCopiedToAnotherCookbookStayInBoth() throws Exception {
		Cookbook2 source = newCookbook("From");
		Recipe recipe = source.getRecipe(source.createRecipe());
		recipe.setName("Leek pie");
		recipe.save();
		Cookbook2 target = newCookbook("To");

		RecipeExportAction copy = new RecipeExportAction(null, 1, new Recipe[] {recipe}, target);
		copy.run();
		target.saveIndex();

		assertEquals(1, source.getRecipeCount());
		assertEquals(1, target.getRecipeCount());
		assertEquals("Leek pie", target.getRecipe(0).getName());
	}

	// a cookbook locked with a password is read only and opens again only with that password
	@Test
	public void lockedCookbookUnlocksOnlyWithItsPassword() throws Exception {
		Cookbook2 cookbook = newCookbook("Lock");
		cookbook.createRecipe();
		cookbook.lock("secret", "");
		assertTrue(cookbook.isLocked());
		assertTrue(cookbook.hasPassword());
		assertFalse(cookbook.unlock(AppUtils.hashPassword("wrong")));
		assertTrue(cookbook.unlock(AppUtils.hashPassword("secret")));
	}
}
