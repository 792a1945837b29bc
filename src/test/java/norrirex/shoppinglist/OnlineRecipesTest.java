package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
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
 * The online jobs (recipe database, cookbook sync, registration) through the client classes,
 * against the stand-in server started on a free loopback port.
 */
public class OnlineRecipesTest {
	private ShopServer server;

	// the data folder of a first start, as the set-up wizard leaves it; the main window opens
	@BeforeClass
	public static void dataFolder() throws Exception {
		TestDataFolder.installAsAfterTheWizard(true);
	}

	@Before
	public void startServer() throws Exception {
		server = new ShopServer(0);
		server.start();
		System.setProperty(ServerUrls.SERVER_PROPERTY, server.getBaseUrl());
		ServerUrls.reset();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty(ServerUrls.SERVER_PROPERTY);
		ServerUrls.reset();
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static final String RECIPE_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ShopNCook version=\"1.0\"><RecipeList><Recipe>"
			+ "<RecipeHeader><RecipeTitle>Leek soup</RecipeTitle><Category>Starters</Category><NbPersons>4</NbPersons></RecipeHeader>"
			+ "<RecipeText>Cook the leeks.</RecipeText></Recipe></RecipeList></ShopNCook>";

	// an account as CreateAccountListener makes it, then a recipe sent as CookbookPanel sends it
	private String[] createAccountAndUpload(HttpClient client) throws Exception {
		return createAccountAndUpload(client, "cook@example.org", RECIPE_XML);
	}

	private String[] createAccountAndUpload(HttpClient client, String email, String recipeXml) throws Exception {
		assertEquals("SUCCESSFUL", client.fetchWithData(ServerUrls.getAccessUrl(),
				"action=createAccount&email=" + enc(email) + "&pss=secret"));
		BufferedReader account = new BufferedReader(new StringReader(client.getBody()));
		String[] login = { account.readLine(), account.readLine(), account.readLine() };
		String reply = client.fetchWithData(ServerUrls.getServiceUrl(), "action=uploadRecipe&email=" + enc(login[1])
				+ "&pss=" + enc(login[2]) + "&recipe=" + enc(recipeXml) + "&catIds=11&isUpdate=false");
		assertEquals("SUCCESSFUL", reply);
		return login;
	}

	@Test
	public void searchesTheIndexAndFetchesARecipe() throws Exception {
		HttpClient client = new HttpClient();
		createAccountAndUpload(client);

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
	}

	private static final String SOUP_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ShopNCook version=\"1.0\"><RecipeList><Recipe>"
			+ "<RecipeHeader><RecipeTitle>Potato and leek soup</RecipeTitle><Category>Starters</Category><NbPersons>4</NbPersons></RecipeHeader>"
			+ "<IngredientList><Ingredient quantity=\"3\"><IngredientQuantity>3</IngredientQuantity><IngredientItem>leeks</IngredientItem></Ingredient>"
			+ "<Ingredient quantity=\"1\" unit=\"l\"><IngredientQuantity>1 l</IngredientQuantity><IngredientItem>water</IngredientItem></Ingredient></IngredientList>"
			+ "<RecipeText>Cook the leeks.</RecipeText></Recipe></RecipeList></ShopNCook>";

	// answers the dialogs of the tab as a user would (yes, ok, import) and keeps their messages
	static class User implements Runnable {
		final Vector messages = new Vector();
		volatile boolean stopped = false;

		public void run() {
			while (!stopped) {
				try {
					Thread.sleep(200);
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							for (Window window : Window.getWindows()) {
								if (!(window instanceof JDialog) || !window.isShowing()) continue;
								JDialog dialog = (JDialog) window;
								if (dialog instanceof ImportManagerDialog) {
									((ImportManagerDialog) dialog).importButton.doClick();
								} else if (dialog.getContentPane().getComponentCount() > 0 && dialog.getContentPane().getComponent(0) instanceof JOptionPane) {
									JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
									messages.add(String.valueOf(pane.getMessage()));
									pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
								}
							}
						}
					});
				} catch (Exception e) {
					return;
				}
			}
		}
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
		HttpClient client = new HttpClient();
		createAccountAndUpload(client);
		createAccountAndUpload(client, "soup@example.org", SOUP_XML);

		User user = new User();
		new Thread(user).start();
		try {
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
				((AbstractButton) find(panel, SaveRecipeAction.class)).doClick();
			}});
		} finally {
			user.stopped = true;
		}
		CookbookPanel cookbook = ShoppingList.getController().getCookbookPanel();
		Cookbook2 saved = (Cookbook2) Cookbook2.create(cookbook.getCookbookModel().getListContext(), cookbook.getCookbookName());
		Recipe soup = null;
		for (int i = 0; i < saved.getRecipeCount(); i++)
			if ("Potato and leek soup".equals(saved.getRecipe(i).getName())) soup = saved.getRecipe(i);
		assertNotNull(user.messages.toString(), soup);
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

	// the main cookbook put into sync as SyncDialog.syncRecord does: the server then holds its recipes,
	// and a recipe that another computer adds there comes into the local cookbook on the next sync
	@Test
	public void syncSendsTheCookbookAndBringsBackAnotherComputersRecipe() throws Exception {
		User user = new User();
		new Thread(user).start();
		try {
			syncRoundTrip();
		} finally {
			user.stopped = true;
		}
		assertTrue(user.messages.toString(), user.messages.isEmpty());
	}

	private void syncRoundTrip() throws Exception {
		SyncManager sync = ShoppingList.getDialogHelper();
		assertTrue(sync.checkAccount());
		assertNotNull(sync.syncId);
		ListContext context = ShoppingList.getTemplateStore().getMainList();
		Vector imported = new Vector();
		imported.add(Recipe.fromXml(context, "<Recipe><RecipeHeader><RecipeTitle>Leek soup</RecipeTitle></RecipeHeader></Recipe>"));
		Cookbook2.create(context, "").addRecipes(imported);
		Vector local = recipeNames(Cookbook2.create(context, ""));
		assertTrue(local.contains("Leek soup"));

		RecordData record = new RecordData(sync.getSenderId(), "", Cookbook2.readCookbookName(""), 2, false, "0");
		assertTrue(sync.addRecord(record));
		assertTrue(sync.doSync());
		Vector back = otherComputerSync(sync, record);
		assertEquals(2, back.size());
		RecordData mainOnServer = ((RecordData) back.get(0)).getRecordId().equals(record.getRecordId()) ? (RecordData) back.get(0) : (RecordData) back.get(1);
		Vector onServer = new Vector();
		for (Object o : mainOnServer.getItems()) {
			StoredItem item = (StoredItem) o;
			if (item.loadData() != null && !item.getName().equals("cookbook.dat")) onServer.add(Recipe.fromXml(context, item.loadData()).getName());
		}
		assertTrue(onServer.toString(), onServer.containsAll(local));

		assertTrue(sync.doSync());
		Vector now = recipeNames(Cookbook2.create(context, ""));
		assertTrue(now.toString(), now.contains("Pea soup"));
		assertEquals(local.size() + 1, now.size());
		// the other computer's new cookbook is created here, and its recipes come with the sync after
		assertTrue(sync.doSync());
		assertTrue(recipeNames(Cookbook2.create(context, "Desserts")).contains("Pear tart"));

		SyncManager again = new SyncManager();
		assertEquals(sync.syncId, again.syncId);
		assertEquals(sync.compId, again.compId);
		assertEquals(2, again.getSyncedCookbooks().length);
	}

	@Test
	public void licenceStandInRefusesAKey() throws Exception {
		HttpClient client = new HttpClient();
		String location = client.fetch(ServerUrls.resolve("http://www.shopping-app.example/tempKeyURL.txt"));
		assertTrue(location.startsWith(server.getBaseUrl()));
		String reply = client.fetchWithData(location, "firstName=A&lastName=B&email=" + enc("a@b.org") + "&licenseNumber=");
		assertFalse("done".equals(reply));
	}
}
