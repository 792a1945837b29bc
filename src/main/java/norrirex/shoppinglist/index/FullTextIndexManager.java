/*
 * Maintains per-cookbook full-text indexes on a background thread that drains a persistent queue
 * of work items. Each task is queued as its serialized Vector form onto one of five stacks, which
 * are written together to tasks.dat through a temporary file. run() executes tasks in
 * stack-priority order against the single cookbook index currently open. Once the queue drains, it
 * queues cleanup and garbage-collection work and then polls every 500 ms. Index keys pack a small
 * type code above a 24-bit filename id, and the search methods turn matching keys back into
 * CookbookRef results. queueLock guards the stacks, indexLock guards the open index and its files,
 * and stateLock guards the displayed result set.
 */
package norrirex.shoppinglist.index;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

import norrirex.shoppinglist.AliasResolveException;
import norrirex.shoppinglist.AppUtils;
import norrirex.shoppinglist.Cookbook2;
import norrirex.shoppinglist.Messages;
import norrirex.shoppinglist.Recipe;
import norrirex.shoppinglist.RecipeIndex;
import norrirex.shoppinglist.Refreshable4;
import norrirex.shoppinglist.ShoppingList;
import norrirex.shoppinglist.ShoppingListItem2;
import norrirex.shoppinglist.CookbookRef;
import norrirex.shoppinglist.ZipEntryItem;

/**
 * Runs at a reduced thread priority and also receives progress callbacks from the index it is
 * working on, passing itself as the listener to purgeFrom and collectGarbage.
 */
public class FullTextIndexManager extends Thread implements ProgressListener {

    /**
     * Pending work, one stack per queue. Each element is the Vector produced by Task.serialize.
     * Stacks pop the most recently queued entry first. All five are replaced, read and written
     * together under queueLock.
     */
    Stack addTasks = null;
    Stack removeTasks = null;
    Stack reindexTasks = null;
    Stack cleanupTasks = null;
    Stack refreshTasks = null;
    /**
     * Result set shown to WordListeners. addIndexedNames fills it from searches, and reset empties
     * it. Guarded by stateLock.
     */
    final TreeSet indexedCookbooks = new TreeSet();
    /**
     * Checked between tasks and in the idle poll, so a task already running always completes
     * before the thread stops.
     */
    boolean stopRequested = false;
    /**
     * Count of changes since the last completed cleanup, mirrored into the index header's last
     * cell so it survives a restart. Once it reaches 100, isBatchFull makes
     * indexUnindexedCookbooks queue a cleanup.
     */
    int changeCount;

    /**
     * Guards paused and indexedCookbooks.
     */
    Object stateLock = new Object();

    /**
     * Static so every manager instance and external callers share one lock for the task stacks.
     * indexLock likewise covers the open index and the index files on disk.
     */
    public final static Object queueLock = new Object();
    public final static Object indexLock = new Object();

    static boolean tracing = false;

    /**
     * While true, searches stop early and result updates to listeners are skipped. resumeWork
     * clears it before each task and on reset.
     */
    boolean paused = false;
    boolean finished = false;
    /**
     * WordListener objects, with duplicates rejected by addListener.
     */
    Vector listeners = new Vector();

    //---------------------------
    // Index folder and task files
    public static final File indexDirectory = new File(Messages.getDataFolder(), "Index");
    /**
     * saveTasks writes temptask.dat first and then renames it over tasks.dat, so an interrupted
     * write leaves the older tasks.dat intact. loadOrCreateTasks falls back to the temp file when
     * tasks.dat cannot be read.
     */
    public static final File tasksFile = new File(indexDirectory, "tasks.dat");
    public static final File tempTasksFile = new File(indexDirectory, "temptask.dat");

    /**
     * \W matches every non-word character; indexWords replaces each match with a space before
     * splitting.
     */
    public static final Pattern nonWordPattern = Pattern.compile("\\W");

    /**
     * indexDocument uses these codes as follows: 0 name words, 1 whole name, 2 category strings, 3
     * tags, 4 non-ShoppingListItem2 items, 5 ShoppingListItem2 recipe and raw text, 6 note.
     * indexCookbook builds one cleanup key per code.
     */
    public static final byte[] typeCodes = new byte[] {0, 1, 2, 3, 4, 5, 6}; // the type codes used in index keys

    /**
     * At most one cookbook index is open at a time. selectCookbook switches it, and
     * closeCurrentCookbook clears these three together. filenameIndex is non-null whenever
     * currentIndex is.
     */
    FullTextIndex currentIndex = null;
    FilenameIndex filenameIndex = null;
    String currentCookbookName = null;
    /**
     * Archive of a zip-type cookbook, kept open across openCookbookEntry calls and closed together
     * with the cookbook.
     */
    ZipFile openZip = null;

    /**
     * Set once more than 5 reindex tasks are pending for one cookbook. It stays set until the
     * reindex stack empties, so progress keeps showing as a fraction rather than plain text.
     */
    boolean throttled = false;

    public FullTextIndexManager() {
        // Thread priority 3 is below Thread.NORM_PRIORITY (5), so indexing yields to the interface
        // threads.
        setPriority(3);
        // The stacks must exist before the listener is registered, because queueTask pushes onto
        // them without a null check.
        loadOrCreateTasks();

        // Register the listener for index events
        ShoppingEventListener listener = new ShoppingEventListener(this);
        RecipeIndex.addGlobalListener(listener);

        // The same listener object is registered with the recipe store through a cast. The cast
        // throws ClassCastException if ShoppingEventListener does not implement Refreshable4.
        ShoppingList.getRecipeStore().addObserver((Refreshable4) listener);
    }

    /**
     * Tries tasks.dat first, then the temp file, and falls back to five empty stacks. A null
     * refreshTasks means "not loaded": readTasks nulls all five and assigns refreshTasks last, so
     * a non-null value means every stack was read.
     */
    private void loadOrCreateTasks() {
        synchronized (queueLock) {
            if ((tasksFile.exists())) {
                try {
                    readTasks();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            
            // Reached when tasks.dat is missing or failed to read. The temp file is renamed into
            // place so that readTasks can read it under the usual name.
            if ((refreshTasks == null) && (tempTasksFile.exists())) {
                try {
                    if (tasksFile.exists()) {
                        tasksFile.delete();
                    }
                    tempTasksFile.renameTo(tasksFile);
                    readTasks();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (refreshTasks == null) {
                addTasks = new Stack();
                removeTasks = new Stack();
                reindexTasks = new Stack();
                cleanupTasks = new Stack();
                refreshTasks = new Stack();
            }
        }
    }

    /**
     * The read order must match the write order in saveTasks. Nulling the stacks first ensures
     * that a read failing part-way leaves refreshTasks null for loadOrCreateTasks to detect.
     */
    private void readTasks() throws IOException, ClassNotFoundException {
        synchronized (queueLock) {
            ObjectInputStream objectInputStream = null;
            addTasks = null;
            removeTasks = null;
            reindexTasks = null;
            cleanupTasks = null;
            refreshTasks = null;

            try {
                objectInputStream = new ObjectInputStream(new FileInputStream(tasksFile));
                addTasks = (Stack) objectInputStream.readObject();
                removeTasks = (Stack) objectInputStream.readObject();
                reindexTasks = (Stack) objectInputStream.readObject();
                cleanupTasks = (Stack) objectInputStream.readObject();
                refreshTasks = (Stack) objectInputStream.readObject();
            }
            finally {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            }
        }
    }

    /**
     * On IOException the trace is printed and the in-memory stacks remain the only copy until the
     * next successful save.
     */
    protected void saveTasks() {
        synchronized (queueLock) {
            ObjectOutputStream objectOutputStream = null;

            try {
                try {
                    objectOutputStream = new ObjectOutputStream(new FileOutputStream(tempTasksFile));
                    objectOutputStream.writeObject(addTasks);
                    objectOutputStream.writeObject(removeTasks);
                    objectOutputStream.writeObject(reindexTasks);
                    objectOutputStream.writeObject(cleanupTasks);
                    objectOutputStream.writeObject(refreshTasks);
                    objectOutputStream.flush();
                }
                finally {
                    if (objectOutputStream != null) {
                        objectOutputStream.close();
                    }
                }
                
                // The existing file is deleted before the rename because File.renameTo may fail
                // when the target already exists on some platforms.
                if (tasksFile.exists()) {
                    tasksFile.delete();
                }
                tempTasksFile.renameTo(tasksFile);
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Queues and persists in one step. Batch callers use queueTask repeatedly and then call
     * saveTasks once.
     */
    public void addTask(Task task, int taskType) {
        synchronized (queueLock) {
            queueTask(task, taskType);
            saveTasks();
        }
    }

    /**
     * taskType only picks the stack: 0 add, 1 remove, 2 reindex, 3 cleanup, 4 refresh. isIdle and
     * the related checks instead read the Integer at position 0 of each serialized entry.
     */
    protected void queueTask(Task task, int taskType) {
        synchronized (queueLock) {
            switch (taskType) {
                case 0:
                    addTasks.push(task.serialize());
                    break;
                case 1:
                    // The remove stack therefore holds at most one entry, so only the most recent
                    // remove request ever runs.
                    removeTasks.clear(); // Keep only the latest remove task
                    removeTasks.push(task.serialize());
                    break;
                case 2:
                    reindexTasks.push(task.serialize());
                    break;
                case 3:
                    cleanupTasks.push(task.serialize());
                    break;
                case 4:
                    refreshTasks.push(task.serialize());
                    break;
                // An unknown type is reported with a stack trace and the task is dropped; addTask
                // still rewrites the file.
                default:
                    {
                        try {
                            throw new Exception("Unknown task type: " + taskType);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
            }
        }
    }

    /**
     * Checks if no task of type 1 or 4 is waiting in the queues.
     *
     * @return       True if none of these tasks is pending.
     */
    public boolean isIdle() {
        // Copies all stacks into one Vector and scans position 0 of each entry. For example, a
        // queue holding only entries whose first element is 2 counts as idle. Any failure, such as
        // an entry of an unexpected shape, is treated as busy.
        synchronized (queueLock) {
            try {
                Vector allTasks = new Vector();
                allTasks.addAll(addTasks);
                allTasks.addAll(removeTasks);
                allTasks.addAll(reindexTasks);
                allTasks.addAll(cleanupTasks);
                allTasks.addAll(refreshTasks);

                for (Iterator iterator = allTasks.iterator(); iterator.hasNext();) {
                    Vector item = (Vector) iterator.next();
                    switch (((Integer) item.get(0)).intValue()) {
                        case 1:
                        case 4:
                            return false;
                    }
                }

                return true;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
    }
    
    /**
     * Returns true at once when the cookbook has no fullTextIndex.dat. Otherwise it returns false
     * when an entry with code 1 or 4 at position 0 names this cookbook at position 1. Entries for
     * other cookbooks are skipped.
     */
    public boolean isCookbookIndexable(String cookbookName) {
        synchronized (queueLock) {
            try {
                File indexDir = Cookbook2.getWorkingFile(cookbookName);
                File indexFile = new File(indexDir, "fullTextIndex.dat");

                if (indexFile.exists()) { // An index file exists, but is it in the queue?
                    Vector allTasks = new Vector();
                    allTasks.addAll(addTasks);
                    allTasks.addAll(removeTasks);
                    allTasks.addAll(reindexTasks);
                    allTasks.addAll(cleanupTasks);
                    allTasks.addAll(refreshTasks);

                    for (Iterator iterator = allTasks.iterator(); iterator.hasNext();) {
                        Vector item = (Vector) iterator.next();
                        switch (((Integer) item.get(0)).intValue()) {
                            case 1:
                            case 4:
                                if (item.get(1).equals(cookbookName)) {
                                    return false;
                                }
                                break;
                        }
                    }
                }
                
                return true; // No index file, or no such task queued for this cookbook
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
    }

    /** True if the cookbook has its index file and no indexing task is waiting for it. */
    public boolean isFullyIndexed(String cookbookName) {
        try {
            File indexFile = new File(Cookbook2.getWorkingFile(cookbookName), "fullTextIndex.dat");
            // The short-circuit skips the queue scan when no index file exists.
            return indexFile.exists() && isCookbookIndexable(cookbookName);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /** True if the default cookbook and every other cookbook are fully indexed. */
    public boolean isFullyIndexed() {
        // The empty name denotes the default cookbook, which listCookbooks(0) does not include;
        // other methods append "" to that list for the same reason.
        if (!isFullyIndexed(""))
            return false;
        for (Iterator i = Cookbook2.listCookbooks(0).iterator(); i.hasNext();) {
            if (!isFullyIndexed((String) i.next()))
                return false;
        }
        return true;
    }

    /**
     * Works like isCookbookIndexable but over a wider set of codes (1, 2, 4, 5, 6). It returns
     * false when the index file exists and such an entry names this cookbook, and true otherwise.
     */
    public boolean isCookbookBusy(String cookbookName) {
        synchronized (queueLock) {
            try {
                File indexDir = Cookbook2.getWorkingFile(cookbookName);
                File indexFile = new File(indexDir, "fullTextIndex.dat");

                if (indexFile.exists()) { // An index file exists, but is it in the queue?
                    Vector allTasks = new Vector();
                    allTasks.addAll(addTasks);
                    allTasks.addAll(removeTasks);
                    allTasks.addAll(reindexTasks);
                    allTasks.addAll(cleanupTasks);
                    allTasks.addAll(refreshTasks);

                    for (Iterator iterator = allTasks.iterator(); iterator.hasNext();) {
                        Vector item = (Vector) iterator.next();
                        switch (((Integer) item.get(0)).intValue()) {
                            case 1:
                            case 2:
                            case 4:
                            case 5:
                            case 6:
                                if (item.get(1).equals(cookbookName)) {
                                    return false;
                                }
                                break;
                        }
                    }
                }

                return true;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
    }

    protected boolean isQueueEmpty() {
        boolean empty;
        synchronized (queueLock) {
            // Every time the queue is found empty, updateStep(1) is called. Because the idle loop
            // in run polls this method every 500 ms, the call repeats while idle.
            empty = (addTasks.empty() && removeTasks.empty() && reindexTasks.empty() && cleanupTasks.empty() && refreshTasks.empty());
            if (empty) {
                ShoppingList.updateStep(1);
            }
        }
        return empty;
    }

    /**
     * Stacks are served in fixed priority order: add, remove, reindex, cleanup, refresh. Within
     * each stack the newest entry runs first. Apart from add tasks, each pop also updates the
     * status display.
     */
    protected Task nextTask() throws IOException, ClassNotFoundException {
        synchronized (queueLock) {
            if (!addTasks.empty()) {
                return Task.createTask((Vector) addTasks.pop());
            }
            if (!removeTasks.empty()) {
                Task task = Task.createTask((Vector) removeTasks.pop());
                ShoppingList.showText(task.describe(), 1);
                return task;
            }
            if (!reindexTasks.empty()) {
                Vector taskDef = (Vector)reindexTasks.pop();
                Task task = Task.createTask(taskDef);
                
                // Example: if a cookbook has 200 indexed entries and 50 reindex entries remain for
                // it after this pop, progress is (200 - 50 + 1) / 200 = 0.755.
                if ((taskDef.size() > 1) && (taskDef.get(1) instanceof String)) {
                    String cookbookName = (String) taskDef.get(1);
                    int cookbookTasks = countTasksFor(reindexTasks, cookbookName);
                    int totalCookbookCount = Cookbook2.readIndexCount(cookbookName);
                    // The threshold of 5 keeps short runs as plain text. Once crossed, throttled
                    // keeps the fraction display for the rest of the run.
                    if (throttled || (cookbookTasks > 5)) {
                        ShoppingList.showStatus(task.describe(), ((double)(totalCookbookCount - cookbookTasks + 1) / (double)totalCookbookCount), false, 1);
                        throttled = true;
                    }
                    else {
                        ShoppingList.showText(task.describe(), 1);
                    }
                }
                else {
                    ShoppingList.showText(task.describe(), 1);
                }
                return task;
            }
            else {
                // Reached only when the reindex stack is empty, which ends the throttled display.
                throttled = false;
            }
            if (!cleanupTasks.empty()) {
                Task task = Task.createTask((Vector) cleanupTasks.pop());
                ShoppingList.showFlagStatus(task.describe(), false, 1);
                return task;
            }
            if (!refreshTasks.empty()) {
                Task task = Task.createTask((Vector) refreshTasks.pop());
                ShoppingList.showFlagStatus(task.describe(), false, 1);
                return task;
            }
            
            return null;
        }
    }

    /**
     * Progress from any other object is ignored, because the index that reported it may already
     * have been closed or replaced.
     */
    @Override
    public void onProgress(Object source, double progress) {
        // Only listen to values from the current index...
        if (currentIndex == source) {
            ShoppingList.showValue(progress, 1);        
        }
    }

    private void resumeWork() {
        synchronized(stateLock) {
            paused = false;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Clears the result set and resumes, then hands the now-empty set to every listener.
     */
    public void reset() { // clear all found entries
        synchronized(stateLock) {
            resumeWork();
            indexedCookbooks.clear();
            notifyListenersCleared();
        }
    }

    /**
     * Ignored while paused. Otherwise listeners receive the whole updated set plus a Vector copy
     * of just the newly added names.
     */
    public void addIndexedNames(Collection names) {
        synchronized(stateLock) {
            if (!isPaused()) {
                indexedCookbooks.addAll(names);
                notifyListenersAdded(new Vector(names));
            }
        }
    }

    /**
     * Returns the live set rather than a copy; the lock only covers fetching the reference.
     */
    public TreeSet getIndexedNames() {
        synchronized(stateLock) {
            return indexedCookbooks;
        }
    }

    public void notifyListenersChanged() {
        synchronized(stateLock) {
            if (!isPaused()) {
                notifyListenersUpdated();
            }
        }
    }

    /**
     * Duplicate detection relies on the listener's equals via Vector.contains.
     */
    public void addListener(WordListener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void notifyListenersCleared() {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            ((WordListener) iterator.next()).onWordsAdded(indexedCookbooks);
        }
    }

    private void notifyListenersAdded(Vector words) {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            ((WordListener) iterator.next()).onWordsReplaced(indexedCookbooks, words);
        }
    }

    private void notifyListenersUpdated() {
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            ((WordListener) iterator.next()).onWordsRemoved(indexedCookbooks);
        }
    }

    public void requestStop() {
        stopRequested = true;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        // The add stack is popped first and this push is its newest entry, so the cookbook check
        // runs before any task restored from tasks.dat.
        addTask(new CheckCookbooksTask(), 0); // Launch priority task always

        try {
            while(!isStopRequested()) {
                if (tracing) System.out.println("start processing tasks");
                while (!isQueueEmpty() && !isStopRequested()) {
                    try {
                        // Clears any pause left over from the previous task, so each task starts
                        // unpaused.
                        resumeWork();
                        processNextTask();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        notifyListenersChanged();
                        // An EOFException or IndexException is taken as a corrupted index. The
                        // header is marked idle, the index is flushed and the cookbook is closed,
                        // so the next selection reopens it from disk. Other exceptions are only
                        // printed, and the loop continues with the next task.
                        if ((ex instanceof EOFException) || (ex instanceof IndexException)) {
                            // The index is corrupted: reset and close it so it gets rebuilt
                            System.out.println("The index of the current cookbook " + currentCookbookName + " is corrupted. It will be rebuilt.");
                            // The notice is posted to the Swing event thread because this code
                            // runs on the indexing thread.
                            SwingUtilities.invokeLater(new CorruptionNotifier(this));
                            try {
                                if (currentIndex != null) {
                                    currentIndex.getHeader().markIdle();
                                    currentIndex.flush();
                                }
                                closeCurrentCookbook();
                            }
                            catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                    }

                    // Turns an interrupt flag into a stop request, so the loop exits after the
                    // current task instead of throwing.
                    if (isInterrupted()) {
                        requestStop();
                    }
                }
                if (tracing) System.out.println("finished processing tasks");
                
                if (!isStopRequested()) {
                    try {
                        // These passes may queue cleanup and garbage-collection tasks, in which
                        // case the outer loop processes them on its next iteration. Their failures
                        // are discarded.
                        indexUnindexedCookbooks();
                        queueRefreshes();
                    }
                    catch (Exception ex) {
                        // ignored
                    }
                }

                if (isQueueEmpty() && !isStopRequested()) {
                    try {
                        if (tracing) System.out.println("tasks are empty");
                        // Releases the open index files and any zip archive while there is nothing
                        // to do.
                        closeCurrentCookbook();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Polls the queue every 500 ms. Tasks added by other threads are picked up at the
                // next poll. An interrupt during sleep ends run through the catch below without
                // setting finished.
                while (isQueueEmpty() && !isStopRequested()) {
                    Thread.sleep(500);
                }

                if (isInterrupted()) {
                    requestStop();
                }
            }

            finished = true;
        }
        catch (InterruptedException ex) {
            if (tracing) System.out.println("CookbookIndexManager interrupted");
        }
    }

    public static boolean isTracing() {
        return tracing;
    }

    /**
     * The printed and dialog messages describe the state being entered; the flag is flipped only
     * afterwards.
     */
    public static void toggleTracing(boolean showDialog) {
        if (tracing) {
            System.out.println("stop tracing full text indexing tasks");
            if (showDialog) {
                AppUtils.showMessage("Stop tracing full text indexing tasks");
            }
        }
        else {
            System.out.println("start tracing full text indexing tasks");
            if (showDialog) {
                AppUtils.showMessage("Start tracing full text indexing tasks");
            }
        }

        tracing = !tracing;
    }

    /**
     * Opens every cookbook in turn, building any missing index and queueing all of its files, and
     * queues a cleanup task for each one whose change count has reached 100. A freshly built index
     * starts at 100, so it always gets a cleanup task here. The stacks are saved once at the end.
     */
    private void indexUnindexedCookbooks() throws IOException, ClassNotFoundException, AliasResolveException {
        synchronized (indexLock) {
            Vector cookbookList = Cookbook2.listCookbooks(0);
            cookbookList.add("");
            synchronized (indexLock) {
                for (Iterator iterator = cookbookList.iterator(); iterator.hasNext();) {
                    String cookbookName = (String) iterator.next();
                    selectCookbook(cookbookName);
                    if (isBatchFull()) {
                        queueTask(new CleanUpTask(cookbookName), 3);
                    }
                }
            }
            saveTasks();
        }
    }

    /**
     * Runs one resumable slice of the cleanup pass. The header's word index is -1 at the start of
     * a cycle, in which case the pending filename ids are released into a fixed set; otherwise the
     * same pending set is reused.
     */
    protected void indexCookbook(String cookbookName) throws IOException, ClassNotFoundException, AliasResolveException {
        synchronized(indexLock) {
            selectCookbook(cookbookName);

            int continueIndex = currentIndex.getHeader().getWordIndex();

            // continueIndex is -1 at the start of a new cleanup cycle
            TreeSet cleanupIds = null;
            if (continueIndex == -1) {
                cleanupIds = filenameIndex.releasePendingIds();
            }
            else {
                cleanupIds = filenameIndex.getPendingIds();
            }

            // Build the keys of the filenames to be removed, one for each type code
            TreeSet cleanupKeys = new TreeSet();
            // Every filename id becomes seven keys, one per type code. For example, id 5 gives 5,
            // 16777221, 33554437 and so on up to 100663301.
            for (Iterator iterator = cleanupIds.iterator(); iterator.hasNext();) {
                int filenameIndex = ((Integer)iterator.next()).intValue();
                for (int i = 0; i < typeCodes.length; i++) {
                    cleanupKeys.add(new Integer(buildKey(filenameIndex, typeCodes[i])));
                }
            }

            // purgeFrom returns -1 when the pass is finished, or otherwise the position to resume
            // from. That value is stored as the new word index.
            int result = currentIndex.initialize().purgeFrom(continueIndex, cleanupKeys, this);

            if (result == -1) { // done cleaning up
                if (FullTextIndexManager.tracing) System.out.println("Cleanup: 100%");
            }
            else {
                // Trace-only percentage, derived from the resume position relative to the header's
                // cell and used counts.
                if (FullTextIndexManager.tracing) System.out.println("Cleanup: " + (result - currentIndex.getHeader().getCellCount()) * 100.0 / currentIndex.getHeader().getUsedCount() + "%");
            }
            currentIndex.getHeader().setWordIndex(result);

            // Only a finished pass resets the change count and discards the pending ids. An
            // unfinished pass queues itself again so the cleanup continues in a later task.
            if (result == -1) {
                resetChangeCount();
                filenameIndex.discardPendingIds();
            }
            else {
                addTask(new CleanUpTask(cookbookName), 3); // Queue again to resume the cleanup later
            }

            // The transaction is ended before the flush, so the stored resume position and the
            // purge are written together.
            currentIndex.endTransaction();
            flushIndex();
        }
    }

    /**
     * Queues a garbage-collection task on the refresh stack for every cookbook whose index reports
     * itself active, then saves once. Selecting each cookbook may also build missing indexes.
     */
    private void queueRefreshes() throws IOException, ClassNotFoundException, AliasResolveException {
        synchronized (indexLock) {
            Vector cookbookList = Cookbook2.listCookbooks(0);
            cookbookList.add("");
            synchronized (indexLock) {
                for (Iterator iterator = cookbookList.iterator(); iterator.hasNext();) {
                    String cookbookName = (String) iterator.next();
                    selectCookbook(cookbookName);
                    if (currentIndex.isActive()) {
                        queueTask(new GarbageCollectTask(cookbookName), 4);
                    }
                }
            }
            saveTasks();
        }
    }

    /**
     * collectGarbage returning true means work remains, so another task is queued to continue
     * later rather than holding the lock for the whole job.
     */
    protected void compactCookbook(String cookbookName) throws IOException, ClassNotFoundException, AliasResolveException {
        synchronized(indexLock) {
            selectCookbook(cookbookName);
            if (currentIndex.collectGarbage(this)) {
                addTask(new GarbageCollectTask(cookbookName), 4);
            }
        }
    }

    /**
     * indexLock is taken before queueLock here. tasks.dat is rewritten only after execute returns,
     * so the popped task stays on disk until then unless another save happens in between.
     */
    private void processNextTask() throws IOException, ClassNotFoundException, AliasResolveException {
        synchronized(indexLock) {
            Task task = null;
            synchronized (queueLock) {
                task = nextTask();
            }
            task.execute(this);
            saveTasks();
        }
    }

    /**
     * Counts entries naming the cookbook at position 1, whatever their type code.
     */
    private int countTasksFor(Stack stack, String cookbookName) {
        int result = 0;
        synchronized (queueLock) {
            for (Iterator iterator = stack.iterator(); iterator.hasNext();) {
                Vector taskDef = (Vector) iterator.next();
                if ((taskDef.size() > 1) && (taskDef.get(1).equals(cookbookName))) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Does nothing when the requested cookbook is already open. Otherwise the current one is
     * closed before the new one is opened.
     */
    protected void selectCookbook(String cookbookName) throws IOException, ClassNotFoundException, AliasResolveException {
        synchronized(indexLock) {
            if (currentIndex == null) {
                openOrBuildCookbook(cookbookName);
            }
            else if (!cookbookName.equals(currentCookbookName)) {
                closeCurrentCookbook();
                openOrBuildCookbook(cookbookName);
            }
        }
    }

    /**
     * When prepareIndexFiles finds no usable index, leftovers are deleted, an empty index is
     * created and every file of the cookbook is queued for indexing. Otherwise the existing files
     * are opened and changeCount is restored from the header.
     */
    private void openOrBuildCookbook(String cookbookName) throws IOException, ClassNotFoundException, AliasResolveException {
        synchronized (indexLock) {
            closeCurrentCookbook();

            if (!prepareIndexFiles(cookbookName)) {
                deleteCookbookIndex(cookbookName); // Just in case something's stale there...
                createCookbookIndex(cookbookName);
                queueCookbookFiles(cookbookName);
            }
            else {
                File workingDir = Cookbook2.getWorkingFile(cookbookName);
                currentIndex = new FullTextIndex(workingDir);
                filenameIndex = FilenameIndex.load(workingDir);

                changeCount = currentIndex.getHeader().getLastCell();
                throttled = false;

                currentCookbookName = cookbookName;
            }
        }
    }

    private void queueCookbookFiles(String cookbookName) throws IOException, ClassNotFoundException, AliasResolveException {
        // The cookbook is opened only to list its file names, and it is closed before queueLock is
        // taken.
        Cookbook2 cookbook = (Cookbook2) Cookbook2.create(ShoppingList.getTemplateStore().getShoppingList(), cookbookName);
        Vector allFileNames = cookbook.getFileNames();
        cookbook.close2();

        synchronized(queueLock) {
            // Cancel any other similar job
            for (Iterator iterator = reindexTasks.iterator(); iterator.hasNext();) {
                Vector taskDef = (Vector) iterator.next();
                if ((((Integer)taskDef.get(0)).intValue() == 1) && (taskDef.get(1).equals(cookbookName))) {
                    iterator.remove();
                }
            }

            // Queue this cookbook files
            for (Iterator iterator = allFileNames.iterator(); iterator.hasNext();) {
                String filename = (String) iterator.next();
                queueTask(new RecipeIndexingTask(cookbookName, filename), 2);
            }
            saveTasks();
        }
    }

    /**
     * DeleteIndexTask goes on the add stack, which is served first, so the old index is deleted
     * before any of the reindexing tasks queued next.
     */
    public void queueCookbookRemoval(String cookbookName) throws IOException, ClassNotFoundException, AliasResolveException {
        synchronized(queueLock) {
            queueTask(new DeleteIndexTask(cookbookName), 0); // maintain priority
            queueCookbookFiles(cookbookName);
        }
    }

    /**
     * Creates a fresh, empty index and filename table in the cookbook's working folder and makes
     * it current. The change count starts at 100, so isBatchFull is true right away.
     */
    public void createCookbookIndex(String cookbookName) throws IOException {
        synchronized(indexLock) {
            closeCurrentCookbook();
            File cookbookDir = Cookbook2.getWorkingFile(cookbookName);
            if (!cookbookDir.exists()) {
                cookbookDir.mkdir();
            }
            currentIndex = new FullTextIndex(cookbookDir, 100, 100000, 32, 0);
            filenameIndex = new FilenameIndex(cookbookDir, new TreeMap());

            currentCookbookName = cookbookName;
            setChangeCount(100);

            throttled = false;
        }
    }

    /**
     * Returns whether index files exist for the cookbook. Types 0 and 1 are only checked. Types 2
     * and 3 first try to extract fullTextIndex.dat and filenames.dat from the cookbook archive
     * into the working folder. Any other type throws IOException.
     */
    public boolean prepareIndexFiles(String cookbookName) throws IOException, ClassNotFoundException {
        int cookbookType = Cookbook2.getCookbookType(cookbookName);

        File cookbookDir = Cookbook2.getWorkingFile(cookbookName);
        switch (cookbookType) {
            case 0:
            case 1:
                return FullTextIndex.exists(cookbookDir);
            case 2:
            case 3:
                if (!cookbookDir.exists()) {
                    cookbookDir.mkdir();
                }
                // Extraction errors are only printed; the final exists check decides the result.
                if (!FullTextIndex.exists(cookbookDir)) { // No index files, but the cookbook archive may contain them - try to extract them...
                    File zipFile = Cookbook2.findFile(cookbookName);
                    ZipFile zip = null;
                    try {
                        try {
                            zip = new ZipFile(zipFile);
                            { // extract the compressed index data to a file
                                ZipEntry indexEntry = zip.getEntry("fullTextIndex.dat");
                                if (indexEntry != null) {
                                    BufferedInputStream bis = null;
                                    try {
                                        bis = new BufferedInputStream(zip.getInputStream(indexEntry));
                                        AppUtils.copyStreamToFile(bis, new File(cookbookDir, "fullTextIndex.dat"));
                                    }
                                    finally {
                                        if (bis != null) {
                                            bis.close();
                                        }
                                    }
                                }
                            }

                            { // extract the filename list data to a file
                                ZipEntry indexEntry = zip.getEntry("filenames.dat");
                                if (indexEntry != null) {
                                    BufferedInputStream bis = null;
                                    try {
                                        bis = new BufferedInputStream(zip.getInputStream(indexEntry));
                                        AppUtils.copyStreamToFile(bis, new File(cookbookDir, "filenames.dat"));
                                    }
                                    finally {
                                        if (bis != null) {
                                            bis.close();
                                        }
                                    }
                                }
                            }
                        }
                        finally {
                            if (zip != null) {
                                zip.close();
                            }
                        }
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                return FullTextIndex.exists(cookbookDir);
            default:
                throw new IOException("Unsupported cookbook type");
        }
    }

    /**
     * Deletes tasks.dat but leaves the in-memory stacks as they are, so the next saveTasks writes
     * them out again. Folders accepted by CookbookDirFilter have their index files removed and are
     * then deleted. After that, the index files of the default and unlocked cookbooks are removed.
     */
    public void deleteAllIndexes() {
        if (tasksFile.exists()) {
            tasksFile.delete(); // Wipe out all pending tasks as well
        }

        Vector unlockedList = Cookbook2.listCookbooks(0);
        unlockedList.add("");
        Cookbook2.listCookbooks(1);

        File[] deletedFolderList = Cookbook2.cookbookDir.listFiles(new CookbookDirFilter(this));
        for (int i = 0; i < deletedFolderList.length; i++) { // delete index folders of locked cookbooks
            // The name is the folder name with the suffix stripped; for example, "Soups.snccus"
            // gives "Soups".
            String cookbookName = deletedFolderList[i].getName().substring(0, deletedFolderList[i].getName().length() - ".snccus".length());
            File indexFile = new File(deletedFolderList[i], "fullTextIndex.dat");
            if (indexFile.exists()) {
                System.out.println("Deleting index of locked cookbook " + cookbookName + ": " + indexFile);
                indexFile.delete();
            }
            File filenamesFile = new File(deletedFolderList[i], "filenames.dat");
            if (filenamesFile.exists()) {
                System.out.println("Deleting index filename file of locked cookbook " + cookbookName + ": " + filenamesFile);
                filenamesFile.delete();
            }
            File filenamesTempFile = new File(deletedFolderList[i], "filenames.temp");
            if (filenamesTempFile.exists()) {
                System.out.println("Deleting index temp filename file of locked cookbook " + cookbookName + ": " + filenamesTempFile);
                filenamesTempFile.delete();
            }
            // File.delete succeeds on a folder only when it is empty, so any file left inside
            // keeps the folder and only this message is printed.
            if (!deletedFolderList[i].delete()) {
                System.out.println("Cookbook indexing folder " + deletedFolderList[i] + " could not be successfully deleted.");
            }
        }

        for (Iterator iterator = unlockedList.iterator(); iterator.hasNext();) { // delete all index files of unlocked cookbooks
            String cookbookName = (String) iterator.next();
            try {
                File workingFile = Cookbook2.getWorkingFile(cookbookName);

                File indexFile = new File(workingFile, "fullTextIndex.dat");
                if (indexFile.exists()) {
                    System.out.println("Deleting index of unlocked cookbook " + cookbookName + ": " + indexFile);
                    indexFile.delete();
                }
                File filenamesFile = new File(workingFile, "filenames.dat");
                if (filenamesFile.exists()) {
                    System.out.println("Deleting index filename file of unlocked cookbook " + cookbookName + ": " + filenamesFile);
                    filenamesFile.delete();
                }
                File filenamesTempFile = new File(workingFile, "filenames.temp");
                if (filenamesTempFile.exists()) {
                    System.out.println("Deleting index temp filename file of unlocked cookbook " + cookbookName + ": " + filenamesTempFile);
                    filenamesTempFile.delete();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Deletes the index files of folders accepted by CookbookDirectoryFilter whose name is not in
     * the locked list. It then rebuilds the index of any unlocked or default cookbook whose files
     * are missing or cannot be extracted.
     */
    public void cleanupStaleIndexes() throws IOException, ClassNotFoundException, AliasResolveException {
        synchronized (indexLock) {
            Vector unlockedList = Cookbook2.listCookbooks(0);
            unlockedList.add("");
            Vector lockedList = Cookbook2.listCookbooks(1);

            // Delete index folders that belong to no listed locked cookbook
            File[] deletedFolderList = Cookbook2.cookbookDir.listFiles(new CookbookDirectoryFilter(this));
            for (int i = 0; i < deletedFolderList.length; i++) {
                String cookbookName = deletedFolderList[i].getName().substring(0, deletedFolderList[i].getName().length() - ".snccus".length());
                if (!lockedList.contains(cookbookName)) {
                    // Switching to the default cookbook closes whichever other index is open, so
                    // its files are released before deletion.
                    selectCookbook("");
                    File indexFile = new File(deletedFolderList[i], "fullTextIndex.dat");
                    if (indexFile.exists()) {
                        indexFile.delete();
                    }
                    File filenamesFile = new File(deletedFolderList[i], "filenames.dat");
                    if (filenamesFile.exists()) {
                        filenamesFile.delete();
                    }
                    File filenamesTempFile = new File(deletedFolderList[i], "filenames.temp");
                    if (filenamesTempFile.exists()) {
                        filenamesTempFile.delete();
                    }
                    if (!deletedFolderList[i].delete()) {
                        if (tracing) {
                            System.out.println("Cookbook indexing folder " + deletedFolderList[i] + " could not be successfully deleted.");
                        }
                    }
                }
            }

            // Rebuild incomplete or unreadable cookbook indexes
            for (Iterator iterator = unlockedList.iterator(); iterator.hasNext();) {
                String cookbookName = (String) iterator.next();
                if (!prepareIndexFiles(cookbookName)) {
                    deleteCookbookIndex(cookbookName); // Delete any existing corrupted index files
                    createCookbookIndex(cookbookName);
                    queueCookbookFiles(cookbookName); // Reindex the whole cookbook
                }
            }
        }
    }

    /**
     * The index is closed first when it is the one open, so its files are not held while they are
     * deleted.
     */
    protected void deleteCookbookIndex(String cookbookName) throws IOException {
        synchronized(indexLock) {
            if (cookbookName.equals(currentCookbookName)) {
                closeCurrentCookbook();
            }

            File workingFile = Cookbook2.getWorkingFile(cookbookName);

            File indexFile = new File(workingFile, "fullTextIndex.dat");
            if (indexFile.exists()) {
                indexFile.delete();
            }
            File filenamesFile = new File(workingFile, "filenames.dat");
            if (filenamesFile.exists()) {
                filenamesFile.delete();
            }
            File filenamesTempFile = new File(workingFile, "filenames.temp");
            if (filenamesTempFile.exists()) {
                filenamesTempFile.delete();
            }
        }
    }

    /**
     * The name is cleared even when nothing is open. The filename table is written only if it has
     * changes.
     */
    private void closeCurrentCookbook() throws IOException {
        synchronized(indexLock) {
            currentCookbookName = null;
            if (currentIndex != null) {
                currentIndex.close();
                currentIndex = null;
                filenameIndex.saveIfNeeded();
                filenameIndex = null;
            }
            if (openZip != null) {
                openZip.close();
                openZip = null;
            }
        }
    }

    /**
     * Packs the type code above a 24-bit filename id. For example, id 5 with type 3 gives "11" +
     * "000000000000000000000101" = 3 × 16777216 + 5 = 50331653. The 2,000,000 limit is below 2^24,
     * so the id always fits its 24 bits. The largest key, type 6 with id 2,000,000, is 102663296,
     * well inside int range. The id must be non-negative: a negative id gives a 32-character
     * string and the padding substring throws.
     */
    public int buildKey(int filenameIndex, byte typeCode) {
         if (filenameIndex > 2000000) {
             // thrown unchecked, as this method declares no exceptions
             throw sneakyThrow(new Exception("File limit of 2 millions exceeded - cannot be indexed"));
         }

         String indexBin = Integer.toBinaryString(filenameIndex);
         // pad the filename index up to 24 bits
         indexBin = "00000000000000000000000000000000".substring(0, 24 - indexBin.length()) + indexBin;

         String typeBin = Integer.toBinaryString(typeCode);

         return Integer.parseInt(typeBin + indexBin, 2);
    }

    public String getFilenameById(int index) {
        // Keeps the low 24 bits of the key as the filename id. For example, 50331653 gives id 5.
        // search skips the key when getName returns null.
        String keyBin = Integer.toBinaryString(index);
        // fill the front of int values up to 32 bits
        keyBin = "00000000000000000000000000000000".substring(0, 32 - keyBin.length()) + keyBin;

        String indexBin = keyBin.substring(keyBin.length() - 24, keyBin.length());

        return filenameIndex.getName(Integer.parseInt(indexBin, 2));
    }

    public byte getKeyType(int key) {
        // Reads the bits above the low 24 as the type. For example, 50331653 gives "00000011",
        // which is 3. Byte.parseByte accepts at most 127, which covers every code buildKey is
        // given.
        String typeBin = Integer.toBinaryString(key);
        // fill the front of int values up to 32 bits
        typeBin = "00000000000000000000000000000000".substring(0, 32 - typeBin.length()) + typeBin;

        typeBin = typeBin.substring(0, typeBin.length() - 24);

        return Byte.parseByte(typeBin, 2);
    }

    /**
     * Folder cookbooks (types 0 and 1) read the file directly. Archive cookbooks (types 2 and 3)
     * read the entry through the shared openZip, and setFile gives the item its working-folder
     * path so that getFile().getName() yields the entry's filename.
     */
    public Recipe openCookbookEntry(String cookbookName, String filename) throws IOException, ClassNotFoundException, AliasResolveException {
        synchronized(indexLock) {
            selectCookbook(cookbookName);

            Recipe doc = null;

            int cookbookType = Cookbook2.getCookbookType(cookbookName);

            switch (cookbookType) {
                case 0:
                case 1:
                    doc = new Recipe(ShoppingList.getTemplateStore().getShoppingList(), Locale.ENGLISH, "",
                                           new File(Cookbook2.findFile(cookbookName), filename),
                                           "", 0,
                                           "", "", "", "",
                                           "", "", 0.0);
                    break;
                case 2:
                case 3:
                    if (openZip == null) {
                        openZip = new ZipFile(Cookbook2.findFile(cookbookName));
                    }
                    doc = new ZipEntryItem(ShoppingList.getTemplateStore().getShoppingList(), Locale.ENGLISH, "",
                                           null,
                                           openZip, filename,
                                           "", 0,
                                           "", "", "", "",
                                           "", "");
                    doc.setFile(new File(Cookbook2.getWorkingFile(cookbookName), filename));
                    break;
                default:
                    throw new IOException("Unsupported cookbook type");
            }

            return doc;
        }
    }
    
    /**
     * Removes the names from the filename table only, and counts the whole call as one change
     * however many names it holds.
     */
    protected void removeFilenames(String cookbookName, String[] filenames) throws IOException, ClassNotFoundException, AliasResolveException {
        synchronized(indexLock) {
            selectCookbook(cookbookName);
            
            for (int i = 0; i < filenames.length; i++) {
                filenameIndex.remove(filenames[i]);                
            }
            incrementChangeCount();
            flushIndex();
        }
    }
    
    protected void indexFileByName(String cookbookName, String fileName) throws IOException, ClassNotFoundException, AliasResolveException {
        indexDocument(cookbookName, openCookbookEntry(cookbookName, fileName));
    }
    
    /**
     * Registers the file name to obtain its id, then indexes each field under its own type code.
     * Documents that are not saved are reloaded first and cleared afterwards; a failed reload is
     * only printed and indexing goes on with what the document holds.
     */
    protected void indexDocument(String cookbookName, Recipe document) throws IOException, ClassNotFoundException, AliasResolveException {
            synchronized (indexLock) {
                selectCookbook(cookbookName);

                boolean fromSavedCookbook = document.isSaved();
                if (!fromSavedCookbook) {
                    try {
                        document.reload();
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                int recipeFilenameId = filenameIndex.add(document.getFile().getName());
                incrementChangeCount();

                // index the single words of the name
                indexWords(document.getName(), recipeFilenameId, (byte)0);

                // index the whole name
                indexTextWithType(document.getName(), recipeFilenameId, (byte)1);

                indexWords(document.getTags(), recipeFilenameId, (byte)3);

                // Index the category strings
                indexPipeSeparatedKeys(document.getCategories(), recipeFilenameId);

                Vector translatedItems = document.getItems();

                StringBuffer userGUIItemsBuffer = new StringBuffer();
                StringBuffer foodItemsBuffer = new StringBuffer();
                // ShoppingListItem2 entries contribute both their recipe text and raw text under
                // type 5; any other item contributes its toString under type 4.
                for (Iterator iterator = translatedItems.iterator(); iterator.hasNext();) {
                    Object item = iterator.next();
                    if (item instanceof ShoppingListItem2) {
                        userGUIItemsBuffer.append(((ShoppingListItem2)item).getRecipeText() + " " + ((ShoppingListItem2)item).getRawText() + " ");
                    }
                    else {
                        foodItemsBuffer.append(item.toString() + " ");
                    }
                }

                indexWords(userGUIItemsBuffer.toString().trim(), recipeFilenameId, (byte)5);
                indexWords(foodItemsBuffer.toString().trim(), recipeFilenameId, (byte)4);

                indexWords(document.getNote(), recipeFilenameId, (byte)6);

                flushIndex();

                if (!fromSavedCookbook) {
                    document.clear();
                }
            }
        }

    protected void indexPipeSeparatedKeys(String category, int filenameIndex) throws IOException {
        // Each non-empty segment between '|' separators is stored whole, with accents removed,
        // under one type-2 key. For example, "Soup|Vegetarian" stores "Soup" and "Vegetarian".
        // Empty segments such as the one in "Soup||" are skipped.
        String[] words = AppUtils.removeAccents(category).split("\\|");
        String word = null;

        int key = buildKey(filenameIndex, (byte)2);
        for (int i = 0; i < words.length; i++) {
            word = words[i];
            if (word.length() > 0) {
                addWordToIndex(word, key);
            }
        }
    }

    protected void addWordToIndex(String word, int key) throws IOException {
        currentIndex.put(word, key);
    }

    protected void indexWords(String input, int index, byte typeCode) throws IOException {
        // Example: "Apple pie, 2 eggs" becomes "Apple pie  2 eggs" and splits into Apple, pie, an
        // empty string, 2 and eggs. The empty string and 2 are dropped because they do not start
        // with a letter, and words over 30 characters are cut to 30.
        String[] words = nonWordPattern.matcher(AppUtils.removeAccents(input)).replaceAll(" ").split("\\s");
        // The TreeSet removes duplicates, so each word is stored once per key however often it
        // occurs.
        TreeSet keys = new TreeSet();

        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if ((word.length() >= 1) && Character.isLetter(word.charAt(0))) { // skip words which don't start with a letter
            if (word.length() > 30) { // words which are too long are truncated
            word = word.substring(0, 30);
            }
            keys.add(word);
            }
        }

        int key = buildKey(index, typeCode);

        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
            addWordToIndex((String)iterator.next(), key);
        }
    }

    // indexes the words of several texts, such as the tags of a recipe
    protected void indexWords(String[] texts, int index, byte typeCode) throws IOException {
        // The texts are joined with spaces so that words from adjacent texts do not run together.
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < texts.length; i++) {
            all.append(texts[i]).append(' ');
        }
        indexWords(all.toString(), index, typeCode);
    }

    /**
     * Stores the whole text, with accents removed, as one entry, without splitting or truncation.
     * This allows matches on the complete name.
     */
    protected void indexTextWithType(String text, int index, byte typeCode) throws IOException {
        int key = buildKey(index, typeCode);
        addWordToIndex(AppUtils.removeAccents(text), key);
    }

    /**
     * Collects the keys that lookupWord returns for the search string and keeps those of the
     * requested type (-1 accepts every type), mapping each to a CookbookRef. The scan stops early
     * if paused, returning whatever was found so far.
     */
    protected TreeSet search(String cookbookName, String searchString, byte typeCode, boolean updateDisplay) throws IOException, ClassNotFoundException, AliasResolveException {
        TreeSet indexedNames = new TreeSet();

        synchronized(indexLock) {
            selectCookbook(cookbookName);

            int key = 0;
            Iterator searchIterator;
            for (searchIterator = (Iterator) currentIndex.lookupWord(searchString); searchIterator.hasNext() && !isPaused();) {
                key = ((Integer)searchIterator.next()).intValue();
                if ((typeCode == -1) || (getKeyType(key) == typeCode)) {
                    String filename = getFilenameById(key);
                    if (filename != null) {
                        indexedNames.add(new CookbookRef(cookbookName, filename));
                    }
                }
            }

            if (updateDisplay) {
                addIndexedNames(indexedNames);
            }
        }
        return indexedNames;
    }

    protected TreeSet searchAll(String cookbookName, String searchString, boolean updateDisplay) throws IOException, ClassNotFoundException, AliasResolveException {
        return search(cookbookName, searchString, (byte) -1, updateDisplay);
    }

    /**
     * A searchId of 0 searches whole names (type 1); any other value searches single name words
     * (type 0).
     */
    protected TreeSet searchByType(String cookbookName, String searchString, int searchId, boolean updateDisplay) throws IOException, ClassNotFoundException, AliasResolveException {
        if (searchId == 0) {
            return search(cookbookName, searchString, (byte)1, updateDisplay);
        }
        else {
            return search(cookbookName, searchString, (byte)0, updateDisplay);
        }
    }

    /**
     * Matches type code 2, which indexDocument uses for category strings.
     */
    protected TreeSet searchNames(String cookbookName, String searchString, boolean updateDisplay) throws IOException, ClassNotFoundException, AliasResolveException {
        return search(cookbookName, searchString, (byte)2, updateDisplay);
    }

    protected TreeSet searchTags(String cookbookName, String searchString, boolean updateDisplay) throws IOException, ClassNotFoundException, AliasResolveException {
        return search(cookbookName, searchString, (byte)3, updateDisplay);
    }

    /**
     * Reads the cookbook's index table from Cookbook2 rather than the full-text index. An index
     * with no entry gives an empty set.
     */
    protected TreeSet findByKey(String cookbookName, int index, boolean updateDisplay) throws IOException, ClassNotFoundException {
        TreeSet output = new TreeSet();
        TreeSet filenames = (TreeSet) Cookbook2.readIndexTable(cookbookName).get(new Integer(index));

        if (filenames != null) {
            for (Iterator iterator = filenames.iterator(); iterator.hasNext();) {
                output.add(new CookbookRef(cookbookName, (String) iterator.next()));
            }
        }

        return output;
    }

    protected TreeSet searchRanked(String cookbookName, boolean updateDisplay, int blindFactor, float maxQueries, int startFrom, boolean updateDisplay2) {
        return new TreeSet();
    }

    protected TreeSet searchWeighted(String cookbookName, boolean updateDisplay, float blindFactor, int maxQueries, boolean updateDisplay2) {
        return new TreeSet();
    }

    /**
     * Each criterion is a serialized SearchTask, and the result is the intersection of their
     * matches. No criteria gives an empty set, and pausing stops the intersection part-way.
     */
    protected TreeSet searchMatchingAll(String cookbookName, Vector criteria, boolean updateDisplay) throws IOException, ClassNotFoundException, AliasResolveException {
        Iterator iterator = criteria.iterator();
        TreeSet results;
        if (iterator.hasNext() && !isPaused()) {
            results = ((SearchTask) Task.createTask((Vector) iterator.next())).runSearch(this, cookbookName, false);
        }
        else {
            results = new TreeSet();
        }

        // keep only the entries matched by every criterion
        while (iterator.hasNext() && !isPaused()) {
            results.retainAll(((SearchTask) Task.createTask((Vector) iterator.next())).runSearch(this, cookbookName, false));
        }

        if (updateDisplay) {
            addIndexedNames(results);
        }
        return results;
    }

    /**
     * Each change to the counter is written to the index header as well, so isBatchFull sees the
     * same value after the index is reopened.
     */
    private void setChangeCount(int newChangeCount) throws IOException {
        changeCount = newChangeCount;
        currentIndex.getHeader().setLastCell(changeCount);
    }

    private void incrementChangeCount() throws IOException {
        changeCount = changeCount + 1;
        currentIndex.getHeader().setLastCell(changeCount);
    }

    private void resetChangeCount() throws IOException {
        // Skips the header write when the count is already zero.
        if (changeCount != 0) {
            currentIndex.getHeader().setLastCell(0);
            changeCount = 0;
        }
    }

    private boolean isBatchFull() {
        return changeCount >= 100; 
    }

    /**
     * Writes the index and the filename table together, so their filename ids stay consistent on
     * disk.
     */
    protected void flushIndex() throws IOException {
        currentIndex.flush();
        filenameIndex.save();
    }

    /**
     * The cast to T is erased at run time, so the checked exception propagates without being
     * declared. The RuntimeException return type lets callers write it after throw, as buildKey
     * does.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
