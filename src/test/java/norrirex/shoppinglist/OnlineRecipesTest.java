package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.ShopServer;

/**
 * The online jobs (recipe database, cookbook sync, registration) through the client classes,
 * against the stand-in server started on a free loopback port.
 */
public class OnlineRecipesTest {
	private ShopServer server;

	// the data folder of an installed program, as its dataFolder.txt setting names it
	@BeforeClass
	public static void dataFolder() throws Exception {
		File data = new File(System.getProperty("user.home"), "data");
		data.mkdirs();
		java.io.Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(new File(Messages.appSupportFolder, "dataFolder.txt")), "UTF-8");
		w.write(data.getPath());
		w.close();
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
		assertEquals("SUCCESSFUL", client.fetchWithData(ServerUrls.getAccessUrl(),
				"action=createAccount&email=" + enc("cook@example.org") + "&pss=secret"));
		BufferedReader account = new BufferedReader(new StringReader(client.getBody()));
		String[] login = { account.readLine(), account.readLine(), account.readLine() };
		String reply = client.fetchWithData(ServerUrls.getServiceUrl(), "action=uploadRecipe&email=" + enc(login[1])
				+ "&pss=" + enc(login[2]) + "&recipe=" + enc(RECIPE_XML) + "&catIds=11&isUpdate=false");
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

	@Test
	public void syncCreatesTheAccountAndKeepsIt() throws Exception {
		SyncManager sync = new SyncManager();
		assertTrue(sync.checkAccount());
		assertNotNull(sync.syncId);
		assertTrue(sync.doSync());
		assertTrue(new File(SyncManager.getSyncDir(), "sync.xml").exists());

		SyncManager again = new SyncManager();
		assertEquals(sync.syncId, again.syncId);
		assertEquals(sync.compId, again.compId);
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
