/*
 * Keeps a sync record of four kinds of local data against a server copy: nutrition data files, the
 * default-locale template, the shopping list ("SL.xml") and supermarkets (names starting "SUP").
 * The kind of each entry is decided by its name alone. Between syncs, listener callbacks mark
 * entries as modified and save the record. startSync then compares stored base copies with the
 * current data. processServerItem merges each server entry by kind, confirmDeletions handles
 * entries gone from the server, finishSync writes new base copies, and markSyncDone drops renamed
 * leftovers. All steps share the inherited items table, several caches, and per-sync flags that
 * startSync resets.
 */
package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * One object both carries out the sync steps inherited from SyncRecord and receives the edit,
 * refresh and supermarket notifications that mark entries as locally changed between syncs.
 */
public class RecordSync extends SyncRecord implements EditListener,
		RefreshListener5, SupermarketListener {

	/**
	 * Static, so it is shared by every instance; each construction resets it to zero.
	 */
	protected static int syncCount;
	/**
	 * True from performSync until clearLocalData. It keeps listeners from being registered twice,
	 * and hasChanges reports it.
	 */
	boolean subscribed = false;
	
	/**
	 * Keyed by item name such as "SUP12.dat" and filled lazily by getSupermarket. onAfterWrite
	 * empties it; rename, delete and onAdded drop single entries so the next lookup rebuilds from
	 * current data.
	 */
	Hashtable<String, Supermarket> supermarketCache = new Hashtable<String, Supermarket>();
	/**
	 * Holds the default template loaded by getDefaultTemplate. checkTemplates and onAfterWrite
	 * reset it, and mergeTemplate replaces it with the merged tree.
	 */
	ListContext cachedTemplate = null;
	/**
	 * New names given to local nutrition files during name conflicts. removeRenamedItems drops
	 * names the merged template still uses, and markSyncDone deletes the entries and files of the
	 * rest.
	 */
	Vector<String> renamedItems = new Vector<String>();
	/**
	 * These two flags make the default template and the shopping list be backed up at most once
	 * per sync; startSync resets both.
	 */
	boolean defaultTemplateSaved = false;
	boolean shoppingListSaved = false;
	/**
	 * Item names whose supermarket file was already backed up in this sync. It stays null until
	 * startSync, so the supermarket paths that call contains on it need startSync to have run
	 * first.
	 */
	Vector<String> backedUpNames = null;

	/**
	 * Performed to invalidate the objects which are cached.
	 */
	@Override
	protected void onAfterWrite() {
		// Clearing after each write makes later lookups reload data that the write may have
		// replaced.
		supermarketCache.clear();
		cachedTemplate = null;
		renamedItems.clear();
	}

	@Override
	public boolean dataExists(RecordData data) {
		// Reports existing data for every argument; the parameter is not examined.
		return true;
	}

	@Override
	public void createRecordData(RecordData data) {
	}

	public RecordSync(RecordData data, boolean compressed)
			throws IOException, ClassNotFoundException, ShoppingListException {
		super(data, compressed);
		syncCount = 0;
		syncCount = 0;
	}

	/**
	 * A backup of the default template is performed.
	 */
	@Override
	protected void prepareSync() throws IOException {
		// The Backup folder sits inside the record directory and is created on demand; the result
		// of mkdir is not checked.
		File backupFileLocation = new File(directory, "Backup");

		if (!backupFileLocation.exists())
			backupFileLocation.mkdir();

		String recName = "T1";
		int rid = 0;

		File recordFile = new File(backupFileLocation, recName + " " + String.valueOf(rid) + ".snctem");

		// Probes "T1 0.snctem", "T1 1.snctem" and so on until a name that does not exist yet is
		// found.
		while (recordFile.exists()) {
			rid++;
			recordFile = new File(backupFileLocation, recName + " " + String.valueOf(rid) + ".snctem");
		}
		// copy default template to backup location
		File defaultTemplateFile = new File(TemplateStore.getTemplateDir(), TemplateStore.fileNameFor("1"));
		// Copies the current file of template id "1" into the backup folder under the fixed name
		// T1.snctem.
		AppUtils.copyFile(defaultTemplateFile, new File(backupFileLocation, recName + ".snctem"));
		if (tracing) {
			System.out.println("traceRecordSync -> backed up record "
					+ recName);
		}
	}

	/**
	 * Returns whether the listeners are attached.
	 */
	@Override
	public boolean hasChanges() {
		// Reports only whether the listeners are attached, not whether any entry is actually
		// modified.
		return subscribed;
	}

	/**
	 * Attach listeners in order to find out about modifications.
	 */
	@Override
	public void performSync() {
		System.out.println("sync: subscribe to template "+name);
		// The guard prevents a second registration, while subscribed is set to true on every call.
		if (!subscribed) {
			NutritionEditPane.addListener(this);
			ShoppingList.getTemplateStore().addListener(this);
			Supermarket.addListener(this);
			
		}
		subscribed = true;
	}

	/**
	 * Clear previously added listeners.
	 */
	@Override
	public void clearLocalData() {
		System.out.println("sync: unsubscribe from template "+name);
		// Removal runs even when not subscribed, so calling this twice is harmless as far as the
		// flag goes.
		NutritionEditPane.removeListener(this);
		ShoppingList.getTemplateStore().removeListener(this);
		Supermarket.removeListener(this);
		subscribed = false;

	}

	@Override
	protected boolean findUnaccountedItems(Hashtable itemsTable) {
		// reloadItems is emptied first, so it lists only what this call finds. Template names and
		// names already known locally are skipped. Shopping list and supermarket names are queued
		// for reload only when their sync preference is the string "true". Any other unknown name
		// is taken as a nutrition record absent locally and is stored with the soft flag. The
		// method always returns false.
		reloadItems.removeAllElements();

		// find stored items which exist on server
		Enumeration lie = itemsTable.keys();
		while (lie.hasMoreElements()) {
			String itemName = (String) lie.nextElement();
			if (isTemplateName(itemName)) {
				// template names kept
				continue;
			} else if (items.containsKey(itemName)) {
				continue;
			} else if (isShoppingListName(itemName)) {
				if (ShoppingList.getPreference("shoppingListSyncEnabled")
						.equals("true")) {
					reloadItems.add(itemName);
				}
			} else if (isSupermarketName(itemName)) {
				if (ShoppingList.getPreference("supermarketSyncEnabled").equals(
						"true")) {
					reloadItems.add(itemName);
				}
			} else {
				// nutrition record missing locally: mark it for deletion
				items.put(itemName, new StoredItem(itemName, StoredItem.FLAG_SOFT_CODE));
				System.out
						.println("Missing nutritional data item "
								+ itemName
								+ " has been marked for deletion");
			}
		}
		return false;
	}

	/**
	 * Perform default actions, then delete all created files.
	 */
	@Override
	public void delete2() {
		// The inherited deletion runs first. Then every file in the record directory that
		// SyncFileFilter accepts for this record is removed.
		super.delete2();
		File[] recordFiles = directory.listFiles(new SyncFileFilter(this));
		for (int i = 0; i < recordFiles.length; i++) {
			recordFiles[i].delete();
		}
	}

	/**
	 * Writes the local copies of the items which are not synchronized yet,
	 * then finishes the synchronization.
	 */
	@Override
	public void finishSync() throws IOException {
		// Only entries that are neither selected nor soft get a new base copy. For the main-locale
		// template that is the current default template; for the shopping list and supermarkets,
		// only when their sync preference is enabled. Nutrition entries write nothing here.
		// super.finishSync runs after all base copies are on disk.
		Iterator i = items.values().iterator();
		while (i.hasNext()) {
			StoredItem item = (StoredItem) i.next();
			if (isTemplate(item) && isMainLocale(item.getName())) {
				if (!item.isSelected()&&!item.isSoft()) {
					// there are non synced modifications
					writeTemplate(ShoppingList.getDefaultLocale(),
							getDefaultTemplate());
				}
			}
			else if (isShoppingListRecord(item)) {
				if (ShoppingList.getPreference("shoppingListSyncEnabled").equals("true")) {
					if (!item.isSelected()&&!item.isSoft()) {
						writeShoppingList();
					}					
				}
			} else if (isSupermarketRecord(item)) {
				if (ShoppingList.getPreference("supermarketSyncEnabled").equals("true")) {
					if (!item.isSelected()&&!item.isSoft()) {
						writeSupermarket(item.getName());
					}					
				}
			}
		}
		super.finishSync();
	}

	@Override
	public void startSync() throws IOException {
		if (tracing)
			System.out.println("traceRecordSync -> syncInit templates, default locale: "
					+ ShoppingList.getDefaultLocale().toString());
		// remove templates of other locales and mark local modifications
		checkTemplates();
		// mark local modifications of the shopping list
		checkShoppingList();
		renamedItems.clear();
		defaultTemplateSaved = false;
		shoppingListSaved = false;
		// A fresh list per sync, so each supermarket is backed up at most once in this sync.
		backedUpNames = new Vector<String>();
		super.startSync();
	}

	@Override
	public void markSyncDone() throws IOException {
		super.markSyncDone();
		// Only when conflict renames left names behind are their entries and files removed and the
		// record rewritten; otherwise the inherited result stands unchanged.
		if (renamedItems.size() > 0) {
			// now remove all files and overwrite sync record
			for (String itemName : renamedItems) {
				items.remove(itemName);
				NutritionData.deleteFiles(itemName);
			}
			saveToFile();
		}
	}

	private void checkTemplates() throws IOException {
		// Forces the comparison below to use the template freshly loaded from disk, not a tree
		// cached from an earlier sync.
		cachedTemplate = null;
		Iterator i = items.values().iterator();
		while (i.hasNext()) {
			StoredItem item = (StoredItem) i.next();
			if (isTemplate(item)) {
				// A soft template entry is left exactly as it is.
				if (item.isSoft()) {
					continue;
				}
				// A template of a locale other than the default has its stored copy for that
				// item's locale deleted. Its entry is removed through the iterator, which keeps
				// the iteration over the values valid.
				if (!isMainLocale(item.getName())) {
					// delete the template file
					Locale defaultLocale = TemplateStore.getLocaleFromName(item
							.getName());
					if (getTemplateFile(defaultLocale).exists()) {
						try {
							getTemplateFile(defaultLocale).delete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					i.remove();
					continue;
				}
				
				// With no stored base copy, the marks are cleared so finishSync writes one, and
				// prepareSync backs up the current template. A failure of that backup is only
				// printed.
				if (!(this.getTemplateFile(ShoppingList.getDefaultLocale())).exists()) {
					item.clearMarks();
					
					try {
						prepareSync();
					} catch (Exception e) {
						e.printStackTrace();
					}
					continue;
				}
				
				// compare the stored copy with the current template
				try {
					// An unchanged template, where the stored copy and the current tree are equal,
					// is marked selected; otherwise the marks are cleared. A read or parse error
					// is also treated as a local change.
					if (ListSynchronizer.treesEqual(
							readTemplate(ShoppingList.getDefaultLocale()),
							getDefaultTemplate())) {
						item.markSelected();
						if (tracing)
							System.out
									.println("traceRecordSync -> template "
											+ item.getName()
											+ " has not been locally modified");
					} else {
						item.clearMarks();
						if (tracing)
							System.out.println("traceRecordSync -> template "
									+ item.getName()
									+ " has been locally modified");
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.clearMarks();
				}
			}
		}
		// The record is saved after the scan, even when no mark changed.
		saveToFile();
	}

	private void checkShoppingList() throws IOException {
		// Only the "SL.xml" entry is examined. When it is absent, nothing happens and the record
		// is not saved.
		StoredItem item = (StoredItem) items.get("SL.xml");
		if (ShoppingList.getPreference("shoppingListSyncEnabled")
				.equals("true")) {
			if (item != null) {
				// No base copy yet: the entry is marked hidden rather than compared.
				if (!getShoppingListFile().exists()) {
					item.markHidden();

				} else {
					try {
						// Compares the parsed base copy with an article map built from the live
						// shopping list. Equal means unchanged and selected; a difference clears
						// the marks; a read error marks the entry hidden.
						if (ShoppingListXml.sameEntries(readShoppingList(),
								getShoppingListItems())) {
							item.markSelected();
							if (tracing)
								System.out
										.println("traceRecordSync -> shopping list "
												+ item.getName()
												+ " has not been locally modified");
						} else {
							item.clearMarks();
							if (tracing)
								System.out.println("traceRecordSync -> shopping list "
										+ item.getName() + " has been locally modified");
						}
					} catch (Exception e) {
						e.printStackTrace();
						item.markHidden();
					}
				}
				saveToFile();
			}
		} else if (item != null) {
			// delete the file
			if (getShoppingListFile().exists()) {
				try {
					getShoppingListFile().delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			items.remove(item.getName());
			saveToFile();
		}
	}

	@Override
	protected void deleteItems(Vector items) {
		// The parameter hides the field, so this.items below is the record table. Supermarkets
		// also lose their local data, with a backup, through deleteSupermarket; other kinds only
		// lose their record entry.
		Iterator oi = items.iterator();
		while (oi.hasNext()) {
			StoredItem item = (StoredItem) oi.next();
			if (isSupermarketRecord(item)) {
				deleteSupermarket(item.getName());
			}
			this.items.remove(item.getName());

		}
	}

	/**
	 * Gives a new local name to an item in order to resolve a name conflict.
	 * Returns null for templates and the shopping list.
	 */
	@Override
	protected String resolveItemName(String itemName) throws IOException {
		// Null tells the caller that templates and the shopping list are never renamed.
		// Supermarkets are renamed as objects, and the new data file name is returned; nutrition
		// files get a new code.
		if (isShoppingListName(itemName) || isTemplateName(itemName)) {
			return null;
		}
		if (isSupermarketName(itemName)) {
			return Supermarket.getDataFileName(Supermarket
					.renameSupermarket(getSupermarket(itemName)));
		} else {
			return NutritionData.renameToNewCode(itemName);
		}
	}

	private ListContext getShoppingList() {
		return ShoppingList.getTemplateStore().getShoppingList();
	}

	private Hashtable getShoppingListItems() {
		// A new article map is built from the live shopping list tree on every call, so it always
		// reflects the current list.
		return ShoppingListXml.buildArticleMap(getShoppingList());
	}

	/**
	 * Read from disk only if needed.
	 * 
	 */
	final ListContext getDefaultTemplate() {
		// The template "1" is loaded only on the first call. On failure the error is printed and
		// null returned, and the cache stays null, so the next call tries again.
		try {
			if (cachedTemplate == null) {
				cachedTemplate = TemplateStore.load("1").getTemplate();
			}
			return cachedTemplate;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	private Supermarket getSupermarket(String itemName) {
		// The supermarket id is cut from the item name, for example "SUP12.dat" gives "12". When
		// loading throws an IOException, null is returned and nothing is cached, so a later call
		// retries. Callers get the shared cached instance, and changes made to it are what later
		// saves write.
		if (!supermarketCache.containsKey(itemName)) {
			try {
				Supermarket sou = new Supermarket(getSupermarketId(itemName),getShoppingList(), false);
				supermarketCache.put(itemName, sou);
			} catch (IOException exception) {
				exception.printStackTrace();
				return null;
			}
		}
		return supermarketCache.get(itemName);
	}

	private void mergeShoppingList(ListContext itemTemplate,
			Vector rawRenamed, Vector cookedRenamed) throws IOException {
		ShoppingListPanel sm = ShoppingList.getTemplateStore();
		// Before the first change in a sync, the default template file is backed up under its
		// locale file name.
		if (!defaultTemplateSaved) {
			backupFile(TemplateStore
					.localeFileName("1", ShoppingList.getDefaultLocale()),
					new File(TemplateStore.getTemplateDir(), TemplateStore
							.fileNameFor("1")));
				defaultTemplateSaved = true;
		}
		if (!shoppingListSaved) {
			// autoSave runs before the backup so the backed-up SL.xml holds the current list
			// state.
			sm.autoSave();
			backupFile("SL.xml", ShoppingListDocument.defaultFile());
				shoppingListSaved = true;
		}
		Hashtable slItems = getShoppingListItems();
		// Article ids in the current shopping list map are remapped using the id pairs collected
		// by the template merge. The map is then applied onto the new template tree, so the list's
		// contents move onto the merged tree.
		boolean recordModified = ShoppingListXml.remapIds(slItems, rawRenamed,
				cookedRenamed);
		ShoppingListXml.applyToTree(itemTemplate, slItems);
		// When remapIds reports a change, the shopping list entry's marks are cleared so it counts
		// as locally modified.
		if (recordModified) {
			StoredItem slItem = (StoredItem) items.get("SL.xml");
			if (slItem != null)
				slItem.clearMarks();
		}
		// The merged tree becomes the live shopping list, the shop is saved, and listeners are
		// notified last.
		itemTemplate.refreshAll();
		sm.setShoppingList(itemTemplate);
		sm.getDocument().getShop().save();
		sm.notifyListenersBeforeChange();
	}

	protected File getTemplateFile(Locale l) {
		// The base copy is "<localeBaseName>.dat" in the record directory, one file per locale.
		return new File(directory, TemplateStore.localeBaseName("1", l)
				+ ".dat");
	}

	public File getShoppingListFile() {
		return new File(directory, "SL.xml");
	}

	public File getSupermarketFile(String itemName) {
		// For example "SUP12.dat" maps to SUP12.xml in the record directory. The argument must be
		// an item name, not a bare id.
		return new File(directory, "SUP" + getSupermarketId(itemName)
				+ ".xml");
	}

	protected void writeTemplate(Locale l, ListContext source)
			throws IOException {
		BufferedWriter writer = null;
		try {
			File destinationFile = getTemplateFile(l);

			// The base copy is written as UTF-8 and overwrites any existing file; the writer is
			// closed in finally even when writing fails.
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(destinationFile), "UTF-8"));

			String writeContent = source.toXmlString();
			writer.write(writeContent, 0, writeContent.length());
			writer.flush();
		} finally {
			if (writer != null)
				writer.close();
		}
	}

	protected void writeShoppingList() throws IOException {
		BufferedWriter writer = null;
		try {
			File destinationFile = getShoppingListFile();

			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(destinationFile), "UTF-8"));

			// The base copy is built from the live shopping list tree and its article map.
			String writeContent = ShoppingListXml.toXmlString(
					getShoppingList(), getShoppingListItems());
			writer.write(writeContent, 0, writeContent.length());
			writer.flush();
		} finally {
			if (writer != null)
				writer.close();
		}
	}

	protected void writeSupermarket(String id) throws IOException {
		BufferedWriter writer = null;
		try {
			File destinationFile = getSupermarketFile(id);

			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(destinationFile), "UTF-8"));

			// A fresh Supermarket is built from current data rather than the cached one, so the
			// base copy matches what is on disk. The argument is an item name, which
			// getSupermarketFile and getSupermarketId both parse.
			String writeContent = new Supermarket(getSupermarketId(id),getShoppingList(), false).toXml(true);
			writer.write(writeContent, 0, writeContent.length());
			writer.flush();
		} finally {
			if (writer != null)
				writer.close();
		}
	}

	// read functions, raw read without any processing
	protected ListContext readTemplate(Locale l) throws IOException,
			ParserConfigurationException, SAXException {
		File sourceFile = getTemplateFile(l);
		if (sourceFile.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(sourceFile), "UTF-8"));
				StringBuffer templateData = new StringBuffer();
				// The file is read line by line and each line is re-ended with "\n", so original
				// line endings are normalized before parsing.
				String line = reader.readLine();
				while (line != null) {
					templateData.append(line + "\n");
					line = reader.readLine();
				}
				// parseXml returns an array whose first element is the tree; mergeTemplate also
				// reads elements 1 and 2 as maximum ids.
				ListContext result = (ListContext) ListContext
						.parseXml(templateData.toString())[0];
				return result;
			} finally {
				if (reader != null)
					reader.close();
			}
		}
		// Null means no base copy exists, which mergeTemplate treats as a first-time merge.
		return null;
	}

	protected Supermarket readSupermarket(String id) throws IOException {
		File sourceFile = getSupermarketFile(id);
		if (sourceFile.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(sourceFile), "UTF-8"));
				StringBuffer supermarketData = new StringBuffer();
				String line = reader.readLine();
				while (line != null) {
					supermarketData.append(line + "\n");
					line = reader.readLine();
				}
				Supermarket result = Supermarket.fromXml(getShoppingList(), supermarketData
						.toString(), false,false);
				return result;
			} finally {
				if (reader != null)
					reader.close();
			}
		}
		// Null means no base copy exists; syncSupermarket then compares against the cached
		// supermarket instead.
		return null;
	}

	protected Hashtable readShoppingList() throws IOException {
		File sourceFile = getShoppingListFile();
		if (sourceFile.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(sourceFile), "UTF-8"));
				StringBuffer slData = new StringBuffer();
				String line = reader.readLine();
				while (line != null) {
					slData.append(line + "\n");
					line = reader.readLine();
				}
				Hashtable result = ShoppingListXml.fromXml(slData.toString());
				return result;
			} finally {
				reader.close();
			}
		}
		// A missing base copy yields an empty table, so a three-way merge treats the base as
		// empty.
		return new Hashtable();
	}

	@Override
	public Iterator getItemIterator(Vector items) {
		// Builds the processing order from five passes: nutrition data first, then the main-locale
		// template, other templates, supermarkets, and the shopping list last. For example,
		// entries SL.xml, SUP3.dat, a main template and a nutrition file N45 come out as N45, the
		// template, SUP3.dat, SL.xml.
		Vector orderedItems = new Vector();
		// add nutritional data
		Iterator i = items.iterator();
		while (i.hasNext()) {
			StoredItem item = (StoredItem) i.next();
			if (isTemplate(item) || isShoppingListRecord(item)
					|| isSupermarketRecord(item))
				continue;
			orderedItems.add(item);
		}
		StoredItem mainTemplate = null;
		i = items.iterator();
		while (i.hasNext()) {
			StoredItem item = (StoredItem) i.next();
			// If several main-locale templates exist, the last one found counts as main and the
			// others are added with the remaining templates.
			if (isTemplate(item) && isMainLocale(item.getName())) {
				mainTemplate = item;
			}
		}
		// add main template
		if (mainTemplate != null)
			orderedItems.add(mainTemplate);
		i = items.iterator();
		while (i.hasNext()) {
			StoredItem item = (StoredItem) i.next();
			if (isTemplate(item) && !item.equals(mainTemplate))
				orderedItems.add(item);
		}
		i = items.iterator();
		while (i.hasNext()) {
			StoredItem item = (StoredItem) i.next();
			if (isSupermarketRecord(item))
				orderedItems.add(item);
		}
		i = items.iterator();
		while (i.hasNext()) {
			StoredItem item = (StoredItem) i.next();
			if (isShoppingListRecord(item))
				orderedItems.add(item);
		}
		return orderedItems.iterator();
	}

	private void removeRenamedItems(ListContext renamedItemTemplate) {
		// Collects the raw and cooked quantity values of every ordinary item in the merged
		// template. The loop bounds assume that item lists follow the categories and that special
		// items follow ordinary ones. Renamed names found there are removed from renamedItems, so
		// markSyncDone keeps their files.
		if (renamedItems.size() > 0) {
			// keep the renamed items which are still referenced by the template
			Vector itemList = new Vector();
			for (int idx = 0; idx < renamedItemTemplate.getChildCount()
					- renamedItemTemplate.countItemLists(); idx++) {
				ItemCategory item = (ItemCategory) renamedItemTemplate.getChildAt(idx);
				for (int idx2 = 0; idx2 < item.getChildCount()
						- item.countSpecialItems(); idx2++) {
					ShoppingListItem ingredientItem = (ShoppingListItem) item
							.getChildAt(idx2);
					if (!itemList.contains(ingredientItem.getRawQuantity()))
						itemList.add(ingredientItem.getRawQuantity());
					if (!itemList.contains(ingredientItem.getCookedQuantity()))
						itemList.add(ingredientItem.getCookedQuantity());
				}
			}
			renamedItems.removeAll(itemList);

		}
	}

	public boolean isMainLocale(String name) {
		// The locale is parsed from the item name and compared with the application's default
		// locale.
		Locale defaultLocale = TemplateStore.getLocaleFromName(name);
		return defaultLocale.equals(ShoppingList.getDefaultLocale());
	}

	/**
	 * Merges the template on the server with the current template and the
	 * last synchronized one.
	 */
	protected void mergeTemplate(StoredItem newItem, StoredItem localItem)
			throws IOException, ParserConfigurationException, SAXException {
		// Runs only when the server sends data that is not already marked selected. Templates of
		// other locales are only traced.
		if (newItem.loadData() != null && !newItem.isSelected()) {
			if (isMainLocale(newItem.getName())) {
				// always compare default locale
				Object parseResult[] = ListContext.parseXml(newItem.loadData());
				ListContext importedTemplate = (ListContext) parseResult[0];
				String importedMaxListId = (String) parseResult[1];
				String importedMaxItemId = (String) parseResult[2];
				// The preference is raised only when the imported maximum is higher. For example,
				// an imported "120" against a stored "95" sets it to 120 and saves it, while "80"
				// leaves it alone. A parse error is printed and skipped.
				if (importedMaxListId != null) {
					// update max list id if imported level is higher
					try {
						if (Integer.parseInt(importedMaxListId) > Integer
								.parseInt(ShoppingList
										.getPreference("maxItemListId"))) {
							if (tracing)
								System.out
										.println("traceRecordSync -> update max item list id from "
												+ ShoppingList
														.getPreference("maxItemListId")
												+ " to "
												+ importedMaxListId);
							ShoppingList.setPreference("maxItemListId",
									importedMaxListId);
							ShoppingList.savePreferences();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					if (importedMaxItemId != null && Integer
							.parseInt(importedMaxItemId) > Integer
							.parseInt(ShoppingList
									.getPreference("maxItemId"))) {
							if (tracing)
								System.out
										.println("traceRecordSync -> update max item id from "
												+ ShoppingList
														.getPreference("maxItemId")
												+ " to "
												+ importedMaxItemId);
							ShoppingList.setPreference("maxItemId",
									importedMaxItemId);
							ShoppingList.savePreferences();
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ListContext currentTemplate = getDefaultTemplate();
				ListContext originalTemplate = readTemplate(ShoppingList
						.getDefaultLocale());
				
				// On a first merge, with no base copy, the bundled locale template "0" serves as
				// the base. Its id is set to 1 so it lines up with the current template.
				if (originalTemplate == null) {
					if (tracing)
						System.out
								.println("First time merging of template "
										+ newItem
												.getName()
										+ " -> compare with default template.");
					originalTemplate = TemplateStore.loadLocale("0",
							ShoppingList.getDefaultLocale()).getTemplate();
					originalTemplate.setId(1);
				}
				Vector rawRenamed = new Vector();
				Vector cookedRenamed = new Vector();
				// A three-way merge of server, current and base. It leaves the result in
				// importedTemplate and fills the id-rename vectors that the shopping list and
				// supermarkets need next.
				boolean modified = ListSynchronizer.mergeTemplates(
						importedTemplate, currentTemplate, originalTemplate,
						rawRenamed, cookedRenamed, tracing,ShoppingList.getDialogHelper().getComputerName(newItem.getNote()));
				

				
				if (tracing) {
					System.out.print("traceRecordSync -> syncItem " + name
							+ ", the templates were merged, ");
					if (modified)
						System.out.println("server data was modified.");
					else
						System.out.println("server data was not modified.");
				}
				// now change the shopping list
				mergeShoppingList(importedTemplate, rawRenamed, cookedRenamed);
				cachedTemplate = importedTemplate;
				removeRenamedItems(importedTemplate);
				// update supermarkets
				updateItemSupermarkets(cookedRenamed);
				// When the merge changed the server version, the marks are cleared so the result
				// goes back out. Otherwise the imported tree is stored as the new base copy and
				// the entry is marked as synced.
				if (modified) {
					localItem.clearMarks();
				} else {

					writeTemplate(ShoppingList.getDefaultLocale(),
							importedTemplate);
				
					localItem.markSelected();
				}
			} else {
				if (tracing)
					System.out.println("traceRecordSync -> syncItem "
							+ newItem.getName()
							+ ", locale "
							+ TemplateStore.getLocaleFromName(newItem.getName())
									.toString() + " not main, the template is ignored");
			}
		}
		
	}
	
	/**
	 * Synchronize a supermarket.
	 */
	protected void syncSupermarket(StoredItem newItem, StoredItem localItem)
			throws IOException {
		if (ShoppingList.getPreference("supermarketSyncEnabled").equals("true")) {
			// The server has a supermarket with no local entry. If a local supermarket with that
			// id exists, a hidden entry is registered so the conflict handling below compares the
			// two.
			if (localItem==null) {
				System.out.println("Supermarket item null 2");
				if (!newItem.isSelected()&&newItem.loadData()!=null) {
					if (Supermarket.exists(getSupermarketId(newItem.getName()))) {
						System.out.println("marked as sync on server - add supermarket as new");
						localItem=new StoredItem(newItem
								.getName(), StoredItem.FLAG_HIDDEN_CODE);
						items.put(newItem.getName(), localItem);						
					}
				}
				else {
					System.out.println("item sync, will be reloaded!");
				}
			}
			// must delete item before loading as it probably exists
			if (newItem.isSelected()||newItem.loadData()==null) { 
				if (localItem!=null && localItem.isHidden()) {
					System.out.println("remove local item in order to reload the supermarket!");
					items.remove(localItem.getName());
				}
			}
			
			if (newItem.loadData() != null && !newItem.isSelected()) {
				// resolve name conflicts
				Supermarket importedSupermarket = null;
				// A soft local entry, meaning one deleted locally, gives way: its entry is removed
				// and the server supermarket is handled as new.
				if (localItem!=null && localItem.isSoft()) 
				{
					if (tracing)
						System.out.println("traceRecordSync -> syncItem "
								+ name
								+ ", deleted item has name conflict with sync item: "
								+ newItem.getName());
					items.remove(newItem.getName());
					localItem=null;
				} 
				importedSupermarket = Supermarket.fromXml(getShoppingList(),
						newItem.loadData(), false,false);
				// No local counterpart: the file is tracked as new, saved, entered as selected,
				// and given a base copy.
				if (localItem==null) {
					trackFile(newItem.getName(),importedSupermarket.getFile(), true);
					importedSupermarket.save();
					StoredItem newFlagItem = new StoredItem(newItem
							.getName(), StoredItem.FLAG_SELECTED_CODE);
					items.put(newFlagItem.getName(), newFlagItem);
					writeSupermarket(newItem.getName());
					if (tracing)
						System.out.println("traceRecordSync -> syncItem "
								+ newItem.getName()
								+ ": does not exist yet locally, save as new.");
					
					
				} else {
					Supermarket cachedSupermarket = getSupermarket(newItem
							.getName());
					Supermarket baseSupermarket = readSupermarket(newItem
							.getName());
					// No base copy: an identical local supermarket is simply marked synced. A
					// different one is backed up once, renamed and tracked as a new file, and the
					// server version is saved under the original name. Shopping list items that
					// point to the server name are then redirected.
					if (baseSupermarket == null) {
						if (cachedSupermarket.equals(importedSupermarket)) {
							// no user modifications, enable supermarket sync
							localItem.markSelected();
							writeSupermarket(localItem.getName());
							if (tracing)
								System.out
										.println("traceRecordSync -> syncItem "
												+ newItem.getName()
												+ ": identical with local supermarket synchronized for the first time, mark as sync.");
						} else {
							String newSuOfCachedData;
							if (!backedUpNames.contains(localItem.getName())) {
								// backup the supermarket data
								backupFile(localItem.getName(),Supermarket.supermarketFile(getSupermarketId(localItem.getName())));
								backedUpNames.add(localItem.getName());
							}
							// give the local supermarket a new name
							supermarketCache.remove(localItem.getName());
							newSuOfCachedData = renameItem(localItem);
							trackFile(newSuOfCachedData, Supermarket.supermarketFile(getSupermarketId(newSuOfCachedData)), false);

							importedSupermarket.save();
							StoredItem newFlagItem = new StoredItem(newItem
									.getName(), StoredItem.FLAG_SELECTED_CODE);
							items.put(newFlagItem.getName(), newFlagItem);
							writeSupermarket(newItem.getName());
							if (tracing)
								System.out
										.println("traceRecordSync -> syncItem "
												+ newItem.getName()
												+ ": conflict with local supermarket, rename local to "
												+ newSuOfCachedData + " .");
							String[] oldName_newName = new String[2];
							oldName_newName[0] = newItem.getName();
							oldName_newName[1] = localItem.getName();
							renameSupermarketReferences(oldName_newName);
						}
					} else {
						// The local copy is unchanged since the last sync, so the server data
						// overwrites it after a one-time backup.
						if (localItem.isSelected()) {
							// replace cached by server
							if (!backedUpNames.contains(localItem.getName())) {
								backupFile(localItem.getName(),Supermarket.supermarketFile(getSupermarketId(localItem.getName())));
								backedUpNames.add(localItem.getName());
							}
							importedSupermarket.save();
							writeSupermarket(newItem.getName());
							if (tracing)
								System.out
										.println("traceRecordSync -> syncItem "
												+ newItem.getName()
												+ ": replaced by server data.");

						} else {
							// merge supermarkets
							Vector renamedArticles = new Vector();
							Vector assignedArticles = new Vector();
							if (!backedUpNames.contains(localItem.getName())) {
								backupFile(localItem.getName(),Supermarket.supermarketFile(getSupermarketId(localItem.getName())));
								backedUpNames.add(localItem.getName());
							}
							// A three-way merge against the stored base. assignedArticles receives
							// old and new article id pairs, which updateItemIds applies to the
							// shopping list items of this supermarket. Unless the merge changed
							// the server data, the entry is marked synced with a new base copy.
							boolean modified = SupermarketMerger
									.updateSupermarket(importedSupermarket,cachedSupermarket,baseSupermarket,
											renamedArticles,assignedArticles, tracing, ShoppingList.getDialogHelper().getComputerName(newItem.getNote()));
							importedSupermarket.save();
							updateItemIds(importedSupermarket.getId(),assignedArticles);
							
							if (!modified) {
								localItem.markSelected();
								writeSupermarket(localItem.getName());
								if (tracing)
									System.out
											.println("traceRecordSync -> syncItem "
													+ newItem.getName()
													+ ": the supermarkets were merged, server data was not modified.");
							} else {
								if (tracing)
									System.out
											.println("traceRecordSync -> synchronizing supermarket "
													+ newItem.getName()
													+ ": the supermarkets were merged, server data was modified.");
							}
						}
					}
				}

			}	
		} else {
			if (tracing)
				System.out
				.println("traceRecordSync -> syncItem "
						+ newItem.getName()
						+ " ignored as supermarket sync is disabled");
			// With supermarket sync turned off, only the record entry is dropped; the local
			// supermarket stays.
			if (localItem != null) {
				// delete the supermarket name
				items.remove(localItem.getName());
			}
		}
	}

	public void syncShoppingList(StoredItem newItem, StoredItem localItem) {
		try {
			if (ShoppingList.getPreference("shoppingListSyncEnabled")
					.equals("true")) {
				// update stored items
				if (localItem == null) {
					// The server has a list with no local entry: a hidden entry is created, which
					// routes the code below to the user prompt.
					if (!newItem.isSelected()&&newItem.loadData()!=null) {
						localItem = new StoredItem(newItem
										.getName(), StoredItem.FLAG_HIDDEN_CODE);
								items.put(newItem.getName(), localItem);						
					} 
				}
				if (newItem.loadData() != null && !newItem.isSelected()) {
					// The local list is unchanged since the last sync: the server list replaces it
					// after a one-time backup, and the base copy is rewritten.
					if (!localItem.isSoft() && !localItem.isHidden() && localItem.isSelected()) {
						if (tracing)
							System.out
									.println("traceRecordSync -> syncItem "
											+ name
											+ ", replace the unmodified local shopping list by the modified server one");
						if (!shoppingListSaved) {
							ShoppingList.getTemplateStore().autoSave();
							backupFile("SL.xml",ShoppingListDocument.defaultFile());
							shoppingListSaved = true;
						}
						Hashtable newSL = ShoppingListXml.fromXml(newItem.loadData());
						ShoppingListXml.applyToTree(getShoppingList(), newSL);
						ShoppingList.getTemplateStore().setPromptOnSave(true);
						writeShoppingList();
						localItem.markSelected();
					} else {
						// prompt user
						Object[] localData = fetchItemData(localItem);
						
						// showOptionDialog returns -1 when the dialog is closed, and otherwise the
						// button index: 0 server, 1 local, 2 merge.
						int result = askSyncChoice(
								(String) localData[0], newItem.loadData(),
								ShoppingList.getDialogHelper().getComputerName(newItem.getNote()));
						if (result == -1)
							throw new Exception(
									"Synchronization cancelled by the user");
						else if (result == 1) {
							// upload shopping list
							if (tracing)
								System.out.println("traceRecordSync -> syncItem "
										+ name
										+ ", user selected to upload the local shopping list");
							// Marked selected and then cleared, so finishSync writes a new base
							// copy and the local list is what goes up.
							localItem.markSelected();
							localItem.clearMarks();
						} else if (result == 0) {
							if (tracing)
								System.out.println("traceRecordSync -> syncItem "
										+ name
										+ ", user selected to use the shopping list on the server");
							if (!shoppingListSaved) {
								ShoppingList.getTemplateStore().autoSave();
								backupFile("SL.xml",ShoppingListDocument.defaultFile());
								shoppingListSaved = true;
							}
							// replace shopping list
							Hashtable newSL = ShoppingListXml
									.fromXml(newItem.loadData());
							ShoppingListXml.applyToTree(getShoppingList(),
									newSL);
							ShoppingList.getTemplateStore()
									.setPromptOnSave(true);
							writeShoppingList();
							localItem.markSelected();
						} else if (result == 2) {
							if (tracing) {
								System.out
										.println("traceRecordSync -> syncItem "
												+ name
												+ ", user selected to merge the local shopping list and the one on the server");
							}
							if (!shoppingListSaved) {
								ShoppingList.getTemplateStore().autoSave();
								backupFile("SL.xml",ShoppingListDocument.defaultFile());
								shoppingListSaved = true;
							}
							Hashtable newSLItems = ShoppingListXml
									.fromXml(newItem.loadData());
							// A three-way merge of server, live and base. If the result equals the
							// server list, nothing needs uploading; otherwise the marks are
							// cleared for upload.
							Hashtable resultSLItems = ShoppingListXml.merge(
									newSLItems, getShoppingListItems(),
									readShoppingList());
							ShoppingListXml.applyToTree(getShoppingList(),
									resultSLItems);
							ShoppingList.getTemplateStore()
									.setPromptOnSave(true);
							if (ShoppingListXml.sameEntries(resultSLItems,
									newSLItems))
								localItem.markSelected();
							else {
								localItem.markSelected();
								// assign record for upload
								localItem.clearMarks();
							}
						} else
							throw new Exception(
									"Synchronization cancelled by the user (unknown selection)");
					}
				} else {
					if (tracing)
						System.out.println("traceRecordSync -> syncItem "
								+ name
								+ ", the modified local shopping list will be uploaded");
					// No server data or already synced: an existing local entry is marked for
					// upload, otherwise only a trace is printed.
					if (localItem != null) {
						localItem.markSelected();
						localItem.clearMarks();
					} else {
						if (tracing)
							System.out
									.println("traceRecordSync -> syncItem "
											+ name
											+ ", the shopping list should be reloaded");
					}
				}
			} else {
				if (tracing)
					System.out
							.println("traceRecordSync -> syncItem "
									+ newItem.getName()
									+ " ignored as shopping list sync is disabled");
				if (localItem != null) {
					items.remove(localItem.getName());
				}
			}
		} catch (Throwable e) {
			// Checked exceptions, including the user-cancel exceptions above, propagate unchanged
			// although the method declares none.
			throw sneakyThrow(e);
		}
	}
	
	public int askSyncChoice(String localData, String serverData,String server) {
		String serverShoppingList = "";
		String localShoppingList = "";
		// A parse error leaves one or both texts empty instead of stopping the dialog.
		try {
			serverShoppingList = ShoppingListXml.parseXml(serverData);
			localShoppingList = ShoppingListXml.parseXml(localData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SizedTextArea serverTextArea = new SizedTextArea(serverShoppingList,
				290, true);
		SizedTextArea localTextArea = new SizedTextArea(localShoppingList, 290,
				true);
		GridBagPanel contentPanel = new FixedSizePanel(this);

		int posY = 0;
		// Row 0 holds the question across both columns, row 1 the two headings, and row 2 the
		// scrollable texts.
		contentPanel.addWithMargins(
				new JLabel("<HTML><DIV style=\"width:400px\">"
						+ Messages.getMessage("SLSyncServerOrLocalQuestion")),
				0, posY++, 2, 1, 5, 5, 0, 0, 2);
		String title = Messages.getMessage("serverVersionPrompt");
		// When a computer name is known, it replaces the '$' token in the server heading.
		if (server!=null && !server.equals(""))
			title = AppUtils.joinTokens(Messages.getMessage("computerVersionPrompt"), '$',server);
		contentPanel.addWithMargins(new JLabel(title), 0, posY, 1, 1, 5,
				5, 0, 0, 2);
		contentPanel.addWithMargins(new JLabel(Messages
				.getMessage("localVersionPrompt")), 1, posY++, 1, 1, 5,
				5, 0, 0, 2);
		contentPanel.addWithMargins(new JScrollPane(serverTextArea), 0,
				posY, 1, 1, 5, 5, 1, 1, 1);
		contentPanel.addWithMargins(new JScrollPane(localTextArea), 1, posY++, 1,
				1, 5, 5, 1, 1, 1);
		// The three buttons map to results 0, 1 and 2, with the server button as the default.
		int z = JOptionPane.showOptionDialog(
				null,
				contentPanel,
				Messages.getMessage("syncTitle"),
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE,
				null,
				new String[] {
						Messages.getMessage("serverButton"),
						Messages.getMessage("localButton"),
						Messages.getMessage("SLSyncMergeButton") }, Messages
						.getMessage("serverButton"));
		return z;
	}
	
	/**
	 * Handle conflict between a modified local file and a new file on the server.
	 */
	public void syncNutritionData(StoredItem newItem, StoredItem localItem) throws IOException, ParserConfigurationException, SAXException {
		// Runs only when the server sends unsynced data.
		if (newItem.loadData() != null && !newItem.isSelected()) {
			// resolve name conflicts
			if (localItem!=null&&localItem.isHidden()&&!newItem.isLocked()&&!newItem.isSoft()) {
				if (tracing)
					System.out.println("traceRecordSync -> syncItem " + name
							+ ", name conflict for nutrition data file: "
							+ newItem.getName() + " - local data must be renamed.");
				String newName;
				backupFile(localItem.getName(),NutritionData.fileFor(localItem.getName()));
				newName = renameItem(localItem);
				trackFile(localItem.getName(), NutritionData.fileFor(localItem.getName()), false);
				boolean reloadFile = true;
				renamedItems.add(newName);
				// check all templates of the main language
				Enumeration ie2 = items.elements();
				while (ie2.hasMoreElements()) {
					StoredItem item2 = (StoredItem) ie2.nextElement();
					if (isTemplate(item2) && !item2.isSelected()
							&& isMainLocale(item2.getName())) {
						// renamed data used in this template -> rebuild it
						if (tracing)
							System.out.println("traceRecordSync -> syncItem "
									+ name
									+ ", updating template "
									+ item2.getName()
									+ " with renamed nutrition file "
									+ newName);
						ListContext templateTree = getDefaultTemplate();
						ListSynchronizer.replaceFieldValue(templateTree, localItem.getName(),newName);
						mergeShoppingList(templateTree, null, null);
						item2.clearMarks();
						if (tracing)
							System.out
									.println("traceRecordSync -> syncItem "
											+ name
											+ ", updating the current shopping list vector of the shopping list manager");
					
					}
				}
				// From here on, the server file is treated as having no local counterpart.
				localItem = null;
			}
			// Server nutrition data is always parsed with the English locale.
			NutritionData nutritionData = NutritionData.parseXml(
					newItem.loadData(), Locale.ENGLISH);
			// update the files
			if (localItem == null) {
				// A new file is tracked as created; an existing one is backed up before it is
				// overwritten.
				trackFile(newItem.getName(), NutritionData.fileFor(newItem.getName()), true);
			} else {
				backupFile(localItem.getName(),NutritionData.fileFor(newItem.getName()));
			}
			if (tracing) {
				if (localItem == null) {
					System.out.println("traceRecordSync -> syncItem "
							+ name + ", add nutrition data: "
							+ nutritionData.getDescription()
							+ ", filename: " + newItem.getName());
				} else {
					System.out.println("traceRecordSync -> syncItem "
							+ name + ", modify nutrition data: "
							+ nutritionData.getDescription()
							+ ", filename: " + newItem.getName());
				}
			}
			// save the nutrition data with the new name
			nutritionData.saveAs(newItem.getName(), false);
			// mark the item as synced
			if (localItem != null) {
				localItem.markSelected();
			} else {
				StoredItem newFlagItem = new StoredItem(newItem
						.getName(), StoredItem.FLAG_SELECTED_CODE);
				items.put(newFlagItem.getName(), newFlagItem);
			}
		}
	}
	
	@Override
	protected void processServerItem(StoredItem newItem)
	throws IOException, ParserConfigurationException, SAXException {
		// Dispatch goes by name in this order: the ".snctem" suffix means a template, "SL.xml" the
		// shopping list, the "SUP" prefix a supermarket, and any other name nutrition data.
		StoredItem localItem = (StoredItem) items.get(newItem.getName());
		if (isTemplate(newItem)) {
			mergeTemplate(newItem,localItem);
		}
		else if(isShoppingListRecord(newItem)) {
			syncShoppingList(newItem,localItem);
		}	
		else if(isSupermarketRecord(newItem)) {
			syncSupermarket(newItem,localItem);
		}	
		else {
			syncNutritionData(newItem,localItem);	
		}
	}
	
	@Override
	public void confirmDeletions(Hashtable newItems) {
		// process deleted supermarkets
		Vector deleted = new Vector();
		// A synced local entry missing from the server list counts as deleted on the server.
		Enumeration lie = items.keys();
		while (lie.hasMoreElements()) {
			String itemName = (String) lie.nextElement();
			if (!newItems.containsKey(itemName)&&((StoredItem)items.get(itemName)).isSelected()) {
				deleted.add(items.get(itemName));
			}
		}
		Iterator i = deleted.iterator();
		while (i.hasNext()) {
			StoredItem item = (StoredItem) i.next();
			// Entries that are not supermarkets are only flagged hidden and dropped from the list;
			// they are not deleted here.
			if (!isSupermarketRecord(item)) {
				item.applyFlags(StoredItem.FLAG_HIDDEN_CODE);
				i.remove();
			}
		}
		if (deleted.size()>0) {
			// The count is placed between two message parts. On yes, the local supermarkets and
			// their entries are removed; on no, they are flagged hidden.
			if (AppUtils.showYesNo(
					null,Messages.getMessage("confirmDeleteSyncSupermarketsMss1")
					+deleted.size()+Messages.getMessage("confirmDeleteSyncSupermarketsMss2"))) {
				deleteItems(deleted);
			} else {
				Iterator di = deleted.iterator();
				while (di.hasNext()) {
					StoredItem item = (StoredItem) di.next();			
					item.applyFlags(StoredItem.FLAG_HIDDEN_CODE);
				}
			}
		}
		
	}

	public boolean isTemplate(StoredItem item) {
		return isTemplateName(item.getName());
	}	
	public boolean isTemplateName(String name) {
		// Template entries are recognized by their ".snctem" suffix.
		return name.endsWith(".snctem");
	}

	public boolean isShoppingListRecord(StoredItem item) {
		return isShoppingListName(item.getName());
	}
	
	public boolean isShoppingListName(String name) {	
		return name.equals("SL.xml");
	}

	public boolean isSupermarketRecord(StoredItem item) {
		return isSupermarketName(item.getName());
	}
	
	public boolean isSupermarketName(String name) {
		// Any name starting with "SUP" counts as a supermarket, whatever its suffix.
		return name.startsWith("SUP");
	}
	
	public void deleteSupermarket(String itemName) {
		Supermarket supermarket;
		supermarket = getSupermarket(itemName);
		// Does nothing when the supermarket cannot be loaded. Otherwise its data is backed up
		// before deletion, the base copy is removed, and the cache entry is dropped.
		if (supermarket != null) {
			// backup the data
			backupFile(itemName,supermarket.getFile());
			Supermarket.deleteSupermarket(supermarket);
			if (getSupermarketFile(itemName).exists())
			{
				try {
					getSupermarketFile(itemName).delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			supermarketCache.remove(itemName);
			if (tracing)
				System.out.println("traceRecordSync -> deleteItems "
						+ itemName + ", supermarket: "+supermarket.getName());

		}
	}
	
	@Override
	public String getDisplayName() {
		return name;
	}

	/**
	 * Returns the local data, the display name and the locale of an item.
	 */
	@Override
	public String[] fetchItemData(StoredItem newItem) {
		try {
			// Slot 0 holds the XML data, 1 the display name and 2 the locale string; slots 3 to 5
			// stay null.
			String[] result = new String[6];
			result[3] = null;
			result[4] = null;
			result[5] = null;
			if (isTemplate(newItem)) {
				if (isMainLocale(newItem.getName())) {
					result[1] = Messages.getMessage("mainSupermarketItem");
					result[0] = getDefaultTemplate().toXmlString();
					result[2] = getDefaultTemplate().getLocale()
							.toString();
					return result;
				} else {
					// Only the main-locale template can be fetched; any other template is an
					// error.
					throw new Exception("Error: GetItemData of non default template "+newItem.getName());
				}
			} else if (isShoppingListRecord(newItem)) {
					result[1] = Messages.getMessage("shoppingListTabTitle");
					result[0] = ShoppingListXml.toXmlString(getShoppingList(), ShoppingListXml.buildArticleMap(getShoppingList()));
					result[2] = getDefaultTemplate().getLocale()
					.toString();
					return result;
			} else if (isSupermarketRecord(newItem)) {
					result[1] = getSupermarket(newItem.getName()).getName();
					result[0] = getSupermarket(newItem.getName()).toXml(true);
					result[2] = getSupermarket(newItem.getName()).getInfo().getLocale().toString();
					return result;
			} else {
				NutritionData record = new NutritionData(newItem.getName(),
						Locale.ENGLISH);
				result[1] = record.getDescription();
				result[0] = record.toXml();
				// Nutrition data is always reported in English, matching how syncNutritionData
				// parses it.
				result[2] = "en";
				return result;
			}
		} 		catch (Throwable t) {
			// Any failure is rethrown unchanged without being declared.
			throw sneakyThrow(t);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public Iterator loadItems() {
		return new SyncEntryIterator(this);
	}

	@Override
	public void onEntry(String recipeName, String nutritionXmlSource) {
		if (tracing)
			System.out.println("traceRecordSync <- didModifyNutritionData "
					+ recipeName + ", " + nutritionXmlSource);
		// clear the flag or add the item in case of a new item
		if (items.containsKey(recipeName)) {
			StoredItem item = (StoredItem) items.get(recipeName);
			item.clearMarks();
		} else {
			items.put(recipeName, new StoredItem(recipeName, StoredItem.FLAG_HIDDEN_CODE));
		}

		try {
			saveToFile();
		} catch (IOException exception) {
			JOptionPane.showMessageDialog(null, Messages
					.getMessage("syncIOErrorMss"));
			ShoppingList.getDialogHelper().cancelSync(recordId);
			exception.printStackTrace();
		}
	}

	public String getSupermarketId(String itemName) {
		// Strips the "SUP" prefix and a four-character suffix, for example "SUP12.dat" gives "12".
		// Names shorter than seven characters make substring throw.
		return itemName.substring("SUP".length(), itemName.length() - ".dat".length());
	}

	public String getSupermarketFileName(String supermarketId) {
		// The inverse of getSupermarketId: "12" gives "SUP12.dat".
		return "SUP" + supermarketId + ".dat";
	}

	/**
	 * Updates the article ids in the supermarkets and saves the modified
	 * supermarkets to disk.
	 */
	public void updateItemSupermarkets(Vector cookedRenamed) throws IOException {
		// select all modified files
		TreeSet affectedSupermarkets = new TreeSet(
				new SupermarketIdComparator(this));
		// process all modified ingredients
		for (int pos = 0; pos < cookedRenamed.size(); pos++) {
			
			// Each entry is an int pair of old and new article id, for example {17, 42}.
			int[] renameEntry = (int[]) cookedRenamed.get(pos);
			// update supermarket of itemID
			int oldID = renameEntry[0];
			int newID = renameEntry[1];
			// Finds the articles that use the old id, then checks each one in its cached
			// supermarket and changes only those that still carry the old id.
			Vector supermarketData = ShoppingList.getMainState()
					.getArticlesById(oldID);
			for (ItemRecord itemRecord : (Vector<ItemRecord>) supermarketData)
			{
				Supermarket supermarket = getSupermarket(getSupermarketFileName(itemRecord
						.getStoreName()));
				ListItem item = supermarket.getArticleById(itemRecord
						.getPosition());
				if (item.getArticleId() == oldID) {
					item.setArticleId(newID);
					// The TreeSet, ordered by the id comparator, collects each affected
					// supermarket once, even when several of its articles change.
					affectedSupermarkets.add(supermarket);
				}
			}
		}
		// now save the supermarkets to disk with a backup
		for (Supermarket supermarket : (TreeSet<Supermarket>)
				affectedSupermarkets) {
			// backup supermarket data file
			if (!backedUpNames.contains(getSupermarketFileName(supermarket.getId()))) {
				backupFile(getSupermarketFileName(supermarket.getId()),supermarket.getFile());
				backedUpNames.add(getSupermarketFileName(supermarket.getId()));
			}
			supermarket.save();
		}
	}

	/**
	 * Replaces the old supermarket reference of the shopping list items by
	 * the new one.
	 */
	public void renameSupermarketReferences(String[] oldName_newName) {
		ShoppingListPanel nodeTemplate = ShoppingList.getTemplateStore();
		ListContext rootNode = nodeTemplate.getShoppingList();
		boolean modified = false;
		// Walks the ordinary items of each category; the bounds assume that item lists and special
		// items come last.
		for (int idx = 0; idx < rootNode.getChildCount()
				- rootNode.countItemLists(); idx++) {
			ItemCategory item = (ItemCategory) rootNode.getChildAt(idx);
			for (int idx2 = 0; idx2 < item.getChildCount()
					- item.countSpecialItems(); idx2++) {
				ShoppingListItem ingredientItem = (ShoppingListItem) item
						.getChildAt(idx2);
				if (ingredientItem.getQuantityOverride()
						.equals(oldName_newName[0])) {
					// The override lock is lifted only while the value changes and is then
					// restored to its previous state.
					boolean locked = ingredientItem
							.isOverridesLocked();
					ingredientItem.setOverridesLocked(false);
					ingredientItem.setQuantityOverride(oldName_newName[1]);
					ingredientItem.setOverridesLocked(locked);
					modified = true;
				}
			}
		}
		// On any change, the shopping list is backed up once per sync, the save prompt is switched
		// on, and the list entry is marked as modified for upload.
		if (modified) {
			// backup shopping list and set up auto save
			if (!shoppingListSaved) {
				ShoppingList.getTemplateStore().autoSave();
				backupFile("SL.xml",ShoppingListDocument.defaultFile());
				shoppingListSaved = true;
			}
			nodeTemplate.setPromptOnSave(true);
			StoredItem slItem = (StoredItem) items.get("SL.xml");
			if (slItem != null)
				slItem.clearMarks();
		}
	}
	
	/**
	 * Assigns the new article ids to the shopping list items of a supermarket.
	 */
	public void updateItemIds(String suId,Vector assignedArticles) {
		
		ShoppingListPanel nodeTemplate = ShoppingList.getTemplateStore();
		ListContext rootNode = nodeTemplate.getShoppingList();
		// Maps each override id to its item, taken only from items assigned to supermarket suId; a
		// duplicate id keeps the last item found.
		Hashtable ingredients = new Hashtable();
		boolean modified = false;
		// fill ingredients with article ids
		for (int idx = 0; idx < rootNode.getChildCount()
				- rootNode.countItemLists(); idx++) {
			ItemCategory item = (ItemCategory) rootNode.getChildAt(idx);
			for (int idx2 = 0; idx2 < item.getChildCount()
					- item.countSpecialItems(); idx2++) {
				ShoppingListItem ingredientItem = (ShoppingListItem) item
						.getChildAt(idx2);
				if (ingredientItem.getQuantityOverride()
						.equals(suId)) {
					ingredients.put(new Integer(ingredientItem
							.getQuantityOverrideId()), ingredientItem);
					
				}
			}
		}	
		// now assign the new ids
		for (int[] ids : (Vector<int[]>) assignedArticles) {
			// get old position
			ShoppingListItem source = (ShoppingListItem) ingredients.get(new Integer(ids[0]));
			if (source!=null) {
				boolean locked = source.isOverridesLocked();
				source.setOverridesLocked(false);
				source.setQuantityOverrideId(ids[1]);
				source.setOverridesLocked(locked);
				modified = true;
			}
		}			
		
		// On any change, the shopping list is backed up once per sync, the save prompt is switched
		// on, and the list entry is marked as modified.
		if (modified) {
			// backup shopping list and set up auto save
			if (!shoppingListSaved) {
				ShoppingList.getTemplateStore().autoSave();
				backupFile("SL.xml",ShoppingListDocument.defaultFile());
				shoppingListSaved = true;
			}
			nodeTemplate.setPromptOnSave(true);
			StoredItem slItem = (StoredItem) items.get("SL.xml");
			if (slItem != null)
				slItem.clearMarks();
		}
	}

	@Override
	public void beforeChange() {
	}

	@Override
	public void afterChange() {
		if (tracing)
			System.out
					.println("traceRecordSync <- shoppingListReset, clear shopping list backup");
		// After a reset, the base copy is deleted, so the next checkShoppingList marks the entry
		// hidden.
		File shoppingListFile = getShoppingListFile();
		if (shoppingListFile.exists())
			shoppingListFile.delete();
	}

	@Override
	public void onRemoved(Supermarket su) {
		if (tracing)
			System.out.println("traceRecordSync <- supermarketDeleted "
					+ su.getId() + ", name: " + su.getName());
		// The id is turned into the item name first, because getSupermarketFile parses an item
		// name.
		File file = getSupermarketFile(getSupermarketFileName(su.getId()));
		if (file.exists())
			file.delete();
		if (ShoppingList.getPreference("supermarketSyncEnabled").equals("true")) {
			String itemName = getSupermarketFileName(su.getId());
			// A deleted supermarket that is already tracked is marked soft; an untracked one gets
			// an entry with all flags set. The record is then saved.
			if (items.containsKey(itemName)) {
				((StoredItem) items.get(itemName)).markSoft();
			} else {
				StoredItem newEntry = new StoredItem(itemName,StoredItem.FLAG_ALL);
				items.put(itemName, newEntry);
			}
			try {
				saveToFile();
			} catch (IOException exception) {
				JOptionPane.showMessageDialog(null, Messages
						.getMessage("syncIOErrorMss"));
				ShoppingList.getDialogHelper().cancelSync(recordId);
				exception.printStackTrace();
			}
		}
	}

	@Override
	public void onAdded(Supermarket su) {
		// The cache entry is dropped so the next lookup loads the saved data.
		supermarketCache.remove(getSupermarketFileName(su.getId()));
		if (ShoppingList.getPreference("supermarketSyncEnabled").equals("true")) {

			String itemName = getSupermarketFileName(su.getId());
			// A saved supermarket that is already tracked has its marks cleared as modified; a new
			// one gets a hidden entry. In both cases the record is saved, and an IO failure
			// cancels the sync.
			if (items.containsKey(itemName)) {
				((StoredItem) items.get(itemName)).clearMarks();
				try {
					saveToFile();
				} catch (IOException exception) {
					JOptionPane.showMessageDialog(null, Messages
							.getMessage("syncIOErrorMss"));
					ShoppingList.getDialogHelper().cancelSync(recordId);
					exception.printStackTrace();
				}
				if (tracing)
					System.out.println("traceRecordSync <- supermarketSaved "
							+ su.getId() + " of name " + su.getName()
							+ " modified.");

			} else {
				StoredItem newEntry = new StoredItem(itemName,StoredItem.FLAG_HIDDEN_CODE);
				items.put(itemName, newEntry);
				if (tracing)
					System.out.println("traceRecordSync <- supermarketSaved "
							+ su.getId() + " of name " + su.getName()
							+ " created.");

				try {
					saveToFile();
				} catch (IOException exception) {
					JOptionPane.showMessageDialog(null, Messages
							.getMessage("syncIOErrorMss"));
					ShoppingList.getDialogHelper().cancelSync(recordId);
					exception.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased at runtime, so the original throwable leaves as it is.
		// Callers write "throw sneakyThrow(e)" only so the compiler sees a throw; the method never
		// returns.
		throw (T) thrown;
	}
}
