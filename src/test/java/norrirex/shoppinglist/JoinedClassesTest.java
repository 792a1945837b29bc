package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;

import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * First-commit classes that nothing created, joined where the main window builds their place:
 * the calendar's date selection tells the Library popup (SelectionStateListener2), and recipe
 * text dropped on the recipe view goes to the import (RecipeImportTask).
 */
public class JoinedClassesTest {

	@BeforeClass
	public static void installDataFolder() throws Exception {
		TestDataFolder.installAsAfterTheWizard(true);
	}

	@Test
	public void addFromTheLibraryNeedsADayChosenOnTheCalendar() throws Exception {
		final boolean[] enabled = new boolean[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ShoppingList window = ShoppingList.getInstance();
				CalendarTable table = window.getCalendarPanel().getDateSelector();
				table.clearSelection();
				enabled[0] = window.addFromLibraryItem.isEnabled();
				table.changeSelection(2, 3, false, false);
				enabled[1] = window.addFromLibraryItem.isEnabled();
			}
		});
		assertFalse(enabled[0]);
		assertTrue(enabled[1]);
	}

	@Test
	public void recipeTextDroppedOnTheRecipeViewJoinsTheCookbook() throws Exception {
		final CookbookPanel panel = ShoppingList.getController().getCookbookPanel();
		final int before = panel.getCookbookModel().getRecipeCount();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ShoppingList.getController().selectTab(3);
				Component view = find(panel, RecipeView.class);
				TransferHandler handler = ((RecipeView) view).getTransferHandler();
				handler.importData(new TransferHandler.TransferSupport(view, new StringSelection(
						"                     * Exported from  MasterCook  *\n\n                                 Leek soup\n\n"
						+ "Serving Size  : 4    Preparation Time :0:30\nCategories    : Soups\n\n"
						+ "  Amount  Measure       Ingredient -- Preparation Method\n--------  ------------  --------------------------------\n"
						+ "   2                    leeks\n\nCook the leeks.\n")));
			}
		});
		// the user imports the text shown in the import dialog
		for (int i = 0; i < 100 && panel.getCookbookModel().getRecipeCount() == before; i++) {
			Thread.sleep(200);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (Window window : Window.getWindows())
						if (window instanceof RecipeImportDialog && window.isShowing())
							((RecipeImportDialog) window).importButton.doClick();
				}
			});
		}
		assertEquals(before + 1, panel.getCookbookModel().getRecipeCount());
	}

	private static Component find(Container in, Class type) {
		for (int i = 0; i < in.getComponentCount(); i++) {
			Component c = in.getComponent(i);
			if (type.isInstance(c))
				return c;
			Component inside = (c instanceof Container) ? find((Container) c, type) : null;
			if (inside != null)
				return inside;
		}
		return null;
	}
}
