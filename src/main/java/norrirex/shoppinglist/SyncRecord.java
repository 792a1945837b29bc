/*
 * Keeps a record's local item index (item name to StoredItem with sync flags) in a small XML file
 * named by the record id, under a per-type directory, and drives both halves of a sync against it.
 * open must run first: it sets the directory and either reloads the index through RecordXmlHandler
 * or builds it from the subclass's loadItems. writeRecordXml streams the upload through
 * ItemUploadWriter. processSyncData feeds server items through ItemProcessor into the subclass's
 * processServerItem, then settles local-only and server-only items and saves. Between
 * beginUndoTracking and endUndoTracking, file changes are recorded into caller-supplied backup
 * collections and a zip stream.
 */
package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Synchronization state of one record (template, shopping list, cookbook or menu) in persistent storage. It writes
 * the record's XML data for the server and applies the items sent back by the server.
 */
public abstract class SyncRecord {

    //record types
    public static final String[] TYPE_NAMES = {"Template", "ShoppingList", "Cookbook", "Menu"};

    /**
     * Set only by open; getFile builds paths from it, so the file methods rely on open having run.
     */
    protected File directory;

    /**
     * Shared by every record; when true, the sync steps print traceRecordSync lines.
     */
    public static boolean tracing = false;

    /**
     * Flips tracing; toggleLogging only decides whether the user also sees a message, since the
     * console line is printed either way.
     */
    public static void toggleTracing(boolean toggleLogging) {
        if(tracing) {
            System.out.println("stop tracing synchronization records");
            if(toggleLogging) {
                AppUtils.showMessage("Stop tracing synchronization records");
            }
        } else {
            System.out.println("start tracing synchronization records");
            if(toggleLogging) {
                AppUtils.showMessage("Start tracing synchronization records");
            }
        }
        tracing = !tracing;
    }

    /**
     * Also the file name of the index inside directory.
     */
    protected final String recordId;

    protected String name;

    protected int type;

    protected boolean synced;

    /**
     * Keyed by item name, which must equal the item's getName(); renameItem keeps the two in step.
     */
    protected Hashtable items;
    /**
     * Names sent by the server but missing locally; findUnaccountedItems fills it, and the next
     * writeRecordXml turns them into reload_item elements and clears it.
     */
    protected Vector reloadItems = new Vector();

    //when the backup stream is != null, all operations that can be undone are recorded here.
    protected ZipOutputStream backupStream = null;
    /**
     * These three collections and backupStream are non-null only between beginUndoTracking and
     * endUndoTracking, and they belong to the caller.
     */
    protected Vector filesToDelete = null;
    protected Vector backupEntries = null;
    protected Hashtable backupFiles = null;

    public abstract String getDisplayName();

    /**
     * With create, the record's data must not exist yet and is then created; without it, the data
     * must already exist. Either mismatch throws ShoppingListException before any field is set.
     */
    public SyncRecord(RecordData recordData, boolean create) throws IOException, ClassNotFoundException, ShoppingListException {
        if(create) System.out.println("SyncRecord: create a new record " + recordData.getName() + " of type " + TYPE_NAMES[recordData.getType()]);
        if(create) {
            if(dataExists(recordData)) {
                System.out.println("SyncRecord: new record creation failed - data exists already");
                throw new ShoppingListException("Record data cannot be created - already exists");
            }
            createRecordData(recordData);
        } else {
            if(!dataExists(recordData)) {
                System.out.println("SyncRecord: record opening failed - data does not exist");
                throw new ShoppingListException("Record data cannot be opened - data doesn't exist");
            }
        }

        this.recordId = recordData.getRecordId();
        this.type = recordData.getType();
        this.name = recordData.getName();
        // synced comes from the sync flag (only the value 1 counts), not from the synced field of
        // recordData.
        this.synced = recordData.isSyncFlag();
    }

    public abstract boolean dataExists(RecordData recordData) throws IOException, ClassNotFoundException;

    public abstract void createRecordData(RecordData recordData);

    public static String getTypeName(int type) {
        return TYPE_NAMES[type];
    }

    public File getFile() {
        return new File(directory, recordId);
    }

    public void open() throws IOException, ParserConfigurationException, SAXException {
        directory = new File(SyncManager.getSyncDir(), getTypeName(type));
        if(!directory.exists()) {
            // mkdir creates only the last level, so the sync directory itself has to exist
            // already.
            directory.mkdir();
        }

        if(getFile().exists()) {
            loadFromFile();
        } else {
            // No index file yet: index the stored items, then mark them all hidden and unsynced;
            // each of the two steps saves the file.
            buildIndex();
            initSyncState();
        }
    }

    /**
     * Items go through ItemUploadWriter: soft ones as deleted_item and unselected ones with their
     * data, while selected items are left out of the upload.
     */
    public void writeRecordXml(final BufferedWriter bw) {
        try {
            onBeforeWrite();
            bw.write("<record>");bw.newLine();
            bw.write("<record_data>");bw.newLine();
            bw.write("<record_id>" + recordId + "</record_id>");bw.newLine();
            bw.write("<record_name>" + AppUtils.escapeXml(name) + "</record_name>");bw.newLine();
            bw.write("<record_display_name>" + AppUtils.escapeXml(getDisplayName()) + "</record_display_name>");bw.newLine();
            bw.write("<record_type>" + type + "</record_type>");bw.newLine();
            bw.write("<record_sync>" + (synced?"1":"0") + "</record_sync>");bw.newLine();
            // Unlike saveToFile, the upload carries the item count reported by the subclass.
            bw.write("<record_nb_items>" + String.valueOf(getItemCount()) + "</record_nb_items>");bw.newLine();
            bw.write("</record_data>");bw.newLine();
            bw.write("<record_index>");bw.newLine();
            final Collection itemCollection = items.values();
            IteratorFilterTask task = new ItemUploadWriter(this, itemCollection.iterator(), itemCollection.size(), bw);
            int count = 0;
            // Counts only items that will be uploaded with data, to choose how the task is run.
            for(Iterator it = itemCollection.iterator(); it.hasNext();) {
                StoredItem si = (StoredItem)it.next();
                if((!si.isSoft()) && (!si.isSelected())) count++;
            }
            // For example, 4 such items run the task inline, while 5 or more run it under a
            // TaskDialog with a progress message.
            if(count >= 5) {
                TaskDialog td = new TaskDialog(task, Messages.getMessage("getRecordDataMss"));
                td.start2();
            } else {
                task.run();
            }
            // Errors inside the task are captured by it rather than thrown, so they are rethrown
            // here and stop the write before the closing tags.
            if(task.hasError()) {
                throw task.getError();
            }
            if(reloadItems.size() > 0) {
                //there were items sent by the server that the client doesn't have. Ask server to resend them.
                for(Iterator i1 = reloadItems.iterator(); i1.hasNext(); ) {
                    String itemName = (String)i1.next();
                    System.out.println("Sending reload order for item " + itemName);
                    bw.write("<reload_item>");bw.newLine();
                    bw.write("<reload_item_name>" + AppUtils.escapeXml(itemName) + "</reload_item_name>");bw.newLine();
                    bw.write("</reload_item>");bw.newLine();
                }
                // Cleared so each reload order is sent only once.
                reloadItems.removeAllElements();
            }
            bw.write("</record_index>");bw.newLine();
            bw.write("</record>");bw.newLine();
            // onBeforeWrite and onAfterWrite are empty hooks here; onAfterWrite is skipped when
            // any earlier step throws.
            onAfterWrite();
        } catch (Throwable t) {
            // Any Throwable, checked ones included, passes on unwrapped although the method
            // declares none.
            throw rethrow(t);
        }
    }

    protected void setSynced(boolean synced) {
        this.synced = synced;
    }

    public abstract void clearLocalData();

    /**
     * The entry is removed under the old name before setName because the key is the name; putting
     * it back under the new name keeps lookups consistent.
     */
    protected String renameItem(StoredItem item) throws IOException {
        //let the subclass choose a new name; null means the item is not renamed
        String newName = resolveItemName(item.getName());
        if(newName == null) return newName;

        //rename item
        items.remove(item.getName());
        item.setName(newName);
        items.put(newName, item);
        return newName;
    }

    protected abstract String resolveItemName(String itemName) throws IOException;
    public abstract Iterator loadItems();

    public abstract String[] fetchItemData(StoredItem item)  throws FileNotFoundException;

    /**
     * Marks every indexed item hidden, clears synced and persists the index.
     */
    public void initSyncState() throws IOException {
        for(final Iterator it = items.values().iterator(); it.hasNext();) {
            final StoredItem item = (StoredItem)it.next();
            item.markHidden();
        }
        setSynced(false);
        saveToFile();
    }

    /**
     * Removes all item marks, clears synced and persists the index.
     */
    public void clearSyncState() throws IOException {
        for(final Iterator it = items.values().iterator(); it.hasNext();) {
            final StoredItem item = (StoredItem)it.next();
            item.clearMarks();
        }
        setSynced(false);
        saveToFile();
    }

    /**
     * After a completed sync, soft items (already sent as deletions) leave the index and all
     * others become selected; the iterator's own remove keeps the iteration over the values valid.
     */
    public void finishSync() throws IOException {
        for(final Iterator it = items.values().iterator(); it.hasNext();) {
            final StoredItem item = (StoredItem)it.next();
            if(item.isSoft()) it.remove(); else item.markSelected();
        }
        setSynced(true);
        saveToFile();
    }

    /**
     * Reads the index with the same UTF-8 encoding that saveToFile writes; the handler supplies
     * both the item table and the record data.
     */
    public void loadFromFile() throws IOException, ParserConfigurationException, SAXException {

        RecordXmlHandler handler = new RecordXmlHandler(this);
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser parser = spf.newSAXParser();
        final BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(getFile()), "UTF-8"));
        parser.parse(new InputSource(br), handler);
        br.close();
        RecordData record = handler.getRecord();
        items = handler.getItems();
        name = record.getName();
        synced = record.isSyncFlag();
    }

    /**
     * Rebuilds the index from the subclass's stored items with all marks cleared, as unsynced, and
     * saves it.
     */
    public void buildIndex() throws IOException {
        synced = false;
        items = new Hashtable();
        for(Iterator it = loadItems(); it.hasNext();) {
            StoredItem item = (StoredItem)it.next();
            item.clearMarks();
            items.put(item.getName(), item);
        }

        saveToFile();
    }

    protected void onBeforeWrite() {
    }

    protected void onAfterWrite() {
    }

    /**
     * Overwrites the index file in the form RecordXmlHandler parses back; each item stores only
     * its name and its flag code, which is read back as item_sync.
     */
    public void saveToFile() throws IOException {

        final BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getFile()), "UTF-8"));
        bw.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        bw.write("<record>\n");
        bw.write("<record_data>\n");
        bw.write("<record_id>" + recordId + "</record_id>\n");
        bw.write("<record_name>" + AppUtils.escapeXml(name) + "</record_name>\n");
        bw.write("<record_display_name>" + AppUtils.escapeXml(getDisplayName()) + "</record_display_name>\n");
        bw.write("<record_type>" + type + "</record_type>\n");
        bw.write("<record_sync>" + (synced?"1":"0") + "</record_sync>\n");
        bw.write("</record_data>\n");

        bw.write("<record_index>\n");
        //one entry per item of the record
        for(Iterator it = items.values().iterator(); it.hasNext();) {
            StoredItem item = (StoredItem)it.next();
            bw.write("<item>\n");
            bw.write("<item_name>" + AppUtils.escapeXml(item.getName()) + "</item_name>\n");
            bw.write("<item_sync>" + item.getFlagCode() + "</item_sync>\n");
            bw.write("</item>\n");
        }
        bw.write("</record_index>\n");
        bw.write("</record>\n");
        bw.flush();
        bw.close();
    }

    /**
     * Order: subclass data first, then the registry entry, then the index file.
     */
    public void delete2() {
        clearLocalData();
        RecordRegistry.unregister(recordId);
        deleteFile();
    }

    public void deleteFile() {
        getFile().delete();
    }

    /**
     * Acts only while undo tracking is on. The zip entry is named recordId/relFileName, so record
     * id 42 and file a.xml give 42/a.xml; that name is also added to backupEntries and mapped to
     * the absolute file in backupFiles. Failures are printed and swallowed, so the caller goes on
     * without a backup copy.
     */
    public void backupFile(String relFileName, File absFileName) {
        if(backupStream != null) {
            //save item to the backup file (for undo) before removing
            try {
                String name = recordId + "/" + relFileName;
                backupEntries.add(name);
                backupFiles.put(name, absFileName);
                backupStream.putNextEntry(new ZipEntry(name));
                AppUtils.copyFileToStream(absFileName, backupStream);
                backupStream.closeEntry();
                if(tracing) System.out.println("traceRecordSync -> backup file " + absFileName.getPath() + " for undo");
            } catch (Exception e) {
                e.printStackTrace();
                if(tracing) System.out.println("traceRecordSync -> exception " + e.getMessage() +
                        " while backing up file " + absFileName.getPath() + " for undo");
            }
        }
    }

    /**
     * update with an existing file means its old content must be restorable, so it is backed up;
     * otherwise the file counts as new and undo has to delete it.
     */
    public void trackFile(String relFileName, File absFileName, boolean update) {
        if(backupStream != null) {
            //save an existing item file to the backup (zip stream), otherwise mark it for deletion on undo
            if(update && absFileName.exists()) {
                backupFile(relFileName, absFileName);
            } else {
                if(tracing) System.out.println("traceRecordSync -> mark file " + absFileName.getPath() + " for deletion when undoing");
                filesToDelete.add(absFileName);
            }
        }
    }

    public abstract int getItemCount();

    public abstract boolean hasChanges();

    public abstract void performSync();

    //override if sync depends on processing order
    public Iterator getItemIterator(Vector items) {
        return items.iterator();
    }

    public void processSyncData(RecordData data) {
        try {

            Vector fetchedItems = data.getItems();

            // ItemProcessor fills this with the name of every server item, selected or not; it is
            // the server side of the comparisons that follow the task.
            Hashtable usedItems = new Hashtable();

            //process sync items from server: match them to existing items and resolve differences, or add new
            IteratorFilterTask task = new ItemProcessor(this, getItemIterator(fetchedItems), fetchedItems.size(), usedItems);
            int count = 0;
            for(Iterator it = fetchedItems.iterator(); it.hasNext();) {
                StoredItem si = (StoredItem)it.next();
                // Counts only server items that will reach processServerItem, using the same
                // threshold of 5 as the upload.
                if(!si.isSelected()) count++;
            }
            if(count >= 5) {
                TaskDialog td = new TaskDialog(task, Messages.getMessage("processSyncDataMss") + name);
                td.start2();
            } else {
                task.run();
            }
            if(task.hasError()) {
                throw task.getError();
            }
            // Both need the complete usedItems, so they run only after the task has finished
            // without error.
            confirmDeletions(usedItems);
            handleUnaccountedItems(usedItems);

            //finish up sync
            markSyncDone();
            // Persists the changes made by processing, deletion and unaccounted-item handling.
            saveToFile();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Candidates are local items marked selected whose names are absent from usedItems; unselected
     * ones have not been uploaded yet and are skipped.
     */
    public void confirmDeletions(Hashtable usedItems) {
        //synced local items that the server did not send back have been deleted there.
        //Ask the user before removing them from local storage.
        Vector itemsToDelete = new Vector();
        Enumeration it = items.keys();
        while(it.hasMoreElements()) {
            String key = (String)it.nextElement();
            //some items haven't been uploaded yet to the server and so they don't appear there; do not consider them for deletion
            if(!usedItems.containsKey(key) && ((StoredItem)items.get(key)).isSelected()) itemsToDelete.add(items.get(key));
        }
        if(itemsToDelete.size() > 0) {
            String addl = "";
            // For cookbooks the prompt lists up to five recipe names. With recipes A and B found,
            // addl becomes ", A, B)" and then " (A, B)"; with more than five candidates, ", ...)"
            // closes the list.
            if(this instanceof CookbookSyncRecord) {
                //add the names of up to five of the recipes to be deleted, for information
                Iterator it1 = itemsToDelete.iterator();
                int i = 0;
                while(it1.hasNext() && i < 5) {
                    StoredItem item = (StoredItem)it1.next();
                    Recipe recipe = ((CookbookSyncRecord)this).cookbook.findRecipe(item.getName());
                    if(recipe != null) addl += ", " + recipe.getName(); //$NON-NLS-1$
                    i++;
                }
                if(it1.hasNext()) addl += ", ...)";
                else addl += ")";
                // Drops the leading comma and space and adds the opening parenthesis.
                if(addl.length() > 1) addl = " (" + addl.substring(2);
            }
            if(AppUtils.showYesNo(null, Messages.getMessage("confirmDeleteSyncRecipesMss1") +
                            itemsToDelete.size() + Messages.getMessage("confirmDeleteSyncRecipesMss2") + addl)) {
                deleteItems(itemsToDelete);
            } else {
                //keep the items, marked as hidden
                for(Iterator it2 = itemsToDelete.iterator(); it2.hasNext();) {
                    StoredItem item = (StoredItem)it2.next();
                    // Refused deletions stay in the index and get the hidden flag code applied
                    // instead.
                    item.applyFlags(StoredItem.FLAG_HIDDEN_CODE);
                }
            }
        }
    }

    protected abstract void deleteItems(Vector items);

    protected abstract void prepareSync() throws IOException;

    protected abstract void processServerItem(StoredItem si) throws IOException, ParserConfigurationException, SAXException;

    /**
     * Only reconciles the index with the item files before a sync; nothing is sent here.
     */
    public void startSync() throws IOException {
        if(tracing) System.out.println("traceRecordSync -> initializing record " + name + " synchronization");

        reconcileItems();
    }

    /**
     * Stores the caller's collections and zip stream; backupFile and trackFile add to them until
     * endUndoTracking.
     */
    public void beginUndoTracking(Vector backupEntries, Hashtable backupFiles, Vector filesToDelete, ZipOutputStream backupStream) {
        //prepare for supporting undo
        this.backupEntries = backupEntries;
        this.backupFiles = backupFiles;
        this.filesToDelete = filesToDelete;
        this.backupStream = backupStream;
    }

    public void endUndoTracking() {
        //set back to normal values
        this.backupEntries = null;
        this.backupFiles = null;
        this.filesToDelete = null;
        this.backupStream = null;
    }

    public void markSyncDone() throws IOException {
        if(tracing) System.out.println("traceRecordSync -> syncDone " + name);
    }

    /**
     * Rebuilds reloadItems from scratch as the server names (keys of usedItems) missing from the
     * local index; it returns true in every case.
     */
    protected boolean findUnaccountedItems(Hashtable usedItems) {
        //collect the server items that are missing from the local index; they get a reload order
        reloadItems.removeAllElements();
        for(final Enumeration en1 = usedItems.keys(); en1.hasMoreElements(); ) {
            final String kk1 = (String)en1.nextElement();
            if(!items.containsKey(kk1)) {
                reloadItems.add(kk1);
                System.out.println("SOMETHING WEIRD IS HAPPENING: server item not accounted for locally: " + kk1);
            }
        }
        return true;
    }

    /**
     * Make sure the local index is consistent with the item files: files without an index entry are added to the
     * index, and index entries (other than soft ones) without a file are removed. The index is saved if it changed.
     */
    public void reconcileItems() throws IOException {
        final Vector syncedInFiles = new Vector();
        boolean changed = false;

        //for each item file, have an entry in the items index
        syncedInFiles.addAll(items.keySet());
        for(final Iterator it = loadItems(); it.hasNext();) {
            final StoredItem si = (StoredItem)it.next();
            if(!items.containsKey(si.getName())) {
                System.out.println("SyncRecord, record=" + recordId + " " + name + ": the file " + si.getName() + " does not have a corresponding item");
                //put it in the index
                items.put(si.getName(), si);
                changed = true;
            } else {
                syncedInFiles.remove(si.getName());
            }
        }

        //for each item n, have a corresponding file
        if (!syncedInFiles.isEmpty()) {
            for (final Iterator it = syncedInFiles.iterator(); it.hasNext(); ) {
                final String itemName = (String)it.next();
                StoredItem si = (StoredItem)items.get(itemName);
                // Soft entries stay without a file because they still have to be uploaded as
                // deletions.
                if(!si.isSoft()) {
                    System.out.println("SyncRecord, record=" + recordId + " " + name + ": the item " + itemName + " does not have a corresponding file");
                    items.remove(itemName);
                    changed = true;
                }
            }
        }

        // Saves only when an entry was added or removed.
        if (changed) saveToFile();
    }

    /**
     * called after the server items have been processed
     */
    public void handleUnaccountedItems(Hashtable usedItems) {
        // findUnaccountedItems always returns true, so the branch below rests on the user's
        // answer.
        boolean unaccountedFor = findUnaccountedItems(usedItems);
        //server items missing locally: either drop them or keep their reload order
        if (reloadItems.size() > 0) {
            // Answering no turns each missing name into a soft entry, which the next upload sends
            // as deleted_item; answering yes keeps reloadItems, which are sent as reload_item
            // orders.
            if(unaccountedFor && !AppUtils.showYesNo(null, Messages.getMessage("unaccountedForItemsWarning"))) {
                //add them as soft items so that they get deleted
                for(final Iterator i2 = reloadItems.iterator(); i2.hasNext(); ) {
                    final String kk2 = (String)i2.next();
                    items.put(kk2, new StoredItem(kk2, StoredItem.FLAG_SOFT_CODE));
                    System.out.println("The missing item " + kk2 + " has been marked for deletion");
                }
                reloadItems.removeAllElements();
            } else {
                for(final Iterator i2 = reloadItems.iterator(); i2.hasNext(); ) {
                    final String kk2 = (String)i2.next();
                    System.out.println("The missing item " + kk2 + " has been marked for reload");
                }
            }
        }
    }

    //rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call, so checked exceptions need no throws
        // clause. The RuntimeException return type only lets callers write throw rethrow(t), which
        // never returns normally.
        throw (T) thrown;
    }
}
