package norrirex.shoppinglist;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * The synchronization session: keeps the sync account and the list of synchronized records
 * (in the Sync folder of the data folder), sends the records to the server and runs the steps
 * of the server's reply (parsed by ReplyParser) against itself.
 */
public class SyncManager {
	static boolean actionTracing = false;
	static boolean commTracing = false;

	Vector<RecordData> records = new Vector<RecordData>();
	String syncId = null;
	String password = null;
	String compId = null;

	private Hashtable computers = new Hashtable();
	private Hashtable parameters = new Hashtable();
	private Vector failedRecords = new Vector();
	private String lastCommand = null;
	private String replyResult = null;
	private Vector replyData = null;
	private int maxRecordCount = 6;

	public SyncManager() {
		loadState();
	}

	// ------------------------------------------------------------ static helpers

	public static File getSyncDir() {
		File dir = new File(Messages.getDataFolderPath(), "Sync");
		if (!dir.exists()) dir.mkdirs();
		return dir;
	}

	public static void toggleActionTracing(boolean showMessage) {
		actionTracing = !actionTracing;
		SyncRecord.toggleTracing(showMessage);
	}

	public static void toggleCommTracking(boolean showMessage) {
		commTracing = !commTracing;
		System.out.println((commTracing ? "start" : "stop") + " tracing synchronization messages");
		if (showMessage)
			AppUtils.showMessage((commTracing ? "Start" : "Stop") + " tracing synchronization messages");
	}

	public static ActionResult errorResult(Exception e) {
		return new ActionResult(-1, Messages.getMessage("internalErrorSynchronizingMss") + e.getMessage());
	}

	// ------------------------------------------------------------ saved state

	File getStateFile() {
		return new File(getSyncDir(), "sync.xml");
	}

	File getUndoFile() {
		return new File(getSyncDir(), "undo.zip");
	}

	void loadState() {
		File f = getStateFile();
		if (!f.exists()) return;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			InputStream in = new FileInputStream(f);
			try {
				factory.newSAXParser().parse(new InputSource(new java.io.InputStreamReader(in, "UTF-8")), new SyncXmlHandler(this));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void saveState() {
		try {
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getStateFile()), "UTF-8"));
			bw.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<sync_state>\n");
			if (syncId != null) bw.write("<sync_id>" + AppUtils.escapeXml(syncId) + "</sync_id>\n");
			if (password != null) bw.write("<pss>" + AppUtils.escapeXml(password) + "</pss>\n");
			if (compId != null) bw.write("<comp_id>" + AppUtils.escapeXml(compId) + "</comp_id>\n");
			bw.write("<record_list>\n");
			for (int i = 0; i < records.size(); i++) writeRecordData(bw, records.get(i));
			bw.write("</record_list>\n</sync_state>\n");
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void writeRecordData(BufferedWriter bw, RecordData r) throws IOException {
		bw.write("<record>");
		bw.write("<record_id>" + AppUtils.escapeXml(r.getRecordId()) + "</record_id>");
		bw.write("<record_name>" + AppUtils.escapeXml(r.getName()) + "</record_name>");
		bw.write("<record_display_name>" + AppUtils.escapeXml(r.getDisplayName()) + "</record_display_name>");
		bw.write("<record_type>" + r.getType() + "</record_type>");
		bw.write("<record_is_public>" + (r.isSynced() ? "1" : "0") + "</record_is_public>");
		bw.write("<record_sync>" + (r.isSyncFlag() ? "1" : "0") + "</record_sync>");
		bw.write("</record>\n");
	}

	// ------------------------------------------------------------ account

	public void saveAccount(String newSyncId, String newPassword, String newCompId) {
		syncId = newSyncId;
		password = newPassword;
		compId = newCompId;
		saveState();
	}

	public boolean checkAccount() {
		if (syncId != null) return true;
		ActionResult result = sendRequest("createAccount", false);
		if (result.isFailure()) showFailure(result);
		return syncId != null;
	}

	public void clearAccount() {
		syncId = null;
		password = null;
		compId = null;
		records.removeAllElements();
		saveState();
	}

	public boolean disableSync() {
		ShoppingList.setPreference("syncEnabled", "false");
		ShoppingList.savePreferences();
		return true;
	}

	public void setUpSync() {
		for (int i = 0; i < records.size(); i++) {
			try {
				RecordRegistry.openRecord(records.get(i), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ------------------------------------------------------------ records

	public RecordData[] getSyncedCookbooks() {
		return getRecordsOfType(2);
	}

	public RecordData[] getTemplateRecords() {
		return getRecordsOfType(0);
	}

	private RecordData[] getRecordsOfType(int type) {
		Vector found = new Vector();
		for (int i = 0; i < records.size(); i++)
			if (records.get(i).getType() == type) found.add(records.get(i));
		return (RecordData[]) found.toArray(new RecordData[found.size()]);
	}

	public int getMaxRecordCount() {
		return maxRecordCount;
	}

	// a new record id, unique for this computer
	public String getSenderId() {
		return (compId == null ? "local" : compId) + "-" + System.currentTimeMillis();
	}

	public boolean addRecord(RecordData record) {
		records.add(record);
		saveState();
		return true;
	}

	public boolean removeRecord(String recordId) {
		RecordData r = findRecord(recordId);
		if (r == null) return false;
		records.remove(r);
		RecordRegistry.unregister(recordId);
		saveState();
		return true;
	}

	public boolean changeRecordOption(String recordId, boolean isPublic) {
		RecordData r = findRecord(recordId);
		if (r == null) return false;
		r.setSynced(isPublic);
		saveState();
		return true;
	}

	public boolean isSynchronized(String name) {
		for (int i = 0; i < records.size(); i++)
			if (records.get(i).getName().equals(name)) return true;
		return false;
	}

	RecordData findRecord(String recordId) {
		for (int i = 0; i < records.size(); i++)
			if (records.get(i).getRecordId().equals(recordId)) return records.get(i);
		return null;
	}

	public void reportFailure(String recordId) {
		if (!failedRecords.contains(recordId)) failedRecords.add(recordId);
	}

	public void cancelSync(String recordId) {
		reportFailure(recordId);
	}

	public void addComputer(String id, String name) {
		computers.put(id, name);
	}

	public String getComputerName(String id) {
		if (id == null || !computers.containsKey(id)) return "";
		return (String) computers.get(id);
	}

	public String getVersionName(String id) {
		if (id == null) return null;
		return (String) computers.get(id);
	}

	// ------------------------------------------------------------ running a sync

	public boolean doSync() {
		return runSync("sync", true);
	}

	// quick sync: the records are sent without their items and the server sends its data back
	public boolean resetSync() {
		return runSync("sync", false);
	}

	private boolean runSync(String command, boolean withItems) {
		if (!checkAccount()) return false;
		failedRecords.removeAllElements();
		ZipOutputStream undoStream = null;
		Vector backupEntries = new Vector();
		Hashtable backupFiles = new Hashtable();
		Vector filesToDelete = new Vector();
		try {
			undoStream = new ZipOutputStream(new FileOutputStream(getUndoFile()));
			for (int i = 0; i < records.size(); i++) {
				SyncRecord record = RecordRegistry.openRecord(records.get(i), false);
				record.beginUndoTracking(backupEntries, backupFiles, filesToDelete, undoStream);
			}
			ActionResult result = sendRequest(command, withItems);
			for (int i = 0; i < records.size(); i++) {
				SyncRecord record = RecordRegistry.openRecord(records.get(i), false);
				record.endUndoTracking();
				if (result.isSuccess() && !failedRecords.contains(record.recordId)) record.finishSync();
			}
			// the paths of the files that undo must delete
			undoStream.putNextEntry(new ZipEntry("deleted.txt"));
			StringBuffer deleted = new StringBuffer();
			for (int i = 0; i < filesToDelete.size(); i++) deleted.append(((File) filesToDelete.get(i)).getPath()).append('\n');
			for (Enumeration e = backupFiles.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				deleted.append("=").append(key).append('\t').append(((File) backupFiles.get(key)).getPath()).append('\n');
			}
			undoStream.write(deleted.toString().getBytes("UTF-8"));
			undoStream.closeEntry();
			undoStream.close();
			undoStream = null;
			saveState();
			if (result.isFailure()) {
				showFailure(result);
				return false;
			}
			return failedRecords.isEmpty();
		} catch (Exception e) {
			e.printStackTrace();
			showFailure(errorResult(e));
			return false;
		} finally {
			if (undoStream != null) try { undoStream.close(); } catch (IOException ignored) {}
		}
	}

	public boolean hasUndoFiles() {
		return getUndoFile().exists();
	}

	// puts back the files the last sync changed, and deletes the files it created
	public boolean undoSync() {
		File undo = getUndoFile();
		if (!undo.exists()) return false;
		try {
			Hashtable contents = new Hashtable();
			String index = "";
			ZipInputStream zin = new ZipInputStream(new FileInputStream(undo));
			for (ZipEntry entry = zin.getNextEntry(); entry != null; entry = zin.getNextEntry()) {
				java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n = zin.read(buffer); n > 0; n = zin.read(buffer)) bytes.write(buffer, 0, n);
				if (entry.getName().equals("deleted.txt")) index = bytes.toString("UTF-8");
				else contents.put(entry.getName(), bytes.toByteArray());
			}
			zin.close();
			String[] lines = index.split("\n");
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i];
				if (line.length() == 0) continue;
				if (line.startsWith("=")) {
					int tab = line.indexOf('\t');
					byte[] data = (byte[]) contents.get(line.substring(1, tab));
					File target = new File(line.substring(tab + 1));
					target.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(target);
					out.write(data);
					out.close();
				} else {
					new File(line).delete();
				}
			}
			undo.delete();
			for (int i = 0; i < records.size(); i++) {
				RecordRegistry.unregister(records.get(i).getRecordId());
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void showFailure(ActionResult result) {
		if (result.getCode() == -2) return; // cancelled by the user
		if (result.hasMessage())
			System.out.println("sync failed: " + result.getMessage());
		if (!java.awt.GraphicsEnvironment.isHeadless() && result.hasMessage())
			AppUtils.showMessage(result.getMessage());
	}

	/**
	 * Sends a request to the sync server and runs the steps of its reply.
	 */
	ActionResult sendRequest(String command, boolean withItems) {
		lastCommand = command;
		replyResult = null;
		try {
			StringWriter sw = new StringWriter();
			BufferedWriter bw = commTracing ? new LoggingWriter(sw) : new BufferedWriter(sw);
			bw.write("<request>");
			bw.newLine();
			bw.write("<command>" + AppUtils.escapeXml(command) + "</command>");
			bw.newLine();
			if (syncId != null) bw.write("<sync_id>" + AppUtils.escapeXml(syncId) + "</sync_id>");
			if (password != null) bw.write("<pss>" + AppUtils.escapeXml(password) + "</pss>");
			if (compId != null) bw.write("<comp_id>" + AppUtils.escapeXml(compId) + "</comp_id>");
			// the online account this copy is signed in to: the server answers with its sync account
			if (ShoppingList.getPreference("DBcontId") != null)
				bw.write("<email>" + AppUtils.escapeXml(ShoppingList.getPreference("DBemail")) + "</email><email_pss>"
						+ AppUtils.escapeXml(ShoppingList.getPreference("DBpassword")) + "</email_pss>");
			bw.write("<computer_name>" + AppUtils.escapeXml(getLocalComputerName()) + "</computer_name>");
			bw.newLine();
			for (Enumeration e = parameters.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				bw.write("<parameter><parameter_name>" + AppUtils.escapeXml(name) + "</parameter_name><parameter_value>"
						+ AppUtils.escapeXml((String) parameters.get(name)) + "</parameter_value></parameter>");
				bw.newLine();
			}
			if (command.equals("sync")) {
				bw.write("<records>");
				bw.newLine();
				for (int i = 0; i < records.size(); i++) {
					RecordData data = records.get(i);
					if (withItems) {
						SyncRecord record = RecordRegistry.openRecord(data, false);
						record.startSync();
						record.writeRecordXml(bw);
					} else {
						bw.write("<record><record_data><record_id>" + AppUtils.escapeXml(data.getRecordId()) + "</record_id><record_name>"
								+ AppUtils.escapeXml(data.getName()) + "</record_name><record_display_name>"
								+ AppUtils.escapeXml(data.getDisplayName()) + "</record_display_name><record_type>" + data.getType()
								+ "</record_type></record_data></record>");
						bw.newLine();
					}
				}
				bw.write("</records>");
				bw.newLine();
			}
			bw.write("</request>");
			bw.flush();
			String request = sw.toString();

			HttpClient client = new HttpClient();
			String status = client.fetchWithData(ServerUrls.getAccessUrl(),
					"action=" + URLEncoder.encode("sync", "UTF-8") + "&request=" + URLEncoder.encode(request, "UTF-8"));
			String reply = status + "\n" + client.getBody();

			ReplyParser parser = new ReplyParser();
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(commTracing ? new LoggingReader(new StringReader(reply)) : new StringReader(reply)), parser);
			parameters.clear();
			return parser.getReply().run(this);
		} catch (Exception e) {
			e.printStackTrace();
			return errorResult(e);
		}
	}

	private String getLocalComputerName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return System.getProperty("user.name", "computer");
		}
	}

	// ------------------------------------------------------------ reply steps

	// the server asks for the request to be sent again with the parameters collected so far
	public ActionResult callback() {
		return sendRequest(lastCommand, false);
	}

	public ActionResult addParameter(String name, String value) {
		parameters.put(name, value == null ? "" : value);
		if (name.equals("maxRecords")) {
			try { maxRecordCount = Integer.parseInt(value); } catch (NumberFormatException e) {}
		}
		return new ActionResult(0);
	}

	public ActionResult setReplyResult(String key) {
		replyResult = key;
		return new ActionResult(0);
	}

	public String getReplyResult() {
		return replyResult;
	}

	public ActionResult setReplyData(Vector items) {
		replyData = items;
		return new ActionResult(0);
	}

	public Vector getReplyData() {
		return replyData;
	}

	public ActionResult unsynchronizeRecord(String recordId) {
		RecordData r = findRecord(recordId);
		if (r != null) {
			records.remove(r);
			RecordRegistry.unregister(recordId);
			saveState();
		}
		return new ActionResult(0);
	}

	// the server lists the records of the account: the ones missing here are added
	public ActionResult syncRecords(Vector serverRecords) {
		for (Iterator it = serverRecords.iterator(); it.hasNext();) {
			RecordData data = (RecordData) it.next();
			if (findRecord(data.getRecordId()) == null) {
				try {
					RecordRegistry.createRecord(data);
					try {
						RecordRegistry.openRecord(data, false);
					} catch (DataLoadException e) {
						// a record of another computer: its data is created here
						RecordRegistry.openRecord(data, true);
					}
					records.add(data);
				} catch (Exception e) {
					e.printStackTrace();
					return errorResult(e);
				}
			}
		}
		saveState();
		return new ActionResult(0);
	}

	// the items of each record as the server has them now
	public ActionResult syncRecordList(Vector serverRecords) {
		for (Iterator it = serverRecords.iterator(); it.hasNext();) {
			RecordData data = (RecordData) it.next();
			if (failedRecords.contains(data.getRecordId())) continue;
			RecordData local = findRecord(data.getRecordId());
			if (local == null) {
				records.add(data);
				local = data;
			}
			try {
				SyncRecord record = RecordRegistry.openRecord(local, false);
				if (data.getItems() != null) record.processSyncData(data);
				record.performSync();
			} catch (Exception e) {
				e.printStackTrace();
				reportFailure(data.getRecordId());
			}
		}
		return new ActionResult(0);
	}

	public ActionResult syncBack(Vector serverRecords, String syncNumber) {
		if (syncNumber != null) parameters.put("syncNb", syncNumber);
		ActionResult result = syncRecordList(serverRecords);
		if (syncNumber != null) {
			ShoppingList.setPreference("lastSyncNb", syncNumber);
			ShoppingList.savePreferences();
		}
		return result;
	}
}
