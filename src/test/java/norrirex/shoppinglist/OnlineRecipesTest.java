package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

import server.ShopServer;

/**
 * The online jobs (recipe database, accounts, cookbook sync, supermarkets, error report, update check)
 * through the client classes, against the stand-in server started on a free loopback port.
 */
public class OnlineRecipesTest {
	private ShopServer server;
	private User user;

	// the data folder of a first start, as the set-up wizard leaves it; the main window opens
	@BeforeClass
	public static void dataFolder() throws Exception {
		TestDataFolder.installAsAfterTheWizard(true);
	}

	// a new server, and a copy signed in to no online account and no sync account; a user answers the dialogs
	@Before
	public void startServer() throws Exception {
		server = new ShopServer(0);
		server.start();
		System.setProperty(ServerUrls.SERVER_PROPERTY, server.getBaseUrl());
		ServerUrls.reset();
		ShoppingList.clearLoginInfo();
		ShoppingList.getDialogHelper().clearAccount();
		ShoppingList.setPreference("syncEnabled", "false");
		user = new User();
		new Thread(user).start();
	}

	@After
	public void stopServer() {
		user.stopped = true;
		server.stop();
		System.clearProperty(ServerUrls.SERVER_PROPERTY);
		ServerUrls.reset();
		ShoppingList.setPreference("rNum", "");
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static final String RECIPE_XML = "<Recipe><RecipeHeader><RecipeTitle>Leek soup</RecipeTitle><NbPersons>4</NbPersons></RecipeHeader>"
			+ "<RecipeText>Cook the leeks.</RecipeText></Recipe>";

	// a recipe put into the open cookbook, then shared with the recipes tab's share button, the online
	// category chosen in the upload dialog; the first share makes the copy's online account ("not now")
	private Recipe share(String recipeXml, String category) throws Exception {
		final CookbookPanel panel = ShoppingList.getController().getCookbookPanel();
		final Recipe recipe = Recipe.fromXml(panel.getCookbookModel().getOwner(), recipeXml);
		final Vector added = new Vector();
		added.add(recipe);
		user.category = category;
		// added on the event thread, as the program's import adds them (the tab's category filter follows)
		onEventThread(new Runnable() { public void run() {
			try {
				panel.getCookbookModel().addRecipes(added);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			ShoppingList.getController().selectTab(3);
			panel.selectCategory(""); // all categories in the tab's filter, which a recipe saved before may have set
			panel.recipeList.selectItem(recipe);
			((AbstractButton) find(panel, ShareAction.class)).doClick();
		}});
		assertTrue(user.messages.toString(), shown("recipeUploadSuccessfulMss1"));
		return recipe;
	}

	// a shared recipe is found in the index and comes with its directions
	@Test
	public void searchesTheIndexAndFetchesARecipe() throws Exception {
		share(RECIPE_XML, "Starters");
		HttpClient client = new HttpClient();
		assertEquals("SUCCESSFUL", client.fetchWithData(ServerUrls.getAccessUrl(), "action=downloadRecipeIndex&locale=en"));
		SaxXmlLoader index = new SaxXmlLoader(null, new StringReader(client.getBody()));
		Vector found = index.getNames();
		assertEquals(1, found.size());
		DownloadedRecipe recipe = (DownloadedRecipe) found.get(0);
		assertEquals("Leek soup", recipe.getName());
		assertEquals("Starters", recipe.getTags()[0]);

		assertFalse(recipe.isSaved());
		recipe.addToShoppingList(false);
		assertTrue(recipe.isSaved());
		assertEquals(4, recipe.getPortions());
		assertEquals("Cook the leeks.", recipe.getNote());
	}

	// the online category chosen on upload is the one the upload dialog shows for the recipe after
	@Test
	public void theOnlineCategoryChosenOnUploadIsKept() throws Exception {
		Recipe recipe = share(RECIPE_XML.replace("Leek soup", "Leek pie"), "Main dishes");
		JList categories = (JList) find(new RecipeUploadDialog(recipe, false), JList.class);
		assertEquals("Main dishes", String.valueOf(categories.getSelectedValue()));
	}

	private static final String SOUP_XML = "<Recipe><RecipeHeader><RecipeTitle>Potato and leek soup</RecipeTitle><NbPersons>4</NbPersons></RecipeHeader>"
			+ "<IngredientList><Ingredient quantity=\"3\"><IngredientQuantity>3</IngredientQuantity><IngredientItem>leeks</IngredientItem></Ingredient>"
			+ "<Ingredient quantity=\"1\" unit=\"l\"><IngredientQuantity>1 l</IngredientQuantity><IngredientItem>water</IngredientItem></Ingredient></IngredientList>"
			+ "<RecipeText>Cook the leeks.</RecipeText></Recipe>";

	// answers the dialogs as a user would (yes, ok, import, the first option; the account dialogs
	// filled in) and keeps the messages shown
	static class User implements Runnable {
		final Vector messages = new Vector();
		volatile boolean stopped = false;
		String accountChoice = "noAccountButton";	// the button clicked in the account set-up dialog
		String email = "cook@example.org";
		String category, search;	// the online category chosen on upload; the supermarket searched for
		boolean syncFirstCookbook;	// the first cookbook put into sync in the sync dialog
		final Set<Window> seen = new HashSet<Window>();

		public void run() {
			while (!stopped) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
				// not waited for: a click may open a modal dialog, answered by a later round
				SwingUtilities.invokeLater(new Runnable() { public void run() { answer(); } });
			}
		}

		void answer() {
			if (stopped) return;
			JDialog other = null;
			for (Window window : Window.getWindows()) {
				if (!(window instanceof JDialog) || !window.isShowing()) continue;
				JDialog dialog = (JDialog) window;
				if (dialog.getContentPane().getComponentCount() > 0 && dialog.getContentPane().getComponent(0) instanceof JOptionPane) {
					answer((JOptionPane) dialog.getContentPane().getComponent(0));
					return;
				}
				other = dialog;
			}
			boolean first = seen.add(other);
			if (other instanceof ImportManagerDialog) {
				((ImportManagerDialog) other).importButton.doClick();
			} else if (other instanceof AccountSetupDialog) {
				button(other, Messages.getMessage(accountChoice)).doClick();
			} else if (other instanceof CreateAccountDialog) {
				((CreateAccountDialog) other).usernameField.setText("cook1");
				((CreateAccountDialog) other).emailField.setText(email);
				((CreateAccountDialog) other).passwordField.setText("secret");
				other.getRootPane().getDefaultButton().doClick();
			} else if (other instanceof LoginDialog) {
				((LoginDialog) other).emailField.setText(email);
				((LoginDialog) other).passwordField.setText("secret");
				other.getRootPane().getDefaultButton().doClick();
			} else if (other instanceof SyncDialog) {
				(first && syncFirstCookbook ? ((SyncDialog) other).syncButtons[0] : button(other, Messages.getMessage("doneButton"))).doClick();
			}
		}

		void answer(JOptionPane pane) {
			Object message = pane.getMessage();
			if (message instanceof RecipeUploadDialog) {
				JList list = (JList) find((Container) message, JList.class);
				for (int i = 0; i < list.getModel().getSize(); i++)
					if (list.getModel().getElementAt(i) instanceof Category && ((Category) list.getModel().getElementAt(i)).getName().equals(category))
						list.setSelectedIndex(i);
			} else if (message instanceof Container && find((Container) message, CountryComboBox.class) != null) {
				((JTextField) find((Container) message, JTextField.class)).setText(search);
			}
			messages.add(String.valueOf(message));
			pane.setValue(pane.getOptions() == null ? Integer.valueOf(JOptionPane.YES_OPTION) : pane.getOptions()[0]);
		}
	}

	private static AbstractButton button(Container in, String text) {
		for (int i = 0; i < in.getComponentCount(); i++) {
			Component c = in.getComponent(i);
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
			AbstractButton inside = (c instanceof Container) ? button((Container) c, text) : null;
			if (inside != null) return inside;
		}
		return null;
	}

	// clicks the item of the main window's menu (File 0, Sync 5, Help 7) of the given type or text
	private static void clickMenuItem(final int menu, final Object item) throws Exception {
		onEventThread(new Runnable() { public void run() {
			JPopupMenu items = ((MainMenuBar) ShoppingList.getInstance().getJMenuBar()).menus[menu].getPopupMenu();
			((AbstractButton) (item instanceof Class ? find(items, (Class) item) : button(items, (String) item))).doClick();
		}});
	}

	// whether a dialog showed the message of the given key
	private boolean shown(String key) {
		for (Object message : user.messages)
			if (String.valueOf(message).contains(Messages.getMessage(key))) return true;
		return false;
	}

	// runs a step of the user on the event thread, and waits until it is done (its dialogs answered)
	private static void onEventThread(final Runnable step) throws Exception {
		final Throwable[] thrown = { null };
		final CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					step.run();
				} catch (Throwable t) {
					thrown[0] = t;
				} finally {
					done.countDown();
				}
			}
		});
		assertTrue("the step did not end", done.await(60, TimeUnit.SECONDS));
		if (thrown[0] instanceof Error) throw (Error) thrown[0];
		if (thrown[0] != null) throw new RuntimeException(thrown[0]);
	}

	// the component, or the button of the action, of the given type in a panel
	private static Component find(Container in, Class type) {
		for (int i = 0; i < in.getComponentCount(); i++) {
			Component c = in.getComponent(i);
			if (type.isInstance(c)) return c;
			if (c instanceof AbstractButton && type.isInstance(((AbstractButton) c).getAction())) return c;
			Component inside = (c instanceof Container) ? find((Container) c, type) : null;
			if (inside != null) return inside;
		}
		return null;
	}

	// from the main window: the online recipes tab asks to download the index; then a search,
	// the recipe shown, and the tab's save command puts it into the open cookbook
	@Test
	public void theTabDownloadsSearchesAndSavesARecipeIntoACookbook() throws Exception {
		share(RECIPE_XML, "Starters");
		share(SOUP_XML, "Starters");
		onEventThread(new Runnable() { public void run() {
			// the navigation tree's entries, as the start's PostStartupTask fills them
			ShoppingList.getMenuTreePanel().load();
			ShoppingList.getController().selectTab(4);
		}});
		final DirectAccessPanel panel = ShoppingList.getController().getDirectAccessPanel().getView();
		assertTrue(user.messages.toString(), user.messages.contains(Messages.getMessage("recipeIndexDownloadedMss")));
		assertTrue(panel.getIndexDate() > 0);
		assertEquals(2, panel.recipeIndex.getSize());
		// the category box offers the categories of the database downloaded with the index
		boolean starters = false;
		for (int i = 0; i < panel.categoryBox.getItemCount(); i++)
			starters |= panel.categoryBox.getItemAt(i) instanceof Category && "Starters".equals(((Category) panel.categoryBox.getItemAt(i)).getName());
		assertTrue(starters);

		onEventThread(new Runnable() { public void run() {
			((JTextField) find(panel, ToolbarButton.class)).setText("potato");
			panel.searchButton.doClick();
		}});
		assertEquals(1, panel.recipeIndex.getSize());

		onEventThread(new Runnable() { public void run() {
			panel.recipeList.setSelectedIndex(0);
			assertEquals("Potato and leek soup", panel.getSelectedRecipe().getName());
			// Recipes > Copy to Cookbook > Main Cookbook, then the tab's save command
			JMenu recipes = ((MainMenuBar) ShoppingList.getInstance().getJMenuBar()).menus[3];
			recipes.setSelected(true);
			((JMenu) find(recipes.getPopupMenu(), CopyToCookbookMenu.class)).getItem(0).doClick();
			recipes.setSelected(false);
			((AbstractButton) find(panel, SaveRecipeAction.class)).doClick();
		}});
		// the cookbook holds the soup it shared, and now the one copied and the one saved from the online tab
		CookbookPanel cookbook = ShoppingList.getController().getCookbookPanel();
		Cookbook2 saved = (Cookbook2) Cookbook2.create(cookbook.getCookbookModel().getOwner(), cookbook.getCookbookName());
		Vector soups = new Vector();
		for (int i = 0; i < saved.getRecipeCount(); i++)
			if ("Potato and leek soup".equals(saved.getRecipe(i).getName())) soups.add(saved.getRecipe(i));
		assertEquals(user.messages.toString(), 3, soups.size());
		Recipe soup = (Recipe) soups.lastElement();
		soup.addToShoppingList(false);
		assertEquals(2, soup.getItemCount());
		assertEquals("leeks", ((ShoppingListItem2) soup.getItems().get(0)).getRecipeText());
	}

	private static final String PEA_XML = "<Recipe><RecipeHeader><RecipeTitle>Pea soup</RecipeTitle><NbPersons>2</NbPersons></RecipeHeader>"
			+ "<RecipeText>Cook the peas.</RecipeText></Recipe>";

	// another computer of the same sync account sends the cookbook record as SyncManager writes it,
	// with a recipe file added there; the records of the server's reply (sync_back)
	private static Vector otherComputerSync(SyncManager sync, RecordData cookbook) throws Exception {
		String request = "<request><command>sync</command><sync_id>" + sync.syncId + "</sync_id><pss>" + sync.password
				+ "</pss><computer_name>other</computer_name><records><record><record_data><record_id>" + cookbook.getRecordId()
				+ "</record_id><record_name>" + cookbook.getName() + "</record_name><record_type>2</record_type></record_data>"
				+ "<record_index><item><item_name>R200001.sncrec</item_name><item_data>" + AppUtils.escapeXml(PEA_XML)
				+ "</item_data></item></record_index></record><record><record_data><record_id>other-desserts</record_id>"
				+ "<record_name>Desserts</record_name><record_type>2</record_type></record_data><record_index><item><item_name>cookbook.dat</item_name><item_data>"
				+ AppUtils.escapeXml("<CookbookData nbExport=\"0\" password=\"0\"><CookbookTitle>Desserts</CookbookTitle><CookbookAuthor>B</CookbookAuthor><CookbookComment>C</CookbookComment><Chapters></Chapters></CookbookData>")
				+ "</item_data></item><item><item_name>R200002.sncrec</item_name><item_data>" + AppUtils.escapeXml(PEA_XML.replace("Pea soup", "Pear tart")) + "</item_data></item></record_index></record></records></request>";
		String reply = new HttpClient().fetchWithDataAndBody(ServerUrls.getAccessUrl(), "action=sync&request=" + enc(request));
		ReplyParser parser = new ReplyParser();
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(reply)), parser);
		return parser.records;
	}

	private static Vector recipeNames(RecipeIndex cookbook) {
		Vector names = new Vector();
		for (int i = 0; i < cookbook.getRecipes().size(); i++) names.add(((Recipe) cookbook.getRecipes().get(i)).getName());
		return names;
	}

	// Sync > Synchronize on a registered copy, the main cookbook put into sync in the sync dialog: the server then
	// holds its recipes, and a recipe that another computer adds there comes into the local cookbook on the next sync
	@Test
	public void syncSendsTheCookbookAndBringsBackAnotherComputersRecipe() throws Exception {
		ShoppingList.setPreference("rNum", "TEST");	// registered, in this test only
		ListContext context = ShoppingList.getTemplateStore().getShoppingList();
		Vector imported = new Vector();
		imported.add(Recipe.fromXml(context, "<Recipe><RecipeHeader><RecipeTitle>Leek soup</RecipeTitle></RecipeHeader></Recipe>"));
		Cookbook2.create(context, "").addRecipes(imported);
		Vector local = recipeNames(Cookbook2.create(context, ""));
		assertTrue(local.contains("Leek soup"));

		user.syncFirstCookbook = true;
		clickMenuItem(5, SyncAction2.class);
		SyncManager sync = ShoppingList.getDialogHelper();
		RecordData record = sync.getSyncedCookbooks()[0];
		assertEquals(user.messages.toString(), "", record.getName());
		Vector back = otherComputerSync(sync, record);
		assertEquals(2, back.size());
		RecordData mainOnServer = ((RecordData) back.get(0)).getRecordId().equals(record.getRecordId()) ? (RecordData) back.get(0) : (RecordData) back.get(1);
		Vector onServer = new Vector();
		for (Object o : mainOnServer.getItems()) {
			StoredItem item = (StoredItem) o;
			if (item.loadData() != null && !item.getName().equals("cookbook.dat")) onServer.add(Recipe.fromXml(context, item.loadData()).getName());
		}
		assertTrue(onServer.toString(), onServer.containsAll(local));

		clickMenuItem(5, SyncAction2.class);
		Vector now = recipeNames(Cookbook2.create(context, ""));
		assertTrue(now.toString(), now.contains("Pea soup"));
		assertEquals(local.size() + 1, now.size());
		// the other computer's new cookbook is created here, with its recipes
		assertTrue(recipeNames(Cookbook2.create(context, "Desserts")).contains("Pear tart"));
		// the questions of the first Synchronize (set up sync, put the cookbook into sync), no failure shown
		assertEquals(user.messages.toString(), 2, user.messages.size());

		SyncManager again = new SyncManager();
		assertEquals(sync.syncId, again.syncId);
		assertEquals(sync.compId, again.compId);
		assertEquals(2, again.getSyncedCookbooks().length);
	}

	// two copies signed in to one online account sync with one sync account: Sync > Synchronize on the
	// first puts a cookbook with a recipe into sync; the second, signed in with "I already have an account",
	// joins that sync account as another computer, and its first Synchronize brings the cookbook with its
	// recipe, and the first copy's shopping list template record along
	@Test
	public void copiesSignedInToOneOnlineAccountShareItsSyncAccount() throws Exception {
		ShoppingList.setPreference("rNum", "TEST");	// registered, in this test only
		ListContext context = ShoppingList.getTemplateStore().getShoppingList();
		Vector imported = new Vector();
		imported.add(Recipe.fromXml(context, PEA_XML));
		Cookbook2.create(context, "").addRecipes(imported);
		user.accountChoice = "createAccountNowButton";
		clickMenuItem(5, SetupAccountItem.class);
		user.syncFirstCookbook = true;
		clickMenuItem(5, SyncAction2.class);
		SyncManager sync = ShoppingList.getDialogHelper();
		String syncId = sync.syncId, compId = sync.compId;
		RecordData[] cookbooks = sync.getSyncedCookbooks();
		assertEquals(user.messages.toString(), 1, cookbooks.length);

		// the other copy: no sync account, signed in to the same online account; as in a new data folder,
		// no sync state of the records and no recipe in the main cookbook
		for (RecordData r : sync.records) RecordRegistry.openRecord(r, false).delete2();
		Cookbook2 main = (Cookbook2) Cookbook2.create(context, "");
		main.deleteRecipe((Recipe) main.getRecipes().get(0));
		assertTrue(recipeNames(Cookbook2.create(context, "")).isEmpty());
		sync.clearAccount();
		ShoppingList.clearLoginInfo();
		ShoppingList.setPreference("syncEnabled", "false");
		user.accountChoice = "accountExistsButton";
		user.syncFirstCookbook = false;
		clickMenuItem(5, SetupAccountItem.class);
		clickMenuItem(5, SyncAction2.class);
		assertEquals(syncId, sync.syncId);
		assertFalse(compId.equals(sync.compId));
		assertEquals(cookbooks[0].getRecordId(), sync.getSyncedCookbooks()[0].getRecordId());
		assertEquals(Arrays.asList("Pea soup"), recipeNames(Cookbook2.create(context, "")));
		// the window's open cookbook lists it too
		assertEquals(Arrays.asList("Pea soup"), recipeNames(ShoppingList.getController().getRecipeManagerPanel().getView().cookbook));
		// the template record came too, and its sync ended without a failure
		assertTrue(RecordRegistry.openRecord(sync.getTemplateRecords()[0], false).synced);
	}

	// Help > Report a Problem...: the report, with the log of the run, reaches the server, which says it is done
	@Test
	public void aProblemIsReported() throws Exception {
		Writer log = new OutputStreamWriter(new FileOutputStream(Messages.getDataFolderPath() + "stdouterr.txt"), "UTF-8");
		log.write("the log of this run\n");
		log.close();
		clickMenuItem(7, Messages.getMessage("sendErrorReportItem"));
		assertFalse(user.messages.toString(), shown("errorReportSendFailedMss"));
		assertEquals(1, server.getErrorReports().size());
		assertTrue(server.getErrorReports().get(0).contains("the log of this run"));
	}

	// a supermarket shared from the supermarkets tab is found with File > Get Supermarkets Online... and downloaded
	@Test
	public void aSharedSupermarketIsFoundAndDownloaded() throws Exception {
		ShoppingList.setPreference("rNum", "TEST");	// registered, in this test only
		user.accountChoice = "createAccountNowButton";
		final SupermarketEditorPanel panel = ShoppingList.getController().getSupermarketsPanel().getTree();
		SupermarketInfo info = new SupermarketInfo();
		info.setName("Corner shop");
		info.setCountryCode("US");
		final Supermarket corner = new Supermarket(null, panel.root, info, 1, true);
		List<String> before = Arrays.asList(Supermarket.listSupermarketNames());
		onEventThread(new Runnable() { public void run() {
			panel.setSupermarket(corner);
			((AbstractButton) find(panel, ShareSupermarketAction.class)).doClick();
		}});
		user.search = "corner";
		clickMenuItem(0, Messages.getMessage("getSupermarketOnlineItem"));
		List<String> added = new ArrayList<String>(Arrays.asList(Supermarket.listSupermarketNames()));
		added.removeAll(before);
		assertEquals(user.messages.toString(), 1, added.size());
		assertEquals("Corner shop", new Supermarket(added.get(0), panel.root, false).getInfo().getName());
	}

	// Sync > Set Up Account... on the account that sharing made ("not now"): the user's e-mail and password replace it
	@Test
	public void theOnlineAccountIsUpdated() throws Exception {
		onEventThread(new Runnable() { public void run() { new AccountSetupDialog(true, false); } });
		user.email = "ann@example.org";
		clickMenuItem(5, SetupAccountItem.class);
		assertEquals(user.messages.toString(), "ann@example.org", ShoppingList.getPreference("DBemail"));
		assertEquals("false", ShoppingList.getPreference("isRandomDBAccount"));
	}

	// the check for a newer version asks the server that the setting names
	@Test
	public void theUpdateCheckAsksTheServer() {
		new UpdateChecker(ShoppingList.getInstance()).run();
		assertTrue(server.getRequestedPaths().contains("/updates/" + ShoppingList.menuUpdateFile));
	}
}
