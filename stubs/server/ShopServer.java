/*
 * Stand-in for the Shop'NCook web services (online recipes database, accounts, cookbook sync,
 * registration), which cannot be reached from here. A small working server on the JDK's
 * com.sun.net.httpserver: it keeps its accounts, recipes, votes and sync records in memory and
 * answers the requests the client sends (action=... posted to /access) in the reply formats the
 * client reads. Sign-in and account creation are a plain stand-in (any e-mail, password kept as
 * given); a sync request that names an online account reaches that account's sync account. It also
 * keeps the supermarkets that clients share (search and download them) and the error reports that
 * clients send (a line printed for each). The registration/licence endpoint always refuses: no key
 * is ever handed out.
 * Start: java -cp <classes> server.ShopServer [port], then run the program with
 * -Dshopncook.server=http://127.0.0.1:<port>
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ShopServer implements HttpHandler {

	static class Account {
		int contId;
		String email;
		String password;
		boolean termsAccepted;
		Set<String> votes = new HashSet<String>();
		SyncAccount sync;
	}

	static class StoredRecipe {
		String recId;
		int contId;
		String title;
		String catIds;
		String category;
		int nbPersons;
		String locale;
		String xml;
		int modCount;
		int voteCount;
	}

	static class SyncItem {
		String data;
		String creatorCompId;
		String modCompId;
		// the computers that have this version of the item
		Set<String> seenBy = new HashSet<String>();
	}

	static class SyncRecordData {
		String id, name, displayName, type;
		Map<String, SyncItem> items = new LinkedHashMap<String, SyncItem>();
		Set<String> offeredTo = new HashSet<String>();
	}

	static class SyncAccount {
		String syncId, password;
		Map<String, String> computers = new LinkedHashMap<String, String>();
		Map<String, SyncRecordData> records = new LinkedHashMap<String, SyncRecordData>();
		int syncNb = 0;
	}

	private final HttpServer server;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, StoredRecipe> recipes = new LinkedHashMap<String, StoredRecipe>();
	private final Map<String, Integer> deleted = new LinkedHashMap<String, Integer>();
	private final Map<String, SyncAccount> syncAccounts = new HashMap<String, SyncAccount>();
	// shared supermarkets: id -> the parameters of their upload
	private final Map<String, Map<String, String>> supermarkets = new LinkedHashMap<String, Map<String, String>>();
	private final List<String> errorReports = new ArrayList<String>();
	private final List<String> paths = new ArrayList<String>();
	// recipe groups and their categories: id -> name
	private final Map<String, String> groups = new LinkedHashMap<String, String>();
	private final Map<String, Map<String, String>> groupCategories = new LinkedHashMap<String, Map<String, String>>();
	private int nextContId = 1;
	private int nextRecId = 1;
	private int nextSyncId = 1;
	private int modCount = 0;

	public ShopServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		addGroup("1", "Courses", new String[] { "11", "Starters", "12", "Main dishes", "13", "Desserts" });
		addGroup("2", "Ingredients", new String[] { "21", "Vegetables", "22", "Meat", "23", "Fish" });
	}

	private void addGroup(String id, String name, String[] cats) {
		groups.put(id, name);
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < cats.length; i += 2) m.put(cats[i], cats[i + 1]);
		groupCategories.put(id, m);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ShopServer s = new ShopServer(port);
		s.start();
		System.out.println("Shop'NCook stand-in server on " + s.getBaseUrl()
				+ " (start the program with -Dshopncook.server=" + s.getBaseUrl() + ")");
	}

	// ------------------------------------------------------------------ HTTP

	public void handle(HttpExchange ex) throws IOException {
		String reply;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
			if (path.equals("/errorReport")) {
				// the report comes zipped, as the only entry of the request body
				ZipInputStream zip = new ZipInputStream(ex.getRequestBody());
				params.put("report", zip.getNextEntry() == null ? "" : readBody(zip));
			} else params.putAll(parse(readBody(ex.getRequestBody())));
			synchronized (this) {
				paths.add(path);
				reply = route(path, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = "FAILED\n" + e;
		}
		if (reply == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] bytes = reply.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n = in.read(buf); n > 0; n = in.read(buf)) b.write(buf, 0, n);
		return b.toString("UTF-8");
	}

	private static Map<String, String> parse(String data) throws UnsupportedEncodingException {
		Map<String, String> m = new HashMap<String, String>();
		if (data == null || data.length() == 0) return m;
		String[] pairs = data.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq < 0) continue;
			String name = URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"), value = URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8");
			// a name sent more than once (catId=...&catId=...) keeps all its values, comma separated
			m.put(name, m.containsKey(name) ? m.get(name) + "," + value : value);
		}
		return m;
	}

	private String route(String path, Map<String, String> p) throws Exception {
		String base = getBaseUrl();
		if (path.equals("/DirectAccessURL4_0.txt")) return base + "/access\n";
		if (path.equals("/tempKeyURL.txt") || path.equals("/betaKeyURL.txt") || path.equals("/regURL.txt"))
			return base + "/register\n";
		if (path.equals("/register")) return register(p);
		if (path.equals("/DBTerms.txt")) return "Recipes sent to this stand-in database are kept in memory until it stops.\n";
		if (path.equals("/collect") || path.equals("/newInst.txt")) return "OK\n";
		if (path.equals("/access")) return access(p);
		if (path.equals("/SupermarketURL4_0.txt")) return base + "/supermarkets\n";
		if (path.equals("/supermarkets")) return supermarkets(p);
		if (path.equals("/errorReportURL.txt")) return base + "/errorReport\n";
		if (path.equals("/errorReport")) {
			errorReports.add(p.get("report"));
			String[] lines = p.get("report").split("\n", 3);
			System.out.println("Error report received: " + lines[0] + (lines.length > 1 ? ", " + lines[1] : ""));
			return "done\n";
		}
		// the update announcement file: no newer version is announced
		if (path.equals("/updates/menuUpdate4_0.txt")) return "\n";
		return null;
	}

	// The licence stand-in: a key is never handed out, the trial stays in force.
	private String register(Map<String, String> p) {
		return "refused\n" + "OK\n" + "Registration\n"
				+ "This stand-in server does not issue licence keys: the trial version stays in force.\n";
	}

	// ------------------------------------------------------------------ the online database

	private Account login(Map<String, String> p) {
		Account a = accounts.get(p.get("email"));
		if (a == null || !a.password.equals(p.get("pss"))) return null;
		return a;
	}

	private String access(Map<String, String> p) throws Exception {
		String action = p.get("action");
		if (action == null) return "FAILED\nno action";
		if (action.equals("getMessage")) return "SUCCESSFUL\n";
		if (action.equals("createAccount") || action.equals("checkAccount")) return account(action, p);
		if (action.equals("updateAccount")) {
			Account a = accounts.get(p.get("oldemail"));
			if (a == null || !a.password.equals(p.get("oldpss"))) return "INCORRECT";
			String email = p.get("newemail"), pss = p.get("newpss");
			if (email == null || email.trim().length() == 0 || pss == null || pss.trim().length() == 0) return "EMPTY";
			if (!email.equals(a.email) && accounts.containsKey(email)) return "EXISTS";
			accounts.remove(a.email);
			a.email = email;
			a.password = pss;
			accounts.put(a.email, a);
			return "SUCCESSFUL\n" + a.contId + "\n" + a.email + "\n" + a.password;
		}
		if (action.equals("sendLoginInfo")) return accounts.containsKey(p.get("email")) ? "SUCCESSFUL\n" : "INCORRECT";
		if (action.equals("getGroupList")) return list(groups);
		if (action.equals("getCatList")) {
			Map<String, String> cats = groupCategories.get(p.get("groupId"));
			return cats == null ? "FAILED\nunknown group" : list(cats);
		}
		if (action.equals("downloadRecipeIndex")) return "SUCCESSFUL\n" + index(-1);
		if (action.equals("updateRecipeIndex")) return "SUCCESSFUL\n" + index(Integer.parseInt(p.get("modCount")));
		if (action.equals("getRecipe")) {
			StoredRecipe r = recipes.get(p.get("recId"));
			return r == null ? "FAILED\nno such recipe" : "SUCCESSFUL\n" + r.xml;
		}
		if (action.equals("isTermsAccepted")) {
			Account a = login(p);
			return a == null ? "INCORRECT" : (a.termsAccepted ? "YES" : "NO");
		}
		if (action.equals("acceptTerms")) {
			Account a = login(p);
			if (a == null) return "INCORRECT";
			a.termsAccepted = true;
			return "SUCCESSFUL\n";
		}
		if (action.equals("uploadRecipe")) return upload(p);
		if (action.equals("getMyRecipes") || action.equals("getMyFavorites")) {
			Account a = login(p);
			if (a == null) return "INCORRECT";
			StringBuffer b = new StringBuffer("SUCCESSFUL\n");
			for (StoredRecipe r : recipes.values())
				if (action.equals("getMyRecipes") ? r.contId == a.contId : a.votes.contains(r.recId)) b.append(r.recId).append('\n');
			return b.toString();
		}
		if (action.equals("voteForRecipe")) {
			Account a = login(p);
			if (a == null) return "INCORRECT";
			StoredRecipe r = recipes.get(p.get("recId"));
			if (r == null) return "FAILED\nThis recipe is not in the database.";
			if (!a.votes.add(r.recId)) return "ALREADY_VOTED\nYou already voted for this recipe.";
			r.voteCount++;
			return "SUCCESSFUL\nThank you: the recipe has " + r.voteCount + " vote(s).";
		}
		if (action.equals("deleteFromDatabase")) {
			Account a = login(p);
			if (a == null) return "INCORRECT";
			StoredRecipe r = recipes.get(p.get("recId"));
			if (r == null || r.contId != a.contId) return "ERROR\nnot the owner";
			recipes.remove(r.recId);
			deleted.put(r.recId, ++modCount);
			return "SUCCESSFUL\n";
		}
		if (action.equals("getLocalCat") || action.equals("getRecipeCatIds")) {
			StoredRecipe r = recipes.get(p.get("recId"));
			if (r == null) return "NEW";
			if (action.equals("getLocalCat")) return "SUCCESSFUL\n" + r.category;
			String[] ids = r.catIds.length() == 0 ? new String[0] : r.catIds.split(",");
			StringBuffer b = new StringBuffer("SUCCESSFUL\n" + ids.length + "\n");
			for (int i = 0; i < ids.length; i++) b.append(ids[i]).append('\n');
			return b.toString();
		}
		if (action.equals("sync")) return sync(p.get("request"));
		return "FAILED\nunknown action " + action;
	}

	private String account(String action, Map<String, String> p) {
		String email = p.get("email"), pss = p.get("pss");
		if (email == null || email.trim().length() == 0 || pss == null || pss.trim().length() == 0) return "EMPTY";
		Account a = accounts.get(email);
		if (action.equals("createAccount")) {
			if (a != null) return "EXISTS";
			a = new Account();
			a.contId = nextContId++;
			a.email = email;
			a.password = pss;
			accounts.put(email, a);
		} else if (a == null || !a.password.equals(pss)) {
			return "INCORRECT";
		}
		return "SUCCESSFUL\n" + a.contId + "\n" + a.email + "\n" + a.password;
	}

	private static String list(Map<String, String> m) {
		StringBuffer b = new StringBuffer("SUCCESSFUL\n" + m.size() + "\n");
		for (Map.Entry<String, String> e : m.entrySet()) b.append(e.getKey()).append('\t').append(e.getValue()).append('\n');
		return b.toString();
	}

	private String categoryName(String catId) {
		for (Map<String, String> m : groupCategories.values())
			if (m.containsKey(catId)) return m.get(catId);
		return "";
	}

	private String upload(Map<String, String> p) throws Exception {
		Account a = login(p);
		if (a == null) return "INCORRECT";
		String xml = p.get("recipe");
		if (xml == null) return "ERROR\nno recipe";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		String title = text(doc, "RecipeTitle");
		if (title.length() == 0) return "ERROR\nthe recipe has no title";
		StoredRecipe r = null;
		if ("true".equals(p.get("isUpdate")) && p.get("recId") != null) r = recipes.get(p.get("recId"));
		if (r == null) {
			r = new StoredRecipe();
			r.recId = String.valueOf(nextRecId++);
			r.contId = a.contId;
		}
		r.title = title;
		r.catIds = p.get("catId") == null ? "" : p.get("catId");
		String cat = text(doc, "Category");
		if (cat.length() == 0 && r.catIds.length() > 0) cat = categoryName(r.catIds.split(",")[0]);
		r.category = cat;
		try { r.nbPersons = Integer.parseInt(text(doc, "NbPersons")); } catch (NumberFormatException e) { r.nbPersons = 0; }
		r.locale = p.get("DBLocale") == null ? "en" : p.get("DBLocale");
		r.xml = xml;
		r.modCount = ++modCount;
		recipes.put(r.recId, r);
		return "SUCCESSFUL\n" + r.recId + "\n" + r.title + "\n";
	}

	private static String text(Document doc, String tag) {
		NodeList l = doc.getElementsByTagName(tag);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
	}

	private static String esc(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	// the recipe index (all recipes, or those changed after the given modification count)
	private String index(int since) {
		StringBuffer b = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Index date=\"" + System.currentTimeMillis()
				+ "\" modCount=\"" + modCount + "\">\n");
		for (StoredRecipe r : recipes.values()) {
			if (r.modCount <= since) continue;
			b.append("<Recipe recId=\"" + esc(r.recId) + "\" contId=\"" + r.contId + "\" catIds=\"" + esc(r.catIds)
					+ "\" hasPicture=\"0\" nbPersons=\"" + r.nbPersons + "\" modCount=\"" + r.modCount + "\" locale=\""
					+ esc(r.locale) + "\">");
			b.append("<Title>" + esc(r.title) + "</Title><Category>" + esc(r.category) + "</Category><UploadSource>1</UploadSource></Recipe>\n");
		}
		for (Map.Entry<String, Integer> e : deleted.entrySet())
			if (e.getValue().intValue() > since) b.append("<DeletedRecipe recId=\"" + esc(e.getKey()) + "\"/>\n");
		b.append("</Index>\n");
		return b.toString();
	}

	// ------------------------------------------------------------------ shared supermarkets

	private static String result(String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Result>" + content + "</Result>\n";
	}

	private static final String[] SEARCH_FIELDS = { "name", "city", "zip", "state" };

	private String supermarkets(Map<String, String> p) {
		Account a = null;
		for (Account x : accounts.values())
			if (String.valueOf(x.contId).equals(p.get("contId")) && x.password.equals(p.get("p"))) a = x;
		if (a == null) return result("<Message>Unknown account or wrong password.</Message>");
		String action = p.get("action");
		if ("upload".equals(action)) {
			// a supermarket shared again by the same account replaces its earlier copy
			String id = null;
			for (Map.Entry<String, Map<String, String>> e : supermarkets.entrySet())
				if (e.getValue().get("contId").equals(p.get("contId")) && e.getValue().get("localSupId").equals(p.get("localSupId"))) id = e.getKey();
			if (id == null) id = String.valueOf(supermarkets.size() + 1);
			p.put("downloads", "0");
			supermarkets.put(id, p);
			return result("<Message>" + esc("The supermarket " + p.get("name") + " is shared.") + "</Message>");
		}
		if ("search".equals(action)) {
			String field = SEARCH_FIELDS[Integer.parseInt(p.get("searchType"))], search = p.get("search").toLowerCase();
			StringBuffer b = new StringBuffer("<SearchResults>");
			for (Map.Entry<String, Map<String, String>> e : supermarkets.entrySet()) {
				Map<String, String> m = e.getValue();
				if (!m.get("country").equals(p.get("country")) || !m.get(field).toLowerCase().contains(search)) continue;
				b.append("<SupermarketSet id=\"" + esc(e.getKey()) + "\"><Name>" + esc(m.get("name")) + "</Name><Description>" + esc(m.get("description"))
						+ "</Description><Address>" + esc(m.get("address")) + "</Address><City>" + esc(m.get("city")) + "</City><Zip>" + esc(m.get("zip"))
						+ "</Zip><State>" + esc(m.get("state")) + "</State><Country>" + esc(m.get("country")) + "</Country><Locale>" + esc(m.get("SLLocale"))
						+ "</Locale><DownloadCount>" + m.get("downloads") + "</DownloadCount></SupermarketSet>");
			}
			return result(b + "</SearchResults>");
		}
		if ("download".equals(action)) {
			Map<String, String> m = supermarkets.get(p.get("supId"));
			if (m == null) return result("<Message>This supermarket is not shared any more.</Message>");
			m.put("downloads", String.valueOf(Integer.parseInt(m.get("downloads")) + 1));
			return result("<Value>" + esc(m.get("data")) + "</Value>");
		}
		return result("<Message>" + esc("unknown action " + action) + "</Message>");
	}

	// ------------------------------------------------------------------ cookbook sync

	private static Element child(Element e, String name) {
		NodeList l = e.getElementsByTagName(name);
		return l.getLength() == 0 ? null : (Element) l.item(0);
	}

	private static String childText(Element e, String name) {
		Element c = child(e, name);
		return c == null ? null : c.getTextContent();
	}

	private String sync(String request) throws Exception {
		if (request == null) return reply("FAILED", "no request", "");
		Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(request))).getDocumentElement();
		String command = childText(req, "command");
		String syncId = childText(req, "sync_id");
		String pss = childText(req, "pss");
		String compId = childText(req, "comp_id");
		String computerName = childText(req, "computer_name");
		SyncAccount account = syncId == null ? null : syncAccounts.get(syncId);
		boolean known = !"createAccount".equals(command) && account != null && account.password.equals(pss);
		// the online account the copy is signed in to: its sync account, which another copy signed in
		// to it joins as a new computer
		Account owner = accounts.get(childText(req, "email"));
		if (owner != null && !owner.password.equals(childText(req, "email_pss"))) return reply("FAILED", "wrong password of the online account", "");
		if (owner != null && owner.sync == null && known) owner.sync = account;
		boolean joined = owner != null && owner.sync != null && owner.sync != account;
		if (joined) account = owner.sync;
		else if (!known && ("createAccount".equals(command) || syncId == null)) {
			account = new SyncAccount();
			account.syncId = "S" + (nextSyncId++);
			account.password = Long.toHexString(Double.doubleToLongBits(Math.random()));
			syncAccounts.put(account.syncId, account);
			if (owner != null) owner.sync = account;
			joined = true;
		} else if (!known) return reply("FAILED", "unknown sync account or wrong password", "");
		if (joined || !account.computers.containsKey(compId)) {
			compId = account.syncId + "-C" + (account.computers.size() + 1);
			account.computers.put(compId, computerName == null ? "computer" : computerName);
		}
		String saved = !joined ? "" : "<save_account><account_syncid>" + esc(account.syncId) + "</account_syncid><account_password>"
				+ esc(account.password) + "</account_password><account_compid>" + esc(compId) + "</account_compid></save_account>";
		if ("createAccount".equals(command)) return reply("SUCCESSFUL", null, saved);
		// take the records the client sends
		Element recordsEl = child(req, "records");
		List<SyncRecordData> sent = new ArrayList<SyncRecordData>();
		if (recordsEl != null) {
			NodeList recs = recordsEl.getElementsByTagName("record");
			for (int i = 0; i < recs.getLength(); i++) {
				Element re = (Element) recs.item(i);
				String id = childText(re, "record_id");
				SyncRecordData rd = account.records.get(id);
				if (rd == null) {
					rd = new SyncRecordData();
					rd.id = id;
					account.records.put(id, rd);
				}
				rd.name = childText(re, "record_name");
				rd.displayName = childText(re, "record_display_name");
				rd.type = childText(re, "record_type");
				sent.add(rd);
				NodeList items = re.getElementsByTagName("item");
				for (int j = 0; j < items.getLength(); j++) {
					Element it = (Element) items.item(j);
					String name = childText(it, "item_name");
					SyncItem si = rd.items.get(name);
					if (si == null) {
						si = new SyncItem();
						si.creatorCompId = compId;
						rd.items.put(name, si);
					}
					si.data = childText(it, "item_data");
					si.modCompId = compId;
					si.seenBy.clear();
					si.seenBy.add(compId);
				}
				NodeList dels = re.getElementsByTagName("deleted_item");
				for (int j = 0; j < dels.getLength(); j++) rd.items.remove(childText((Element) dels.item(j), "deleted_item_name"));
			}
		}
		account.syncNb++;
		// the reply: the computers of the account, the records and their items as they are now
		StringBuffer b = new StringBuffer(saved);
		for (Map.Entry<String, String> c : account.computers.entrySet())
			b.append("<computer><computer_id>" + esc(c.getKey()) + "</computer_id><computer_name>" + esc(c.getValue()) + "</computer_name></computer>");
		b.append("<sync>");
		for (SyncRecordData rd : account.records.values()) b.append(recordXml(rd, null, null));
		b.append("</sync>");
		b.append("<sync_back syncNb=\"" + account.syncNb + "\">");
		for (Iterator<SyncRecordData> it = sent.iterator(); it.hasNext();) b.append(recordXml(it.next(), compId, ""));
		b.append("</sync_back>");
		// records the client did not send (another computer's): it adds them, then sends the request again for their
		// items; each record is offered once to a computer, so one it does not take asks no further round
		boolean again = false;
		for (SyncRecordData rd : account.records.values()) if (!sent.contains(rd) && rd.offeredTo.add(compId)) again = true;
		if (again) b.append("<callback/>");
		return reply("SUCCESSFUL", null, b.toString());
	}

	private static String recordXml(SyncRecordData rd, String compId, String withItems) {
		StringBuffer b = new StringBuffer("<record><record_id>" + esc(rd.id) + "</record_id><record_name>" + esc(rd.name)
				+ "</record_name><record_display_name>" + esc(rd.displayName) + "</record_display_name><record_type>" + esc(rd.type)
				+ "</record_type><record_sync>1</record_sync><record_index>");
		if (withItems != null) {
			for (Map.Entry<String, SyncItem> e : rd.items.entrySet()) {
				SyncItem si = e.getValue();
				// the data only to the computers that do not have this version yet; the name to all
				b.append("<item isCreator=\"" + (compId.equals(si.creatorCompId) ? "1" : "0") + "\" modCompId=\"" + esc(si.modCompId) + "\"><item_name>"
						+ esc(e.getKey()) + "</item_name>" + (si.seenBy.add(compId) ? "<item_data>" + esc(si.data) + "</item_data>" : "") + "</item>");
			}
		}
		b.append("</record_index></record>");
		return b.toString();
	}

	private static String reply(String status, String message, String steps) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<reply><status>" + status + "</status>"
				+ (message == null ? "" : "<status_message>" + esc(message) + "</status_message>") + steps + "</reply>\n";
	}

	// the recipes, error reports and paths asked for, for looking at them from a test or a debugger
	public synchronized int getRecipeCount() {
		return recipes.size();
	}

	public synchronized List<String> getErrorReports() {
		return new ArrayList<String>(errorReports);
	}

	public synchronized List<String> getRequestedPaths() {
		return new ArrayList<String>(paths);
	}
}
