package norrirex.shoppinglist;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This class is used for storing and maintaining a set of recipes.
 * The recipe contents are stored in a folder of files, each
 * containing one recipe. An index is used to store global
 * properties and to store the order of the recipes stored inside
 * the folder. Rebuilding and correcting the index file for an
 * existing set of files is possible.
 */
public class RecipeIndex implements ListModel, RecipeChangeHandler {
  /**
   * Maps recipe titles to recipes.
   */
  private Hashtable titleIndex = new Hashtable();
  /**
   * Listeners attached for list changes.
   */
  private Vector listeners = new Vector();
  /**
   * Observers.
   */
  private Vector observers = new Vector();
  /**
   * Anything that needs refreshing.
   */
  private Vector refreshers = new Vector();
  /**
   * List of Recipes, sorted.
   */
  protected Vector recipes = new Vector();
  /**
   * List of Recipes that are currently displayed.
   * This list is kept sorted.
   */
  protected Vector visibleRecipes = new Vector();
  /**
   * List of Recipes that are shown while searching.
   */
  protected Vector searchResults = new Vector();
  /**
   * Currently active user category filter.
   */
  protected String[] filterTags = { "" };

  public static String fileExtension = ".sncrec";
  public static String fileExtensionRegex = "\\.sncrec";
  protected String filePrefix = "R";
  protected String folderName = "Recipes";
  protected String folderCreationWarning, indexReadWarning, rebuildIndexMssss, indexSaveWarning, missingFileWarning;
  public String indexFileName = "index.dat";
  /**
   * Directory that holds the recipe files.
   */
  protected File recipeDirectory;
  /**
   * Local context.
   */
  ListContext owner;

  Vector categories = null;
  boolean filtered = false;

  //Global listeners are called whenever any norrirex.shoppinglist change occurs.
  static Hashtable keyedListeners = new Hashtable();
  static Vector globalListeners = new Vector();
  protected String listKey = null;

  //*******************************************
  //Global and keyed norrirex.shoppinglist change notification:

  /**
   * Creates an index for the given context.
   */
  protected RecipeIndex(ListContext context) {
    folderCreationWarning = Messages.getMessage("recipeFolderCreationFailedWarning");
    indexReadWarning = Messages.getMessage("recipeIndexReadFailedWarning");
    rebuildIndexMssss = Messages.getMessage("rebuildRecipeIndexMss");
    indexSaveWarning = Messages.getMessage("recipeIndexSaveFailedWarning");
    missingFileWarning = Messages.getMessage("recipeFileMissingWarning");
    owner = context;
  }

  /**
   * Return a non-null version of the string.
   */
  public static String nonNull(String in) {
    if (in == null) {
      return "";
    }
    return in;
  }

  /**
   * Add a keyed listener.
   */
  public static void addKeyedListener(EntryHandler g, String key) {
    key = nonNull(key);
    if (keyedListeners.containsKey(key)) {
      Vector v = (Vector) keyedListeners.get(key);
      if (!v.contains(g)) {
        v.add(g);
      }
    }
    else {
      Vector v = new Vector();
      v.add(g);
      keyedListeners.put(key, v);
    }
  }

  /**
   * Add a global norrirex.shoppinglist change listener.
   */
  public static void addGlobalListener(EntryHandler g) {
    if (!globalListeners.contains(g)) {
      globalListeners.add(g);
    }
  }

  /**
   * Remove a keyed listener.
   */
  public static void removeKeyedListener(EntryHandler g, String key) {
    key = nonNull(key);
    if (keyedListeners.containsKey(key)) {
      Vector v = (Vector) keyedListeners.get(key);
      v.remove(g);
      if (v.size() == 0) {
        keyedListeners.remove(key);
      }
    }
  }

  /**
   * Notify for adding an item, after the fact.
   */
  protected void notifyCreated(String key) {
    try {
      if (!this.getClass().equals(Class.forName("norrirex.shoppinglist.Cookbook2"))) {
        return;
      }
    }
    catch (ClassNotFoundException cn) {
      cn.printStackTrace();
      return;
    }
    key = nonNull(key);
    //global callback:
    for (Enumeration g = globalListeners.elements(); g.hasMoreElements(); ) {
      ( (EntryHandler) g.nextElement()).addEntry(this, key);
    }
    //keyed callbacks:
    if (keyedListeners.containsKey(key)) {
      for (Enumeration g = ( (Vector) keyedListeners.get(key)).elements(); g.hasMoreElements(); ) {
        ( (EntryHandler) g.nextElement()).addEntry(this, key);
      }
    }
  }

  /**
   * Notify for deleting an item, after the fact.
   */
  protected void notifyDeleted(String key) {
    try {
      if (!this.getClass().equals(Class.forName("norrirex.shoppinglist.Cookbook2"))) {
        return;
      }
    }
    catch (ClassNotFoundException cn) {
      cn.printStackTrace();
      return;
    }
    key = nonNull(key);
    //global callback:
    for (Enumeration g = globalListeners.elements(); g.hasMoreElements(); ) {
      ( (EntryHandler) g.nextElement()).removeEntry(this, key);
    }
    //keyed callbacks:
    if (keyedListeners.containsKey(key)) {
      for (Enumeration g = ( (Vector) keyedListeners.get(key)).elements(); g.hasMoreElements(); ) {
        ( (EntryHandler) g.nextElement()).removeEntry(this, key);
      }
    }
  }

  /**
   * Notify for modifying an item, after the fact.
   */
  protected void notifyModified(String key, Recipe r) {
    try {
      if (!this.getClass().equals(Class.forName("norrirex.shoppinglist.Cookbook2"))) {
        return;
      }
    }
    catch (ClassNotFoundException cn) {
      cn.printStackTrace();
      return;
    }
    key = nonNull(key);
    //global callback:
    for (Enumeration g = globalListeners.elements(); g.hasMoreElements(); ) {
      ( (EntryHandler) g.nextElement()).addEntryValue(this, key, r);
    }
    //keyed callbacks:
    if (keyedListeners.containsKey(key)) {
      for (Enumeration g = ( (Vector) keyedListeners.get(key)).elements(); g.hasMoreElements(); ) {
        ( (EntryHandler) g.nextElement()).addEntryValue(this, key, r);
      }
    }
  }

  /**
   * Notify that the index file was deleted, after the fact.
   */
  protected void notifyRenamed(String key) {
    try {
      if (!this.getClass().equals(Class.forName("norrirex.shoppinglist.Cookbook2"))) {
        return;
      }
    }
    catch (ClassNotFoundException cn) {
      cn.printStackTrace();
      return;
    }
    key = nonNull(key);
    //global callback:
    for (Enumeration g = globalListeners.elements(); g.hasMoreElements(); ) {
      ( (EntryHandler) g.nextElement()).clearEntry(this, key);
    }
    //keyed callbacks:
    if (keyedListeners.containsKey(key)) {
      for (Enumeration g = ( (Vector) keyedListeners.get(key)).elements(); g.hasMoreElements(); ) {
        ( (EntryHandler) g.nextElement()).clearEntry(this, key);
      }
    }
  }

  //special version for delete-all
  protected void notifyModifiedAll(String key, Recipe[] rs) {
    try {
      if (!this.getClass().equals(Class.forName("norrirex.shoppinglist.Cookbook2"))) {
        return;
      }
    }
    catch (ClassNotFoundException cn) {
      cn.printStackTrace();
      return;
    }
    key = nonNull(key);
    //global callback:
    for (Enumeration g = globalListeners.elements(); g.hasMoreElements(); ) {
      ( (EntryHandler) g.nextElement()).addEntryValues(this, key, rs);
    }
    //keyed callbacks:
    if (keyedListeners.containsKey(key)) {
      for (Enumeration g = ( (Vector) keyedListeners.get(key)).elements(); g.hasMoreElements(); ) {
        ( (EntryHandler) g.nextElement()).addEntryValues(this, key, rs);
      }
    }
  }

  //notify that a single recipe was deleted
  protected void notifyMoved(String key, Recipe r) {
    try {
      if (!this.getClass().equals(Class.forName("norrirex.shoppinglist.Cookbook2"))) {
        return;
      }
    }
    catch (ClassNotFoundException cn) {
      cn.printStackTrace();
      return;
    }
    key = nonNull(key);
    //global callback:
    for (Enumeration g = globalListeners.elements(); g.hasMoreElements(); ) {
      ( (EntryHandler) g.nextElement()).removeEntryValue(this, key, r);
    }
    //keyed callbacks:
    if (keyedListeners.containsKey(key)) {
      for (Enumeration g = ( (Vector) keyedListeners.get(key)).elements(); g.hasMoreElements(); ) {
        ( (EntryHandler) g.nextElement()).removeEntryValue(this, key, r);
      }
    }
  }

  //notify that a recipe was added
  protected void notifyCopied(String key, Recipe r) {
    try {
      if (!this.getClass().equals(Class.forName("norrirex.shoppinglist.Cookbook2"))) {
        return;
      }
    }
    catch (ClassNotFoundException cn) {
      cn.printStackTrace();
      return;
    }
    key = nonNull(key);
    //global callback:
    for (Enumeration g = globalListeners.elements(); g.hasMoreElements(); ) {
      ( (EntryHandler) g.nextElement()).setEntryValue(this, key, r);
    }
    //keyed callbacks:
    if (keyedListeners.containsKey(key)) {
      for (Enumeration g = ( (Vector) keyedListeners.get(key)).elements(); g.hasMoreElements(); ) {
        ( (EntryHandler) g.nextElement()).setEntryValue(this, key, r);
      }
    }
  }

  //notify that a batch of recipes was imported
  protected void notifyBatch(String key, Vector v) {
    try {
      if (!this.getClass().equals(Class.forName("norrirex.shoppinglist.Cookbook2"))) {
        return;
      }
    }
    catch (ClassNotFoundException cn) {
      cn.printStackTrace();
      return;
    }
    key = nonNull(key);
    //global callback:
    for (Enumeration g = globalListeners.elements(); g.hasMoreElements(); ) {
      ( (EntryHandler) g.nextElement()).addEntryList(this, key, v);
    }
    //keyed callbacks:
    if (keyedListeners.containsKey(key)) {
      for (Enumeration g = ( (Vector) keyedListeners.get(key)).elements(); g.hasMoreElements(); ) {
        ( (EntryHandler) g.nextElement()).addEntryList(this, key, v);
      }
    }
  }

  //listeners may throw a DataException
  protected void notifyRemoved(String key) throws DataException {
    try {
      if (!this.getClass().equals(Class.forName("norrirex.shoppinglist.Cookbook2"))) {
        return;
      }
    }
    catch (ClassNotFoundException cn) {
      cn.printStackTrace();
      return;
    }
    key = nonNull(key);
    //global callback:
    for (Enumeration g = globalListeners.elements(); g.hasMoreElements(); ) {
      ( (EntryHandler) g.nextElement()).checkEntry(this, key);
    }
    //keyed callbacks:
    if (keyedListeners.containsKey(key)) {
      for (Enumeration g = ( (Vector) keyedListeners.get(key)).elements(); g.hasMoreElements(); ) {
        ( (EntryHandler) g.nextElement()).checkEntry(this, key);
      }
    }
  }

  protected void notifyUpdated(String key) {
    try {
      if (!this.getClass().equals(Class.forName("norrirex.shoppinglist.Cookbook2"))) {
        return;
      }
    }
    catch (ClassNotFoundException cn) {
      cn.printStackTrace();
      return;
    }
    key = nonNull(key);
    //global callback:
    for (Enumeration g = globalListeners.elements(); g.hasMoreElements(); ) {
      ( (EntryHandler) g.nextElement()).showEntry(this, key);
    }
    //keyed callbacks:
    if (keyedListeners.containsKey(key)) {
      for (Enumeration g = ( (Vector) keyedListeners.get(key)).elements(); g.hasMoreElements(); ) {
        ( (EntryHandler) g.nextElement()).showEntry(this, key);
      }
    }
  }

  //listeners may throw a DataException
  protected void notifyChecked(String key) throws DataException {
    try {
      if (!this.getClass().equals(Class.forName("norrirex.shoppinglist.Cookbook2"))) {
        return;
      }
    }
    catch (ClassNotFoundException cn) {
      cn.printStackTrace();
      return;
    }
    key = nonNull(key);
    //global callback:
    for (Enumeration g = globalListeners.elements(); g.hasMoreElements(); ) {
      ( (EntryHandler) g.nextElement()).validateEntry(this, key);
    }
    //keyed callbacks:
    if (keyedListeners.containsKey(key)) {
      for (Enumeration g = ( (Vector) keyedListeners.get(key)).elements(); g.hasMoreElements(); ) {
        ( (EntryHandler) g.nextElement()).validateEntry(this, key);
      }
    }
  }

  //listeners may throw a DataException
  protected void notifyUnchecked(String key) throws DataException {
    try {
      if (!this.getClass().equals(Class.forName("norrirex.shoppinglist.Cookbook2"))) {
        return;
      }
    }
    catch (ClassNotFoundException cn) {
      cn.printStackTrace();
      return;
    }
    key = nonNull(key);
    //global callback:
    for (Enumeration g = globalListeners.elements(); g.hasMoreElements(); ) {
      ( (EntryHandler) g.nextElement()).verifyEntry(this, key);
    }
    //keyed callbacks:
    if (keyedListeners.containsKey(key)) {
      for (Enumeration g = ( (Vector) keyedListeners.get(key)).elements(); g.hasMoreElements(); ) {
        ( (EntryHandler) g.nextElement()).verifyEntry(this, key);
      }
    }
  }

  public void notifyFiltered(String key) {
    try {
      if (!this.getClass().equals(Class.forName("norrirex.shoppinglist.Cookbook2"))) {
        return;
      }
    }
    catch (ClassNotFoundException cn) {
      cn.printStackTrace();
      return;
    }
    key = nonNull(key);
    //global callback:
    for (Enumeration g = globalListeners.elements(); g.hasMoreElements(); ) {
      ( (EntryHandler) g.nextElement()).hideEntry(this, key);
    }
    //keyed callbacks:
    if (keyedListeners.containsKey(key)) {
      for (Enumeration g = ( (Vector) keyedListeners.get(key)).elements(); g.hasMoreElements(); ) {
        ( (EntryHandler) g.nextElement()).hideEntry(this, key);
      }
    }
  }

  protected void notifyCleared(String key) {
    try {
      if (!this.getClass().equals(Class.forName("norrirex.shoppinglist.Cookbook2"))) {
        return;
      }
    }
    catch (ClassNotFoundException cn) {
      cn.printStackTrace();
      return;
    }
    key = nonNull(key);
    //global callback:
    for (Enumeration g = globalListeners.elements(); g.hasMoreElements(); ) {
      ( (EntryHandler) g.nextElement()).refreshEntry(this, key);
    }
    //keyed callbacks:
    if (keyedListeners.containsKey(key)) {
      for (Enumeration g = ( (Vector) keyedListeners.get(key)).elements(); g.hasMoreElements(); ) {
        ( (EntryHandler) g.nextElement()).refreshEntry(this, key);
      }
    }
  }

  //*******************************************

  /**
   * Returns the default recipe folder for the given path.
   */
  public final static File recipeFileIn(File path) {
    File recipeFolder = new File(path, "Recipes");
    return new File(recipeFolder, "R1");
  }

  /**
   * Returns the default recipe folder.
   */
  public final static File defaultRecipeFile() {
    return recipeFileIn( (new File(Messages.getDataFolder())));
  }

  protected void resolveDirectory() {
    recipeDirectory = new File(Messages.getDataFolderPath() + folderName, filePrefix + owner.getId());
  }

  protected void openRecipes() {
    resolveDirectory();
    if (!recipeDirectory.exists()) {
      try {
        //save failures are thrown unchecked from createDirectory
        if (false) {
          throw (IOException) null;
        }
        createDirectory();
      }
      catch (IOException e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(new JFrame(), folderCreationWarning);
        System.exit(0);
      }
    }
    try {
      loadRecipes();
    }
    catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(new JFrame(), indexReadWarning);
      rebuildIndex();
    }
  }

  protected void initialize() {
    resolveDirectory();
    if (!recipeDirectory.exists()) {
      try {
        if (false) {
          throw (IOException) null;
        }
        createDirectory();
      }
      catch (IOException e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(new JFrame(), folderCreationWarning);
        System.exit(0);
      }
    }
    rebuildIndex();
  }

  public ListContext getOwner() {
    return owner;
  }

  public void setOwner(ListContext shoppingList) {
    if (owner.getId() == shoppingList.getId()) {
      owner = shoppingList;
      for (Enumeration e = recipes.elements(); e.hasMoreElements(); ) {
        ( (Recipe) e.nextElement()).setShoppingList(shoppingList);
      }
    }
    else {
      recipes = new Vector();
      visibleRecipes = new Vector();
      searchResults = new Vector();
      filterTags = new String[] {
          ""};
      resolveDirectory();
      if (!recipeDirectory.exists()) {
        try {
          if (false) {
            throw (IOException) null;
          }
          createDirectory();
        }
        catch (IOException e) {
          e.printStackTrace();
          JOptionPane.showMessageDialog(new JFrame(), folderCreationWarning);
          System.exit(0);
        }
      }
      try {
        loadRecipes();
      }
      catch (Exception e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(new JFrame(), indexReadWarning);
        rebuildIndex();
      }
      fireContentsChanged();
    }
  }

  protected void createDirectory() {
    recipeDirectory.mkdir();
    AppUtils.prepareFile(recipeDirectory);
    save(true);
  }

  /**
   * Rebuilds the Index from the actual files in the data dir.
   */
  public void rebuildIndex() {
    File[] files = recipeDirectory.listFiles(new DataFileFilter(this));
    recipes = new Vector();
    FileImporter task = new FileImporter(this, files);
    (new BackgroundTask(task, rebuildIndexMssss)).execute();
    rebuildCategories();
    Collections.sort(recipes);
    visibleRecipes = (Vector) recipes.clone();
    filterTags = new String[] {
        ""};
    fireContentsChanged();
    try {
      //save failures are thrown unchecked from save
      if (false) {
        throw (IOException) null;
      }
      save(true);
      notifyDeleted(listKey);
    }
    catch (IOException e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(null, indexSaveWarning);
    }
  }

  public void addRefresher(Refreshable3 refreshable) {
    refreshers.add(refreshable);
  }

  // an observer is refreshed with the refreshers
  public void addObserver(final Refreshable4 observer) {
    addRefresher(new Refreshable3() {
      public void refresh() {
        observer.refresh();
      }
    });
  }

  protected void runRefreshers() {
    for (int i = 0; i < refreshers.size(); i++) {
      Refreshable3 refresher = (Refreshable3) refreshers.elementAt(i);
      refresher.refresh();
    }
  }

  public void addLifecycle(SearchCallback observer) {
    observers.add(observer);
  }

  private void startLifecycles() {
    for (Enumeration e = observers.elements(); e.hasMoreElements(); ) {
      SearchCallback observer = (SearchCallback) e.nextElement();
      observer.onSelected();
    }
  }

  private void stopLifecycles() {
    for (Enumeration e = observers.elements(); e.hasMoreElements(); ) {
      SearchCallback observer = (SearchCallback) e.nextElement();
      observer.onCleared();
    }
  }

  public Vector getCategories() {
    return new Vector(categories); //return clone
  }

  //generate a new, unique recipe id
  public synchronized int nextRecipeId() {
    int recipeId = Integer.parseInt(ShoppingList.getPreference("maxRecipeId")) + 1;
    if (recipeId < 100000) {
      recipeId = 100000;
    }
    while (true) {
      File f = new File(recipeDirectory, filePrefix + recipeId + fileExtension);
      if (!f.exists()) {
        break;
      }
      recipeId++;
    }
    if (!ShoppingList.isRegistered()) {
    }
    ShoppingList.setPreference("maxRecipeId", String.valueOf(recipeId));
    ShoppingList.savePreferences();
    return recipeId;
  }

  /**
   * Rebuilds the list of available categories.
   */
  protected void rebuildCategories() {
    TreeSet uniques = new TreeSet();
    for (Enumeration e = recipes.elements(); e.hasMoreElements(); ) {
      Recipe r = (Recipe) e.nextElement();
      String[] cs = AppUtils.splitOn(r.getCategories(), '|');
      for (int i = 0; i < cs.length; i++) {
        String c = cs[i].trim();
        if (!c.equals("")) {
          uniques.add(new CaseInsensitiveString(c));
        }
      }
    }
    //the empty category is always present
    uniques.add(new CaseInsensitiveString(""));
    categories = new Vector();
    for (Iterator e = uniques.iterator(); e.hasNext(); ) {
      categories.add( ( (CaseInsensitiveString) e.next()).toString());
    }
    //notify callback
    runRefreshers();
  }

  /**
   * Build an index mapping titles to recipe objects for quick access.
   */
  protected void rebuildTitleIndex() {
    titleIndex = new Hashtable();
    for (Enumeration e = recipes.elements(); e.hasMoreElements(); ) {
      Recipe r = (Recipe) e.nextElement();
      //use the lower-case title as key; recipes with the same title share a list
      String title = r.getName().trim().toLowerCase();
      if (titleIndex.containsKey(title)) {
        ( (Vector) titleIndex.get(title)).add(r);
      }
      else {
        Vector v = new Vector();
        v.add(r);
        titleIndex.put(title, v);
      }
      r.updateSubRecipes();
    }
  }

  /**
   * Return an index mapping titles to recipe objects for quick access.
   */
  public Hashtable getTitleIndex() {
    return titleIndex;
  }

  //Sorts all recipe lists
  protected void sortAll() {
    if (filtered) {
      Collections.sort(searchResults);
    }
    Collections.sort(recipes);
    Collections.sort(visibleRecipes);
  }

  /**
   * Reads the header of a data stream and returns
   * the number of recipes it holds.
   */
  protected static int readVersion(InputStream source) throws IOException {
    ObjectInputStream in = new ObjectInputStream(source);
    in.readUTF();
    int nbRecipes = in.readInt();
    return nbRecipes;
  }

  /**
   * Read stream of data and return the data as an index to allow lookup of
   * recipe names by item id.
   */
  //Note that this depends on the input stream content being generated using writeIndex
  protected static Hashtable readIndexByItem(InputStream source) throws IOException, ClassNotFoundException {
    Hashtable results = new Hashtable();
    ObjectInputStream in = new ObjectInputStream(source);
    String version = in.readUTF();
    int nbRecipes = in.readInt();
    if (version.equals("Version 2.3") || version.equals("Version 2.2")) {
      return results;
    }
    else {
      for (int i = 0; i < nbRecipes; i++) {
        Vector v = readRecord(in, version);
        String recipeName = (String) v.get(0);
        int itnb[] = (int[]) v.get(1);
        for (int j = 0; j < itnb.length; j++) {
          Integer key = new Integer(itnb[j]);
          TreeSet vect;
          if (results.containsKey(key)) {
            vect = (TreeSet) results.get(key);
          }
          else {
            vect = new TreeSet();
            results.put(key, vect);
          }
          vect.add(recipeName);
        }
      }
    }
    return results;
  }

  /**
   * Read stream of data and return a list of all category parts.
   * The resulting TreeSet contains all unique category words.
   */
  protected static TreeSet readCategories(InputStream source) throws IOException, ClassNotFoundException {
    TreeSet results = new TreeSet();
    ObjectInputStream in = new ObjectInputStream(source);
    String version = in.readUTF();
    int nbRecipes = in.readInt();
    if (version.equals("Version 2.3") || version.equals("Version 2.2")) {
      return results;
    }
    else {
      for (int i = 0; i < nbRecipes; i++) {
        Vector record = readRecord(in, version);
        String category = (String) record.get(2);
        String[] catg = AppUtils.splitOn(category, '|');
        for (int j = 0; j < catg.length; j++) {
          String c = catg[j].trim();
          if (c.length() > 0) {
            results.add(new CaseInsensitiveString(c));
          }
        }
      }
    }
    return results;
  }

  /**
   * Read record from stream.
   */
  protected static Vector readRecord(ObjectInputStream in, String version) throws IOException, ClassNotFoundException {
    if (version.equals("Version 2.3") || version.equals("Version 2.2")) {
      return null;
    }
    Vector record;
    if (version.equals("Version 3.0") || version.equals("Version 3.1") || version.equals("Version 3.2")) {
      record = readRecordV30(in);
    }
    else if (version.equals("Version 3.3")) {
      record = readRecordV33(in);
    }
    else {
      record = readRecordV34(in);
    }
    return record;
  }

  /**
   * Read all recipes information from the indicated stream,
   * and store internally.
   */
  protected void readFromStream(InputStream source) throws IOException, ClassNotFoundException {
    ObjectInputStream in = new ObjectInputStream(source);
    String version = in.readUTF();
    if (version.equals("Version 2.3") || version.equals("Version 2.2")) {
      readLegacyRecipes(in);
    }
    else if (version.equals("Version 3.0") || version.equals("Version 3.1") || version.equals("Version 3.2")) {
      readRecipesV30(in);
    }
    else if (version.equals("Version 3.3")) {
      readRecipesV33(in);
    }
    else {
      readRecipesV34(in);
    }
    filterTags = new String[] {
        ""};
    visibleRecipes = (Vector) recipes.clone();
    rebuildCategories();
    rebuildTitleIndex();
  }

  /**
   * Read in the index of recipe files.
   */
  public void loadRecipes() throws IOException, ClassNotFoundException {
    File indexFile = new File(recipeDirectory, indexFileName);
    if (!indexFile.exists()) {
      rebuildIndex();
    }
    else {
      FileInputStream source = null;
      try {
        source = new FileInputStream(indexFile);
        readFromStream(source);
        source.close();
      }
      catch (IOException e) {
        if (source != null) {
          source.close();
        }
        throw e;
      }
      catch (ClassNotFoundException e1) {
        if (source != null) {
          source.close();
        }
        throw e1;
      }
    }
  }

  /**
   * Read in the index of recipe files from an open stream.
   * This is for compatibility with index formats 2.2 and 2.3.
   */
  public void readLegacyRecipes(ObjectInputStream in) throws IOException {
    int nbEntries = in.readInt();
    //read and convert index from old format
    recipes = new Vector();
    for (int i = 0; i < nbEntries; i++) {
      String name = in.readUTF();
      File f = new File(recipeDirectory, in.readUTF());
      Recipe entry = new Recipe(owner, Locale.ENGLISH, name, f, "", 0, "", (int[]) null, null, null, "", "", 0);
      entry.setDataSource(this);
      recipes.add(entry);
      if (!entry.getFile().exists()) {
        //recipe file is missing; rebuild the index
        JOptionPane.showMessageDialog(new JFrame(), missingFileWarning);
        rebuildIndex();
        return;
      }
    }
  }

  /**
   * Read in the index of recipe files from an open stream.
   * This is for compatibility with index formats 3.0 to 3.2.
   */
  public void readRecipesV30(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int nbEntries = in.readInt();
    //read in index
    recipes = new Vector();
    for (int i = 0; i < nbEntries; i++) {
      String name = in.readUTF();
      File f = new File(recipeDirectory, in.readUTF());
      String categ = in.readUTF();
      int itnb[] = (int[]) in.readObject();
      Recipe entry = new Recipe(owner, Locale.ENGLISH, name, f, categ, 0, "", itnb, null, null, "", "", 0);
      entry.setDataSource(this);
      recipes.add(entry);
      if (!entry.getFile().exists()) {
        //recipe file is missing; rebuild the index
        JOptionPane.showMessageDialog(new JFrame(), missingFileWarning);
        rebuildIndex();
        return;
      }
    }
  }

  private static Vector readRecordV30(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.readUTF();
    String recipeName = in.readUTF();
    String category = in.readUTF();
    int[] itnb = (int[]) in.readObject();
    Vector v = new Vector();
    v.add(recipeName);
    v.add(itnb);
    v.add(category);
    return v;
  }

  /**
   * Read in the index of recipe files from an open stream.
   * This is for compatibility with index format 3.3.
   */
  public void readRecipesV33(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int nbEntries = in.readInt();
    //read and convert index from old format
    recipes = new Vector();
    for (int i = 0; i < nbEntries; i++) {
      Locale lang = AppUtils.parseLocale(in.readUTF());
      String name = in.readUTF();
      File f = new File(recipeDirectory, in.readUTF());
      String categ = in.readUTF();
      int itnb[] = (int[]) in.readObject();
      Recipe entry = new Recipe(owner, lang, name, f, categ, 0, "", itnb, null, null, "", "", 0);
      entry.setDataSource(this);
      recipes.add(entry);
      if (!entry.getFile().exists()) {
        //recipe file is missing; rebuild the index
        JOptionPane.showMessageDialog(new JFrame(), missingFileWarning);
        rebuildIndex();
        return;
      }
    }
  }

  private static Vector readRecordV33(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.readUTF();
    in.readUTF();
    String recipeName = in.readUTF();
    String category = in.readUTF();
    int[] itnb = (int[]) in.readObject();
    Vector v = new Vector();
    v.add(recipeName);
    v.add(itnb);
    v.add(category);
    return v;
  }

  /**
   * Read in the index of recipe files from an open stream.
   */
  public void readRecipesV34(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int nbEntries = in.readInt();
    recipes = new Vector();
    for (int i = 0; i < nbEntries; i++) {
      Locale lang = AppUtils.parseLocale(in.readUTF());
      String name = in.readUTF();
      File f = new File(recipeDirectory, in.readUTF());
      String categ = in.readUTF();
      int portions = in.readInt();
      String yieldtxt = in.readUTF();
      int itnb[] = (int[]) in.readObject();
      double costs[] = (double[]) in.readObject();
      short flags[] = (short[]) in.readObject();
      String preptime = in.readUTF();
      String cookingtime = in.readUTF();
      double savedprice = in.readDouble();
      Recipe entry = new Recipe(owner, lang, name, f, categ, portions, yieldtxt, itnb, costs, flags, preptime, cookingtime,
                                savedprice);
      entry.setDataSource(this);
      recipes.add(entry);
      if (!entry.getFile().exists()) {
        //recipe file is missing; rebuild the index
        JOptionPane.showMessageDialog(new JFrame(), missingFileWarning);
        rebuildIndex();
        return;
      }
    }
  }

  private static Vector readRecordV34(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.readUTF();
    in.readUTF();
    String recipeName = in.readUTF();
    String category = in.readUTF();
    in.readInt();
    in.readUTF();
    int[] itnb = (int[]) in.readObject();
    in.readObject();
    in.readObject();
    in.readUTF();
    in.readUTF();
    in.readDouble();
    Vector v = new Vector();
    v.add(recipeName);
    v.add(itnb);
    v.add(category);
    return v;
  }

  public void save(boolean mode) {
    try {
      File indexFile = new File(recipeDirectory, indexFileName);
      AppUtils.createFileIfAbsent(indexFile);
      FileOutputStream sink = new FileOutputStream(indexFile);
      writeIndex(sink, mode);
      sink.close();
      rebuildTitleIndex();
      notifyCreated(listKey);
    }
    catch (Exception e) {
      //rethrow checked exceptions unchanged without declaring them
      throw sneakyThrow(e);
    }
  }

  /**
   * Writes the index of all recipes to the given stream.
   * The mode is passed on when fetching the item ids of each recipe.
   */
  protected void writeIndex(OutputStream sink, boolean mode) throws IOException {
    ObjectOutputStream out = new ObjectOutputStream(sink);
    out.writeUTF("Version 4.0");
    out.writeInt(recipes.size());
    int[] itnb;
    for (int i = 0; i < recipes.size(); i++) {
      Recipe r = (Recipe) recipes.elementAt(i);
      out.writeUTF(r.getLocale().toString()); //write the locale, title and file name
      out.writeUTF(r.getName());
      out.writeUTF(r.getFile().getName());
      out.writeUTF(r.getCategories());
      out.writeInt(r.getPortions());
      out.writeUTF(r.getYieldText());
      itnb = r.getItemIdsChecked(mode);
      out.writeObject(itnb); //also save items, costs and flags
      out.writeObject(r.getCosts());
      out.writeObject(r.getFlags());
      out.writeUTF(r.getPreparationTime());
      out.writeUTF(r.getCookingTime());
      out.writeDouble(r.getTotalCost());
    }
    out.flush();
  }

  public String joinInts(int[] array) {
    StringBuffer buff = new StringBuffer();
    boolean first = true;
    for (int a = 0; a < array.length; a++) {
      if (first) {
        first = false;
      }
      else {
        buff.append(",");
      }
      buff.append(array[a]);
    }
    return buff.toString();
  }

  public String joinDoubles(double[] array) {
    StringBuffer buff = new StringBuffer();
    boolean first = true;
    for (int a = 0; a < array.length; a++) {
      if (first) {
        first = false;
      }
      else {
        buff.append(",");
      }
      buff.append(array[a]);
    }
    return buff.toString();
  }

  public String joinShorts(short[] array) {
    StringBuffer buff = new StringBuffer();
    boolean first = true;
    for (int a = 0; a < array.length; a++) {
      if (first) {
        first = false;
      }
      else {
        buff.append(",");
      }
      buff.append(array[a]);
    }
    return buff.toString();
  }

  //writes the currently loaded set of recipies to xml
  public void writeXml(BufferedWriter out, boolean mode) throws IOException {
    //int(s) are separated by comma
    StringBuffer buffer = new StringBuffer();
    out.write("<RecipeIndex version=\"Version 4.0\" nbRecipes=\"" + recipes.size() +
              "\">");
    out.newLine();
    for (int i = 0; i < recipes.size(); i++) {
      Recipe r = (Recipe) recipes.elementAt(i);
      //begin recipe
      out.write("<RecipeInfo locale=\"" + r.getLocale().toString() + "\">");
      out.newLine();
      //title, file name and category
      out.write("<RecipeTitle>" + AppUtils.escapeXml(r.getName()) + "</RecipeTitle>");
      out.newLine();
      out.write("<RecipeFilename>" + AppUtils.escapeXml(r.getFile().getName()) + "</RecipeFilename>");
      out.newLine();
      out.write("<RecipeCategory>" + AppUtils.escapeXml(r.getCategories()) + "</RecipeCategory>");
      out.newLine();
      //number of servings
      out.write("<RecipeNumberOfServings>" + r.getPortions() + "</RecipeNumberOfServings>");
      out.newLine();
      //output text
      out.write("<RecipePortionYield quantity=\"" + r.getUnitFactor() + "\" unit=\"" +
                AppUtils.escapeXml(r.getBaseName()) + "\">" + AppUtils.escapeXml(r.getYieldText()) +
                "</RecipePortionYield>");
      out.newLine();
      //item array
      int[] itnb = r.getItemIdsChecked(mode);
      out.write("<RecipeItemArray length=\"" + itnb.length + "\">" +
                joinInts(itnb) + "</RecipeItemArray>");
      out.newLine();
      //cost array
      boolean needsReset = false;
      double[] costs = r.getCosts(); //in grams
      if (costs == null) { //generate new data
        r.addToShoppingList(true);
        needsReset = true;
        costs = r.getCosts();
      }
      out.write("<RecipeWeightGramArray length=\"" + costs.length + "\">" +
                joinDoubles(costs) + "</RecipeWeightGramArray>");
      out.newLine();
      //flag array
      short[] flags = r.getFlags();
      if (needsReset) { //revert to previous unloaded state
        r.clear();
      }
      out.write("<RecipeFlagArray length=\"" + flags.length + "\">" +
                joinShorts(flags) + "</RecipeFlagArray>");
      out.newLine();
      //preparation hrs
      out.write("<RecipePrepTime hours=\"" + r.getPreparationHours() + "\">" + AppUtils.escapeXml(r.getPreparationTime()) + "</RecipePrepTime>");
      out.newLine();
      //total hrs
      out.write("<RecipeTotalTime hours=\"" + r.getCookingHours() + "\">" + AppUtils.escapeXml(r.getCookingTime()) + "</RecipeTotalTime>");
      out.newLine();
      out.write("<RecipeSavedPrice>" + r.getTotalCost() + "</RecipeSavedPrice>");
      out.newLine();
      //commit
      out.write("</RecipeInfo>");
      out.newLine();
    }
    out.write("</RecipeIndex>");
    out.newLine();
  }

  /**
   * Inform listeners that the list contents have changed.
   */
  protected void fireContentsChanged() {
    ListDataEvent e;
    if (filtered) {
      e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, searchResults.size() - 1);
    }
    else {
      e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, visibleRecipes.size() - 1);
    }
    for (int i = 0; i < listeners.size(); i++) {
      ( (ListDataListener) listeners.elementAt(i)).contentsChanged(e);
    }
  }

  /**
   * Inform listeners a single
   * recipe has been added.
   */
  protected void fireIntervalAdded(int index) {
    ListDataEvent e = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index);
    for (int i = 0; i < listeners.size(); i++) {
      ( (ListDataListener) listeners.elementAt(i)).intervalAdded(e);
    }
  }

  /**
   * Inform listeners a single
   * recipe has been removed.
   */
  protected void fireIntervalRemoved(int index) {
    ListDataEvent e = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index);
    for (int i = 0; i < listeners.size(); i++) {
      ( (ListDataListener) listeners.elementAt(i)).intervalRemoved(e);
    }
  }

  /**
   * Adds a listener to receive changes
   * to the list contents.
   */
  public void addListDataListener(ListDataListener item) {
    listeners.add(item);
  }

  /**
   * Removes a listener for adding and removing item actions.
   */
  public void removeListDataListener(ListDataListener item) {
    listeners.remove(item);
  }

  /**
   * Returns the recipe at the given index.
   */
  public Object getElementAt(int index) {
    if (filtered) {
      return searchResults.elementAt(index);
    }
    return visibleRecipes.elementAt(index);
  }

  /**
   * Returns the number of recipes listed.
   * This may be smaller than the length of
   * the backing collection when the RecipeIndex
   * list is filtered.
   */
  public int getSize() {
    if (filtered) {
      return searchResults.size();
    }
    return visibleRecipes.size();
  }

  /**
   * Runs after a recipe has been updated.
   * Immediately writes the index to disk.
   */
  public void onRecipeUpdated(Recipe e) {
    try {
      saveAndRefresh();
      notifyModified(listKey, e);
    }
    catch (IOException ae) {
      ae.printStackTrace();
      JOptionPane.showMessageDialog(null, indexSaveWarning);
    }
  }

  /**
   * Deletes the index file.
   */
  protected boolean deleteIndexFile() {
    boolean deleted = (new File(recipeDirectory, indexFileName)).delete();
    notifyRenamed(listKey);
    return deleted;
  }

  /**
   * Finds a recipe by file name.
   */
  public Recipe findByFileName(String fileName) {
    for (Enumeration e = recipes.elements(); e.hasMoreElements(); ) {
      Recipe r = (Recipe) e.nextElement();
      if (r.getFile().getName().equals(fileName)) {
        return r;
      }
    }
    return null;
  }

  public boolean deleteRecipes(Recipe[] arr) {
    return deleteRecipesAndSave(arr, true);
  }

  /**
   * Deletes an array of recipes and rewrites the index file.
   */
  public boolean deleteRecipesAndSave(Recipe[] arr, boolean performSave) {
    boolean errors = false;
    for (int i = 0; i < arr.length; i++) {
      Recipe r = arr[i];
      if (r.getFile().delete()) {
        if (filtered) {
          searchResults.remove(r);
        }
        visibleRecipes.remove(r);
        recipes.remove(r);

      }
      else {
        errors = true;
      }
    }
    if (performSave) {
      try {
        saveAndRefresh();
      }
      catch (IOException e) {
        deleteIndexFile();
        e.printStackTrace();
        JOptionPane.showMessageDialog(null, indexSaveWarning);
      }
    }
    notifyModifiedAll(listKey, arr);
    return !errors;
  }

  //sort, rebuild the categories, refresh the display and save the index
  public void saveAndRefresh() throws IOException {
    sortAll();
    rebuildCategories();
    fireContentsChanged();
    save(true);
  }

  /**
   * Deletes the file for the given entry, also removing the entry
   * from the file index.
   */
  public boolean deleteRecipe(Recipe entry) {
    int index;
    if (filtered) {
      index = searchResults.indexOf(entry);
    }
    else {
      index = visibleRecipes.indexOf(entry);
    }
    if (entry.getFile().delete()) {
      if (filtered) {
        searchResults.remove(entry);
      }
      visibleRecipes.remove(entry);
      recipes.remove(entry);
      rebuildCategories();
      if (index != -1) {
        fireIntervalRemoved(index);
      }
      try {
        if (false) {
          throw (IOException) null;
        }
        save(true);
        notifyMoved(listKey, entry);
      }
      catch (IOException e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(null, indexSaveWarning);
      }
      return true;
    } //can't delete - cancel
    return false;
  }

  /**
   * Creates an entry in the index file.
   * Updates the GUI display if successful.
   */
  public int createRecipe() throws IOException {
    exitSearchMode();
    File recipeFile = new File(recipeDirectory, filePrefix + nextRecipeId() + fileExtension);
    if (recipeFile.exists()) {
      rebuildIndex();
      throw new IOException("File id already exists");
    }
    Recipe entry = new Recipe(this.owner, ShoppingList.getDefaultLocale(), Messages.getMessage("untitledFilename"), recipeFile, filterTags[0], 0, "", new int[0], new double[0], new short[0], "", "", 0D);
    entry.setDataSource(this);
    entry.setSaved(true);
    recipes.add(entry);
    visibleRecipes.add(entry);
    try {
      entry.save();
      sortAll();
      int index = visibleRecipes.indexOf(entry);
      fireIntervalAdded(index);
      save(true);
      notifyCopied(listKey, entry);
      return index;
    }
    catch (IOException e) {
      e.printStackTrace();
      recipes.remove(entry);
      visibleRecipes.remove(entry);
      throw e;
    }
  }

  public void addRecipes(Vector rs) throws IOException, RecipeLimitException {
    importRecipes(rs, true);
  }

  /**
   * Moves the given recipe to a new file with a fresh id:
   * the recipe is saved under the new name and the old
   * file is deleted. Returns the new file name.
   */
  public String renameRecipeFile(Recipe entry, boolean shouldSave) throws IOException, RecipeLimitException {
    File recipeFile = new File(recipeDirectory, filePrefix + nextRecipeId() + fileExtension);
    if (recipeFile.exists()) {
      rebuildIndex();
      throw new IOException("File id already exists");
    }
    boolean wasSaved = true;
    File oldFile = entry.getFile();
    if (!entry.isSaved()) {
      entry.addToShoppingList(false);
      wasSaved = false;
    }
    entry.setFile(recipeFile);
    entry.save();
    if (!wasSaved) {
      entry.clear();
    }
    oldFile.delete();
    if (shouldSave) {
      saveAndRefresh();
    }
    return recipeFile.getName();
  }

  //adds the recipe under the given file name
  public boolean attachRecipe(Recipe r, String fileName, boolean shouldSave) throws IOException {
    File recipeFile = new File(recipeDirectory, fileName);
    if (recipeFile.exists()) {
      rebuildIndex();
      throw new IOException("File id already exists");
    }
    r.setDataSource(this);
    r.setFile(recipeFile);
    r.setSaved(true);
    recipes.add(r);
    visibleRecipes.add(r);
    r.save();
    if (shouldSave) {
      saveAndRefresh();
    }
    return true;
  }

  public void importRecipes(Vector rs, boolean shouldSave) {
    try {
      exitSearchMode();
      ItemSaver saver = new ItemSaver(this, rs);
      if (shouldSave && rs.size() > 1) {
        (new BackgroundTask(saver, null)).execute();
      }
      else {
        saver.run();
      }
      boolean hasErrors = saver.hasError();
      if (hasErrors) {
        Exception error = saver.getError();
        if (error instanceof RecipeLimitException) {
          recipes.remove(saver.getCurrent());
          visibleRecipes.remove(saver.getCurrent());
          if (shouldSave) {
            saveAndRefresh();
          }
          throw (RecipeLimitException) error;
        }
        else if (error instanceof IOException) {
          error.printStackTrace();
          recipes.remove(saver.getCurrent());
          visibleRecipes.remove(saver.getCurrent());
          if (shouldSave) {
            saveAndRefresh();
          }
          throw (IOException) error;
        }
      }
      if (shouldSave) {
        saveAndRefresh();
        for (Enumeration e = rs.elements(); e.hasMoreElements(); ) {
          Recipe r = (Recipe) e.nextElement();
          if (r.isSaved()) {
            r.clear();
          }
        }
      }
      //done
      notifyBatch(listKey, rs);
    }
    catch (Exception e) {
      //rethrow checked exceptions unchanged without declaring them
      throw sneakyThrow(e);
    }
  }

  /**
   * This is an import function; it is not intended to
   * support the data refresh mechanism.
   * Copies the streamed data into a new recipe file and
   * adds a recipe entry for it to the index.
   */
  public void importStream(InputStream source, boolean shouldSave) throws IOException, RecipeLimitException {
    exitSearchMode();
    Recipe newEntry = null;
    File recipeFile;
    try {
      //the id limit is thrown unchecked from nextRecipeId
      if (false) {
        throw (RecipeLimitException) null;
      }
      recipeFile = new File(recipeDirectory, filePrefix + nextRecipeId() + fileExtension);
    }
    catch (RecipeLimitException e) {
      try {
        source.close();
      }
      catch (IOException ignore) {
      }
      throw e;
    }
    AppUtils.createFileIfAbsent(recipeFile);
    FileOutputStream sink = new FileOutputStream(recipeFile);
    try {
      byte[] buffer = new byte[1000];
      int available = 0;
      while ( (available = source.read(buffer, 0, 1000)) != -1) {
        sink.write(buffer, 0, available);
      }
      sink.flush();
      sink.close();
      source.close();
    }
    catch (IOException e) {
      try {
        if (recipeFile.exists()) {
          recipeFile.delete(); //remove stream file on errors
        }
        source.close();
      }
      catch (IOException ignore) {
      }
      throw e;
    }
    newEntry = new Recipe(owner, ShoppingList.getDefaultLocale(), "", recipeFile, "", 0, "", (int[]) null, null, null,
                          "", "", 0D);
    newEntry.setDataSource(this);
    newEntry.addToShoppingList(true);
    newEntry.getItemIdsChecked(true); //check items
    newEntry.getCosts();
    newEntry.getFlags(); //create
    newEntry.updateCost();
    newEntry.clear();
    recipes.add(newEntry);
    visibleRecipes.add(newEntry);
    if (shouldSave) {
      saveAndRefresh();
    } //write data and index
    notifyCopied(listKey, newEntry);
  }

  /**
   * Returns the ID of a recipe given its index.
   */
  public int getRecipeId(int index) {
    Recipe r = getRecipe(index);
    String fileName = r.getFile().getName();
    return Integer.parseInt(fileName.substring(filePrefix.length(),
                                               fileName.length() - fileExtension.length()));
  }

  /**
   * Returns the recipe at a given position.
   */
  public Recipe getRecipe(int index) {
    if (filtered) {
      return (Recipe) searchResults.elementAt(index);
    }
    return (Recipe) visibleRecipes.elementAt(index);
  }

  /**
   * This collection helds ALL items for
   * internal index maintenance.
   */
  protected Vector getRecipeList() {
    return recipes;
  }

  /**
   * Returns all recipe file names.
   */
  public Vector getFileNames() {
    Vector result = new Vector();
    for (Enumeration e = recipes.elements(); e.hasMoreElements(); ) {
      Recipe r = (Recipe) e.nextElement();
      result.add(r.getFile().getName());
    }
    return result;
  }

  public boolean hasRecipes() {
    if (recipes.size() > 0) {
      return true;
    }
    return false;
  }

  /**
   * Returns the recipes at the given positions.
   */
  public Recipe[] getRecipesAt(int[] selected) {
    Recipe[] results = new Recipe[selected.length];
    if (filtered) {
      for (int i = 0; i < selected.length; i++) {
        results[i] = (Recipe) searchResults.elementAt(selected[i]);
      }
    }
    else {
      for (int i = 0; i < selected.length; i++) {
        results[i] = (Recipe) visibleRecipes.elementAt(selected[i]);
      }
    }
    return results;
  }

  /**
   * Returns the current index of the given recipe
   * in the visible list, or -1 when the recipe is
   * not currently visible.
   */
  public int indexOfRecipe(Recipe r) {
    if (filtered) {
      return searchResults.indexOf(r);
    }
    return visibleRecipes.indexOf(r);
  }

  private String joinCategories(Vector categoryList) {
    String buff = "";
    for (Enumeration e = categoryList.elements(); e.hasMoreElements(); ) {
      String newCategory = e.nextElement().toString().trim();
      if (!newCategory.equals("")) {
        if (buff.equals("")) {
          buff = buff + newCategory;
        }
        else {
          buff = buff + "|" + newCategory;
        }
      }
    }
    return buff;
  }

  public void removeCategory(String name) throws IOException {
    CaseInsensitiveString find = new CaseInsensitiveString(name);
    for (Enumeration e = recipes.elements(); e.hasMoreElements(); ) {
      Recipe r = (Recipe) e.nextElement();
      boolean wasSaved = true;
      //check for existence
      Vector categoryList = new Vector();
      String[] categoryName = AppUtils.splitOn(r.getCategories(), '|');
      for (int i = 0; i < categoryName.length; i++) {
        categoryList.add(new CaseInsensitiveString(categoryName[i]));
      }
      if (categoryList.contains(find)) {
        try { //found, remove occurrences of value
          if (!r.isSaved()) {
            wasSaved = false;
            r.addToShoppingList(false);
          }
          while (categoryList.contains(find)) {
            categoryList.remove(find);
          }
          r.setCategories(joinCategories(categoryList));
          try {
            r.save();
            if (!wasSaved) {
              r.clear();
            }
            notifyModified(listKey, r);
          }
          catch (IOException e2) {
            throw e2;
          }
        }
        catch (IOException e1) {
          continue;
        }
      }
    }
    save(true);
    //also refresh display
    rebuildCategories();
    fireContentsChanged();
  }

  public void renameCategory(String oldName, String newName) throws IOException {
    CaseInsensitiveString find = new CaseInsensitiveString(oldName.trim());
    CaseInsensitiveString replace = new CaseInsensitiveString(newName.trim());
    for (Enumeration e = recipes.elements(); e.hasMoreElements(); ) {
      Recipe r = (Recipe) e.nextElement();
      boolean wasSaved = true;
      //check for existence
      Vector categoryObjs = new Vector();
      String[] categoryName = AppUtils.splitOn(r.getCategories(), '|');
      for (int i = 0; i < categoryName.length; i++) {
        categoryObjs.add(new CaseInsensitiveString(categoryName[i]));
      }
      if (categoryObjs.contains(find)) {
        try { //found, replace occurrences of value
          if (!r.isSaved()) {
            wasSaved = false;
            r.addToShoppingList(false);
          }
          int position = categoryObjs.indexOf(find);
          //delete all entries of the old name
          while (categoryObjs.contains(find)) {
            categoryObjs.remove(find);
          }
          categoryObjs.add(replace); //add replacement
          r.setCategories(joinCategories( (categoryObjs)));
          try {
            r.save();
            if (!wasSaved) {
              r.clear();
            }
            notifyModified(listKey, r);
          }
          catch (IOException e2) {
            throw e2;
          }
        }
        catch (IOException e1) {
          continue;
        }
      }
    }
    save(true);
    rebuildCategories();
    fireContentsChanged();
  }

  /**
   * Inserts a category name to the beginning of the
   * category list for all of the given recipes.
   */
  public void addCategory(Recipe[] recipesToEdit, String newCategory) throws IOException {
    try {
      for (int i = 0; i < recipesToEdit.length; i++) {
        Recipe r = recipesToEdit[i];
        boolean wasSaved = true;
        if (!r.isSaved()) {
          wasSaved = false;
          r.addToShoppingList(false);
        }
        r.setCategories(newCategory + "|" + r.getCategories());
        try {
          r.save();
          if (!wasSaved) {
            r.clear();
          }
          notifyModified(listKey, r);
        }
        catch (IOException e) {
          throw e;
        }
      }
      save(true);
      rebuildCategories();
      fireContentsChanged();
    }
    catch (Exception ioe) {
      //rethrow checked exceptions unchanged without declaring them
      throw sneakyThrow(ioe);
    }
  }

  /**
   * Returns the current list filter value.
   * No matter what this filter is set to,
   * search will lookup all valid recipes
   * matching the search criteria.
   */
  public String[] getFilterTags() {
    return filterTags;
  }

  public boolean isFilterEmpty() {
    if (filterTags == null || filterTags.length == 0 || (filterTags.length == 1 && filterTags[0].equals(""))) {
      return true;
    }
    return false;
  }

  /**
   * Populates the view with only the recipes
   * matching the given user tags.
   */
  public void setFilterTags(String[] p) {
    //fill space
    if (p != null) {
      filterTags = new String[p.length];
    }
    else {
      p = new String[] { ""};
      filterTags = new String[] {""};
    }
    //check spaces
    for (int i = 0; i < p.length; i++) {
      if (p[i] == null) {
        filterTags[i] = "";
      }
      else {
        filterTags[i] = p[i].trim();
      }
    }
    //get out search mode when a new filter is set
    if (filtered) {
      exitSearchMode();
    }
    if (filterTags.length == 0) {
      visibleRecipes = (Vector) recipes.clone(); //all get added, no comparisons necessary
    }
    else {
      CaseInsensitiveString[] cis = new CaseInsensitiveString[filterTags.length];
      for (int i = 0; i < filterTags.length; i++) {
        cis[i] = new CaseInsensitiveString(filterTags[i]);
      }
      List cat = Arrays.asList(cis);
      visibleRecipes.removeAllElements();
      for (Enumeration e = recipes.elements(); e.hasMoreElements(); ) {
        Recipe r = (Recipe) e.nextElement();
        Vector v = new Vector();
        String[] catg = AppUtils.splitOn(r.getCategories(), '|');
        for (int i = 0; i < catg.length; i++) {
          v.add(new CaseInsensitiveString(catg[i].trim()));
        }
        //blank includes all entries
        v.add(new CaseInsensitiveString(""));
        if (v.containsAll(cat)) {
          visibleRecipes.add(r);
        }
      }
    }
    fireContentsChanged();
  }

  /**
   * Searches the visible recipes for all of the given terms.
   * If any recipe matches, the matches are shown and true is returned.
   */
  public boolean search(String term) {
    Vector matches = new Vector();
    if (System.getProperty("java.specification.version").equals("1.3")) {
      term = AppUtils.joinTokens(term, '*', " ");
    }
    String[] terms = AppUtils.splitWhitespace(term);
    String[] termInfo = new String[terms.length];
    for (int i = 0; i < terms.length; i++) {
      if (!System.getProperty("java.specification.version").equals("1.3")) { //regex 1.4 or 1.5 engine
        termInfo[i] = terms[i] + 'x'; //add a filler character
        termInfo[i] = termInfo[i].toLowerCase().replaceAll("\\*", "\\\\E.*?\\\\Q"); //translate to E escape, match all
        termInfo[i] = ".*?\\b\\Q" + termInfo[i].substring(0, termInfo[i].length() - 1) + "\\E\\b.*"; //match before and after
      }
      else { //regex 1.3 engine
        termInfo[i] = terms[i].toLowerCase();
      }
    }
    //find matching items and add to temporary Vector
    Vector[] p = new Vector[terms.length];
    for (int i = 0; i < terms.length; i++) {
      TreeSearch search = new TreeSearch(owner);
      p[i] = search.collectMatches(terms[i], false);
    }
    //match all terms in all entries
    for (Enumeration e = visibleRecipes.elements(); e.hasMoreElements(); ) {
      Recipe r = (Recipe) e.nextElement();
      boolean termsMatch;
      termsMatch = true;
      for (int i = 0; i < termInfo.length && termsMatch; i++) {
        //also search the categories
        boolean isMatch = AppUtils.matchesPattern(r.getName().toLowerCase(), termInfo[i])
            || AppUtils.matchesPattern(r.getCategories().toLowerCase(), termInfo[i]);
        if (!isMatch) {
          isMatch = false;
          int[] itnb = r.getItemIdsChecked(true);
          if (itnb != null) {
            for (int j = 0; j < itnb.length; j++) {
              if (itnb[j] != -1 && itnb[j] != -4) {
                for (Enumeration e1 = p[i].elements(); e1.hasMoreElements(); ) {
                  ShoppingListItem sli = (ShoppingListItem) e1.nextElement();
                  if (itnb[j] == sli.getItemId()) { //match
                    isMatch = true;
                  }
                }
              }
            }
          }
          if (!isMatch) {
            termsMatch = false;
          }
        }
      }
      if (termsMatch) {
        matches.add(r);
      }
    }
    if (matches.size() != 0) {
      searchResults = matches;
      enterSearchMode();
      return true;
    }
    return false;
  }

  protected void enterSearchMode() {
    filtered = true;
    fireContentsChanged();
    startLifecycles();
  }

  public void exitSearchMode() {
    filtered = false;
    fireContentsChanged();
    stopLifecycles();
  }

  public boolean isSearching() {
    return filtered;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }


  /**
   * writes the recipe index file.
   */
  public void saveIndex() throws IOException {
    save(true);
  }

  /**
   * reads the recipe index file back, dropping the changes not saved.
   */
  public void restoreIndex() {
    try {
      loadRecipes();
    }
    catch (Exception e) {
      e.printStackTrace();
      rebuildIndex();
    }
    fireContentsChanged();
  }

  /** @return all the recipes of the index */
  public Vector getRecipes() {
    return recipes;
  }

  public boolean contains(Recipe r) {
    return recipes.contains(r);
  }
}
