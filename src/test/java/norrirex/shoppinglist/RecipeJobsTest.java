package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The recipe jobs of the recipes tab, through the cookbook model the tab uses:
 * create, edit, delete, scale, copy between cookbooks, lock; and, in the open main
 * window, moving a recipe to another cookbook and its ingredients to the shopping list.
 */
public class RecipeJobsTest {

	private static int nextTemplateId = 700;

	// the data folder of a first start, as the setup wizard leaves it; then the program installs its data
	// (the cookbooks live in it) and opens its main window
	@BeforeClass
	public static void installData() throws Exception {
		TestDataFolder.installAsAfterTheWizard(true);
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
		cookbook.loadCookbook(cookbook.createCookbook(title));
		return cookbook;
	}

	@Test
	public void createdRecipeIsKeptInTheCookbook() throws Exception {
		Cookbook2 cookbook = newCookbook("Create");
		int before = cookbook.getRecipeCount();
		int index = cookbook.createRecipe();
		assertTrue(index >= 0);
		assertEquals(before + 1, cookbook.getRecipeCount());

		Cookbook2 reopened = (Cookbook2) Cookbook2.create(template(), cookbook.getName3());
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

		Cookbook2 reopened = (Cookbook2) Cookbook2.create(template(), cookbook.getName3());
		Recipe read = reopened.getRecipe(reopened.indexOfRecipe(reopened.findByFileName(recipe.getFile().getName())));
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

	// scaled to twice its servings, "2 cups flour" shows 4 cups
	@Test
	public void scalingDoublesTheServings() throws Exception {
		Cookbook2 cookbook = newCookbook("Scale");
		Recipe recipe = cookbook.getRecipe(cookbook.createRecipe());
		recipe.setPortions(2);
		RecipeParser.forLocale(Locale.ENGLISH).parseLine(recipe, "2 cups flour");
		recipe.rescale(4, recipe.getScaleFactor());
		assertEquals(2.0, recipe.getScaleRatio(), 1e-9);
		assertEquals("4 cups", ((ShoppingListItem2) recipe.getItems().get(0)).formatQuantity(false, false, 0, false));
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

	// the recipes menu's "move to cookbook" item, on the recipe selected in the recipes tab
	@Test
	public void recipeMovedToAnotherCookbookLeavesTheOpenOne() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			try {
				CookbookPanel panel = ShoppingList.getController().getCookbookPanel();
				ListContext list = panel.getCookbookModel().getOwner();
				String from = ((Cookbook2) Cookbook2.createNew(list)).createCookbook("Move from");
				String to = ((Cookbook2) Cookbook2.createNew(list)).createCookbook("Move to");
				assertTrue(panel.switchCookbook(from));
				Cookbook2 source = panel.getCookbookModel();
				Recipe recipe = source.getRecipe(source.createRecipe());
				recipe.setName("Leek gratin");
				recipe.save();
				source.saveIndex();
				panel.recipeList.selectItem(recipe);

				MainMenuBar bar = (MainMenuBar) ShoppingList.getInstance().getJMenuBar();
				MoveToCookbookMenu move = null;
				for (int i = 0; i < bar.menus[3].getItemCount(); i++)
					if (bar.menus[3].getItem(i) instanceof MoveToCookbookMenu)
						move = (MoveToCookbookMenu) bar.menus[3].getItem(i);
				move.rebuildItems();
				for (int i = 0; i < move.getItemCount(); i++)
					if (to.equals(move.getItem(i).getActionCommand()))
						move.getItem(i).doClick();

				assertEquals(0, source.getRecipeCount());
				assertEquals(0, ((Cookbook2) Cookbook2.create(list, from)).getRecipeCount());
				Cookbook2 target = (Cookbook2) Cookbook2.create(list, to);
				assertEquals(1, target.getRecipeCount());
				assertEquals("Leek gratin", target.getRecipe(0).getName());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}});
	}

	// another cookbook opens in the recipes tab while a recipe of the open one is selected; the tree selects it
	@Test
	public void anotherCookbookOpensWithARecipeSelected() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			try {
				CookbookPanel panel = ShoppingList.getController().getCookbookPanel();
				Cookbook2 open = panel.getCookbookModel();
				panel.recipeList.selectItem(open.getRecipe(open.createRecipe()));
				String other = ((Cookbook2) Cookbook2.createNew(open.getOwner())).createCookbook("Other");

				assertTrue(panel.switchCookbook(other));
				assertEquals(other, ((LabeledNode) ShoppingList.getMenuTreePanel().getSelectionPath()
						.getLastPathComponent()).getUserObject());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}});
	}

	// Recipes > Add Ingredients, on the recipe selected in the recipes tab: its checked ingredients go on the shopping list
	@Test
	public void checkedIngredientsOfTheSelectedRecipeGoOnTheShoppingList() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			try {
				showMainCookbook();
				CookbookPanel panel = ShoppingList.getController().getCookbookPanel();
				Cookbook2 cookbook = panel.getCookbookModel();
				ListContext list = cookbook.getOwner();
				assertSame(MainTabbedPane.getTreeController().getShoppingList(), list);
				ShoppingListItem onList = (ShoppingListItem) list.getCategory(0).getChildAt(0);
				ShoppingListItem notOnList = (ShoppingListItem) list.getCategory(0).getChildAt(1);
				Recipe recipe = cookbook.getRecipe(cookbook.createRecipe());
				recipe.setName("Leek soup");
				ShoppingListItem2 checked = recipe.addItem(onList);
				checked.setQuantity(2);
				// unchecked in the recipe editor
				ShoppingListItem2 unchecked = recipe.addItem(notOnList);
				unchecked.setIncluded(false);
				unchecked.setChecked(false);
				recipe.save();
				cookbook.saveIndex();
				panel.recipeList.selectItem(recipe);

				MainMenuBar bar = (MainMenuBar) ShoppingList.getInstance().getJMenuBar();
				((StatefulMenu) bar.menus[3]).menuSelected(null);
				for (int i = 0; i < bar.menus[3].getItemCount(); i++)
					if (bar.menus[3].getItem(i) instanceof AddCategoryMenuItem)
						assertTrue(bar.menus[3].getItem(i).isEnabled());
				for (int i = 0; i < bar.menus[3].getItemCount(); i++)
					if (bar.menus[3].getItem(i) instanceof AddIngredientsMenuItem)
						bar.menus[3].getItem(i).doClick();

				assertTrue(onList.isCommentsSet());
				assertEquals("2 (Leek soup)", onList.getComments());
				assertFalse(notOnList.isCommentsSet());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}});
	}

	// a recipe of 6 servings selected in the recipes tab: its tool bar shows its own 6 servings (as shipped, no automatic
	// scaling); 12 servings calculated there, its recipe view shows the doubled quantities
	@Test
	public void toolBarScalesTheShownRecipe() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			try {
				showMainCookbook();
				CookbookPanel panel = ShoppingList.getController().getCookbookPanel();
				Cookbook2 cookbook = panel.getCookbookModel();
				Recipe recipe = cookbook.getRecipe(cookbook.createRecipe());
				recipe.setPortions(6);
				RecipeParser.forLocale(Locale.ENGLISH).parseLine(recipe, "2 cups flour");
				recipe.save();
				panel.recipeList.selectItem(recipe);
				RecipeToolBar toolBar = (RecipeToolBar) find(panel, RecipeToolBar.class);
				assertEquals("6", toolBar.portionsField.getText());
				toolBar.portionsField.setText("12");
				toolBar.okButton.doClick();
				Recipe shown = ((RecipeView) find(panel, RecipeView.class)).recipe;
				assertEquals("4 cups", ((ShoppingListItem2) shown.getItems().get(0)).formatQuantity(false, false, 0, false));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}});
	}

	// Recipes > Add Category "Favourites" on a recipe of the main cookbook: the recipes tab's Category filter lists it
	@Test
	public void categoryAddedAfterTheStartIsInTheFilter() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			try {
				showMainCookbook();
				CookbookPanel panel = ShoppingList.getController().getCookbookPanel();
				Cookbook2 cookbook = panel.getCookbookModel();
				cookbook.addCategory(new Recipe[] {cookbook.getRecipe(cookbook.createRecipe())}, "Favourites");
				assertTrue(((DefaultComboBoxModel) panel.categoryCombo.getModel()).getIndexOf("Favourites") > -1);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}});
	}

	// a line typed in the recipe editor's text, then Check/Uncheck from the tool bar (which takes the focus): it becomes an ingredient
	@Test
	public void checkInTheEditorTurnsTheTypedLineIntoAnIngredient() throws Exception {
		final RecipeEditorPanel editor = newRecipeInTheEditor();
		final Recipe recipe = editor.getRecipe();
		final JTextArea text = (JTextArea) find(editor.recipePanel, SizedTextArea.class);
		final JButton check = (JButton) find(editor.toolBar, editor.toggleAction);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			text.setText("2 cups flour");
		}});
		focus(text);
		focus(check);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			check.doClick();
			editor.saveQuit();
		}});
		assertEquals("flour", ((ShoppingListItem2) recipe.getItems().get(0)).getRecipeText());
	}

	// Save and close of a new recipe: the cookbook's index names it by the title typed in the editor
	@Test
	public void savedTitleGoesIntoTheCookbookIndex() throws Exception {
		final RecipeEditorPanel editor = newRecipeInTheEditor();
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			((JTextField) find(editor.recipePanel, SizedTextField.class)).setText("Leek tart");
			editor.saveQuit();
		}});
		Cookbook2 index = (Cookbook2) Cookbook2.createNew(editor.getRecipe().getShoppingList());
		assertEquals("Leek tart", index.findByFileName(editor.getRecipe().getFile().getName()).getName());
	}

	// the tree as the start fills it (its start tab's entry selected), then the main cookbook selected in it: the recipes tab shows it
	static void showMainCookbook() {
		MenuTreePanel tree = ShoppingList.getMenuTreePanel();
		tree.load();
		tree.setSelectionPath(new TreePath(((LabeledNode) tree.getRootNode().getChildAt(0)).getPath()));
	}

	// Recipes > New Recipe in the main cookbook: the recipe editor opens on it
	static RecipeEditorPanel newRecipeInTheEditor() throws Exception {
		final RecipePanel recipes = ShoppingList.getController().getRecipeManagerPanel();
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			showMainCookbook();
			recipes.getView().newRecipe();
		}});
		return (RecipeEditorPanel) recipes.getViewport().getView();
	}

	// the component in the container that is of the given class, or whose action is the given one
	static Component find(Container container, Object kind) {
		for (Component c : container.getComponents()) {
			if (kind.equals(c.getClass()) || c instanceof AbstractButton && kind == ((AbstractButton) c).getAction())
				return c;
			Component found = c instanceof Container ? find((Container) c, kind) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	static void focus(final Component component) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			component.requestFocusInWindow();
		}});
		for (int i = 0; i < 50 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() != component; i++)
			Thread.sleep(100);
		assertSame(component, KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner());
	}

	// a cookbook locked with a password is read only and opens again only with that password; its recipe, not opened
	// since the start, keeps its ingredients
	@Test
	public void lockedCookbookUnlocksOnlyWithItsPassword() throws Exception {
		Cookbook2 cookbook = withUnreadRecipe("Lock");
		cookbook.lock("secret", "");
		assertTrue(cookbook.isLocked());
		assertTrue(cookbook.hasLock());
		assertFalse(cookbook.unlockCookbook(AppUtils.hashPassword("wrong")));
		assertTrue(cookbook.unlockCookbook(AppUtils.hashPassword("secret")));
		assertTrue(new String(Files.readAllBytes(cookbook.getRecipe(0).getFile().toPath()), "UTF-8").contains("flour"));
	}

	// Cookbook > Rename Cookbook: the recipes, not opened since the start, are read from the renamed folder, and the
	// cookbook still locks and unlocks
	@Test
	public void renamedCookbookReadsItsRecipesFromItsNewFolder() throws Exception {
		Cookbook2 cookbook = withUnreadRecipe("Party");
		cookbook.rename("Weekend");
		cookbook.getRecipe(0).load(false);
		cookbook.lock("secret", "");
		assertTrue(cookbook.unlockCookbook(AppUtils.hashPassword("secret")));
		assertEquals("Weekend", cookbook.getRecipe(0).getFile().getParentFile().getName());
	}

	// Cookbook > Export Cookbook to XML: a recipe not opened since the start is written with its ingredients
	@Test
	public void cookbookExportedToXmlKeepsTheRecipesIngredients() throws Exception {
		File target = File.createTempFile("cookbook", ".sxb");
		assertTrue(withUnreadRecipe("Xml").exportXml(-1, target, false));
		assertTrue(new String(Files.readAllBytes(target.toPath()), "UTF-8").contains("flour"));
	}

	// the recipe editor's ingredient tree, a text line above the ingredients: a new ingredient goes in after the selected one
	@Test
	public void ingredientAddedInTheEditorGoesAfterTheSelectedOne() throws Exception {
		Cookbook2 cookbook = newCookbook("Insert");
		final Recipe recipe = cookbook.getRecipe(cookbook.createRecipe());
		RecipeParser.forLocale(Locale.ENGLISH).appendText(recipe, "For the soup");
		RecipeParser.forLocale(Locale.ENGLISH).parseLine(recipe, "3 leeks");
		RecipeParser.forLocale(Locale.ENGLISH).parseLine(recipe, "1 l water");
		Object leeks = recipe.getItems().get(1);
		Object water = recipe.getItems().get(2);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			ItemTreePanel ingredients = new ItemTreePanel(false);
			ingredients.setRecipe(recipe);
			ingredients.setSize(400, 300);
			ingredients.doLayout();
			ingredients.refresh();
			ingredients.tree.setSelectionRow(0);
			ingredients.insertIngredient(null);
		}});
		assertEquals(4, recipe.getItems().size());
		assertSame(leeks, recipe.getItems().get(1));
		assertSame(water, recipe.getItems().get(3));
	}

	// Unlock Cookbook: a recipe of the archive that breaks off while it is extracted fails the extraction
	@Test
	public void recipeBreakingOffInTheArchiveFailsTheExtraction() throws Exception {
		ZipEntryItem entry = new ZipEntryItem(template(), Locale.ENGLISH, "pie.rcp", null, null, "pie.rcp", "Pie", 0, "",
				(int[]) null, null, null, "", "") {
			public InputStream openInputStream() {
				return new InputStream() {
					int left = 10;
					public int read() throws IOException {
						if (--left < 0) throw new IOException("read error");
						return 'x';
					}
				};
			}
		};
		FileExtractor extractor = new FileExtractor(null, new Vector(Arrays.asList(entry)).elements(), 1,
				Files.createTempDirectory("unlocked").toFile());
		extractor.run();
		assertTrue("the read error is reported", extractor.hasError());
	}

	// a cookbook with a recipe of "2 cups flour", opened again as at the start: its recipe is read from its file when needed
	static Cookbook2 withUnreadRecipe(String title) throws Exception {
		Cookbook2 cookbook = newCookbook(title);
		Recipe recipe = cookbook.getRecipe(cookbook.createRecipe());
		RecipeParser.forLocale(Locale.ENGLISH).parseLine(recipe, "2 cups flour");
		recipe.save();
		cookbook.saveIndex();
		return (Cookbook2) Cookbook2.create(template(), cookbook.getName3());
	}
}
