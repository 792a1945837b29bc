package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import norrirex.shoppinglist.index.FullTextIndexManager;

/**
 * The main window's calendar: the day chosen on it is the day whose menus the
 * calendar side shows and saves; its Edit menu's preferences.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainWindowCardsTest {

	@BeforeClass
	public static void installDataFolder() throws Exception {
		TestDataFolder.installAsAfterTheWizard(true);
	}

	@Test
	public void aMenuAddedGoesToTheDayChosenOnTheCalendar() throws Exception {
		final Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) > 20 ? -7 : 7);
		final String[] key = new String[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ShoppingList window = ShoppingList.getInstance();
				CalendarTable table = window.getCalendarPanel().getDateSelector();
				int date = day.get(Calendar.DAY_OF_MONTH);
				table.changeSelection(table.calendarModel.rowOf(date), table.calendarModel.columnOf(date), false, false);
				key[0] = table.getSelectedDateKey();
				window.getLibraryPanel().addChapter();
				window.getLibraryPanel().saveIfModified();
			}
		});
		assertEquals(CalendarTable.formatDate(day), key[0]);
		assertTrue(new File(new File(MenuPanel.menusDirectory, String.valueOf(day.get(Calendar.YEAR))), key[0] + ".scb").exists());
	}

	// the calendar's Menu List tab, chosen before Menus was ever selected in the tree (the tests run by name), opens
	@Test
	public void aMenuListTabChosenBeforeTheMenusScreenOpens() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ShoppingList.getInstance().tabbedPane.setSelectedIndex(1);
				assertTrue(ShoppingList.getInstance().getMenuListPanel().isShowing());
				ShoppingList.getInstance().tabbedPane.setSelectedIndex(0);
			}
		});
	}

	@Test
	public void aStatusShownFromAWorkerReachesTheStatusBarOnTheEventThread() throws Exception {
		final CountDownLatch held = new CountDownLatch(1);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					held.await();
				} catch (InterruptedException e) {
				}
			}
		});
		// as the indexing thread does: the status bar is not touched from this thread
		ShoppingList.showText("Indexing cookbooks", 1);
		String meanwhile = ShoppingList.calendarWidget.textLabel.getText();
		held.countDown();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertNotEquals("Indexing cookbooks", meanwhile);
		assertEquals("Indexing cookbooks", ShoppingList.calendarWidget.textLabel.getText());
	}

	// Window > Sublists shows the sublists tab, on the sublist chosen there (the first one while none is chosen)
	@Test
	public void windowSublistsShowsTheSublistsTab() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					MainTabbedPane tabs = ShoppingList.getController();
					RecipeIndex sublists = tabs.getSublistManagerPanel().getList().getController();
					sublists.createRecipe();
					Recipe second = sublists.getRecipe(sublists.createRecipe());
					ShoppingList.getMenuTreePanel().load(); // the navigation tree's entries, as the start's PostStartupTask fills them
					JMenuBar bar = ShoppingList.getInstance().getJMenuBar();
					JMenuItem sublistsItem = null;
					for (int i = 0; i < bar.getMenuCount(); i++)
						if (bar.getMenu(i) instanceof UnitMenu)
							sublistsItem = bar.getMenu(i).getItem(1);

					tabs.selectTab(5);
					sublistsItem.doClick();
					assertEquals(2, tabs.getCurrentTab());
					tabs.getSublistManagerPanel().getList().selectSublist(second);
					tabs.selectTab(5);
					sublistsItem.doClick();
					assertEquals(2, tabs.getCurrentTab());
					assertSame(second, ((DefaultMutableTreeNode) ShoppingList.getMenuTreePanel().getSelectionPath().getLastPathComponent()).getUserObject());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** The button with the given text inside the container, or null. */
	private static AbstractButton button(Container container, String text) {
		Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents();
		for (Component child : children) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	// Edit > Preferences... (systems other than Mac OS): a setting changed there is read back at the next start
	@Test
	public void aPreferenceChangedFromTheEditMenuIsKeptForTheNextStart() throws Exception {
		ShoppingList.setPreference("displayTipAtStart", "true");
		final AbstractButton item = button(ShoppingList.getInstance().getJMenuBar().getMenu(1), Messages.getMessage("preferencesItem"));
		final boolean[] closed = new boolean[1];
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				item.doClick();
				closed[0] = true;
			}
		});
		ItemEditDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				if (window instanceof ItemEditDialog && window.isShowing())
					dialog = (ItemEditDialog) window;
		}
		final ItemEditDialog preferences = dialog;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button(preferences, Messages.getMessage("displayTipAtStartCheckBox")).doClick();
				button(preferences, Messages.getMessage("OKButton")).doClick();
			}
		});
		for (int i = 0; i < 100 && !closed[0]; i++)
			Thread.sleep(100);
		// the next start loads the preferences file again
		ShoppingList.preferences = null;
		assertEquals("false", ShoppingList.getPreference("displayTipAtStart"));
	}

	// Ctrl+Shift+K resets the preferences once each screen may close: a recipe left open in the editor and its
	// question cancelled, the program goes on as it was, its recipe index still running
	@Test
	public void aResetCancelledAtARecipeLeftOpenLeavesTheIndexRunning() throws Exception {
		final MainTabbedPane tabs = ShoppingList.getController();
		final boolean[] done = new boolean[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// the index, as the start's PostStartupTask starts it
				ShoppingList.appModel = new FullTextIndexManager();
				ShoppingList.appModel.start();
				tabs.selectTab(3);
				tabs.getCookbookPanel().newRecipe();
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tabs.getActionMap().get("resetPreferences").actionPerformed(null);
				done[0] = true;
			}
		});
		answer(JOptionPane.YES_OPTION);
		answer(JOptionPane.CANCEL_OPTION);
		for (int i = 0; i < 100 && !done[0]; i++)
			Thread.sleep(100);
		ShoppingList.appModel.join(1000);
		assertTrue(ShoppingList.appModel.isAlive());
		// the recipe closed without saving
		final AbstractButton closeWithoutSaving = button(tabs.getRecipeManagerPanel(), Messages.getMessage("quitCancelTip"));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				closeWithoutSaving.doClick();
			}
		});
		answer(JOptionPane.YES_OPTION);
	}

	// closing with a sublist, then a recipe, open in its editor: Yes to saving it, and its save fails; the program
	// stays open with the edits, and closes once the save succeeds
	@Test
	public void aSublistOrRecipeThatCannotBeSavedKeepsTheProgramOpen() throws Exception {
		final MainTabbedPane tabs = ShoppingList.getController();
		final Recipe[] open = new Recipe[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tabs.getSublistManagerPanel().getList().createSublist();
				open[0] = tabs.getSublistManagerPanel().getList().getCurrentSublist();
				tabs.getSublistManagerPanel().getList().editSublist();
				tabs.selectTab(3);
				tabs.getCookbookPanel().newRecipe();
				open[1] = tabs.getCookbookPanel().getCurrentRecipe();
			}
		});
		for (int sublist = 0; sublist < 2; sublist++) {
			assertTrue(open[sublist].getFile().delete() && open[sublist].getFile().mkdir());
			assertEquals(false, confirmClose(sublist == 0, JOptionPane.YES_OPTION, JOptionPane.OK_OPTION));
			assertTrue(open[sublist].getFile().delete());
			assertEquals(true, confirmClose(sublist == 0, JOptionPane.YES_OPTION));
		}
	}

	// the close question of the sublists' or the recipes' screen, as the program's shutdown asks it, with the answers given
	private static boolean confirmClose(final boolean sublists, int... answers) throws Exception {
		final MainTabbedPane tabs = ShoppingList.getController();
		final Boolean[] closes = { null };
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				closes[0] = sublists ? tabs.getSublistManagerPanel().confirmClose() : tabs.getRecipeManagerPanel().confirmClose();
			}
		});
		for (int option : answers)
			answer(option);
		for (int i = 0; i < 100 && closes[0] == null; i++)
			Thread.sleep(100);
		return closes[0];
	}

	// answers the next question the program asks, as the user does
	private static void answer(final int option) throws Exception {
		final boolean[] answered = { false };
		for (int i = 0; i < 100 && !answered[0]; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (Window window : Window.getWindows())
						if (!answered[0] && window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
							((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).setValue(option);
							answered[0] = true;
						}
				}
			});
		}
	}
}
