/*
 * Keeps a recipe index whose recipes, categories and special views all come from a remote server,
 * and stores it in a language-specific file in the data folder. stopLifecycles downloads the full
 * index, and updateRecipeIndex merges only the changes since the stored modCount. Both then reload
 * the categories, sort, reapply the current filter and call save. save writes a header, the
 * download state, the categories and then each recipe through RecipeWriteTask, and readRecipesV34
 * reads the same fields back in the same order, so the two must change together. The recipes,
 * visibleRecipes, searchResults, categories and filterTags collections inherited from RecipeIndex
 * are shared state that the methods here replace or edit in place.
 */
package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

public class DirectAccessRecipeList extends RecipeIndex {

    /**
     * Time in milliseconds since the epoch of the last completed full download or update. It is -1
     * when the index has never been downloaded or has just been rebuilt.
     */
    private long lastDownloadTime = -1;
    /**
     * Only assigned here, so the recipe directory name is filePrefix followed by 0.
     */
    private int fileVersion = 0;
    /**
     * Change counter taken from the server loader and sent back as the modCount parameter of
     * updateRecipeIndex. It is -1 before any download and after rebuildIndex, and that -1 is what
     * gets sent then.
     */
    private int modCount = -1;
    /**
     * Recipe language, sent as the locale parameter. It comes from the DADownloadLanguage
     * preference and is overwritten by the value stored in the index file when readRecipesV34
     * runs.
     */
    private String language;

    protected DirectAccessRecipeList(ListContext owner) {
        super(owner);
        // Sets language and indexFileName during construction, so save and every server request
        // find them set.
        startLifecycles();
    }

    /**
     * openRecipes runs only after the constructor has finished, so the field initialisers and
     * startLifecycles have already run.
     */
    public static RecipeIndex create(ListContext owner) {
    	RecipeIndex newObj  = new DirectAccessRecipeList(owner);
    	newObj.openRecipes();
    	return newObj;
    }

    @Override
    protected void resolveDirectory() {
        // The folder is the data folder path joined with folderName, and inside it a directory
        // named filePrefix plus fileVersion.
        recipeDirectory = new File(Messages.getDataFolderPath() + folderName, filePrefix + fileVersion);
    }
    
    protected void startLifecycles() {
    	language = ShoppingList.getPreference("DADownloadLanguage");
    	// One index file per language: a language of en gives index_en.dat, so changing the
    	// preference points save at another file. If the preference is unset, language is null and
    	// the name becomes index_null.dat.
    	indexFileName = "index_" + language + ".dat";
    }

     // downloads the complete recipe index from the server
     public void stopLifecycles() {
        try {
            HttpClient urlFetcher = new HttpClient();
            // The registration number is URL-encoded, while the message locale is appended as it
            // is.
            String urlParameters = "regNum=" + URLEncoder.encode(ShoppingList.getPreference("rNum"), "UTF-8");
            urlParameters += "&messageLocale=" + Messages.getMessage("locale");
            urlParameters += "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");

            // The first request asks for a server message. SUCCESSFUL shows its body and
            // continues, and FAILED and SQL_ERROR stop here. Any other response also falls through
            // to the download below.
            String response = urlFetcher.fetchWithData(ServerUrls.getAccessUrl(), "action=" + URLEncoder.encode("getMessage", "UTF-8") + "&" + urlParameters);
            if ("SUCCESSFUL".equals(response)) {
            	urlFetcher.showBodyIfNotEmpty();
            }
            else if ("FAILED".equals(response)) {
            	urlFetcher.showBodyIfNotEmpty();
            	return;
            }
            else if ("SQL_ERROR".equals(response)) {
                JOptionPane.showMessageDialog(null, Messages.getMessage("SQLErrorWarning"));
                return;
            }

        	// Extends the parameters of the first request with the recipe language for the index
        	// download.
        	urlParameters += "&locale=" + language;
            urlParameters += "&messageLocale=" + Messages.getMessage("locale");
            urlParameters += "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");

            // The in-memory list is replaced before the download. If the download response is not
            // SUCCESSFUL, or a later step throws, the list stays empty until it is loaded or
            // downloaded again.
            recipes = new Vector();
            HttpClient repCatListReader = new ProgressUrlFetcher(Messages.getMessage("downloadingRecipeIndexMss"));                           
            response = repCatListReader.fetchWithData(ServerUrls.getAccessUrl(), "action=" + URLEncoder.encode("downloadRecipeIndex", "UTF-8") + "&" + urlParameters);

            // On SUCCESSFUL the body goes to a RecipeIndexDownloader run through a BackgroundTask.
            // The code reads the downloader's stopped flag and results right after execute
            // returns.
            if ("SUCCESSFUL".equals(response)) {
                    // create the XML loader
                    RecipeIndexDownloader downloader = new RecipeIndexDownloader(this, repCatListReader.getBody());
                    (new BackgroundTask(downloader, Messages.getMessage("importProgressTitle"))).execute();

                    // if import stopped due to failure
                    if (downloader.isStopped()) {
                        // The loader's error is taken before close and rethrown after it, so the
                        // outer catch shows the generic download-failed warning.
                        Exception thrown = downloader.getError();

                        // close the loader and free its resources
                        try {
                            downloader.close();
                        }
                        catch (Exception ignore) {}

                        // report failure
                        throw thrown;
                    }

                    // get list of new/modified recipes
                    Vector recipeList = downloader.getLoader().getNames();
                    // getNames holds the recipe objects to add, and getItems holds ids whose
                    // matching recipes are removed below.
                    Vector usedIds = downloader.getLoader().getItems();

                    Enumeration new_rec = recipeList.elements();
                    while(new_rec.hasMoreElements()) {
                                // Each downloaded recipe is bound to this list as its data source
                                // before it joins recipes.
                                DownloadedRecipe new_recipe = (DownloadedRecipe)new_rec.nextElement();
                                new_recipe.setDataSource(this);
                                recipes.add(new_recipe);
                    }

                    // examine referenced ids to remove obsolete recipes
                    Vector deleteRecipes = new Vector();
                    Enumeration idsEnum = usedIds.elements();

                    while(idsEnum.hasMoreElements()) {
                        String id = (String)idsEnum.nextElement();
                        // findRecipeById returns the first recipe whose getOrder equals the id, so
                        // one listed id removes at most one recipe.
                        DownloadedRecipe recipe = findRecipeById(id);
                        if (recipe != null)
                            deleteRecipes.add(recipe);
                    }

                    // With confirmWindow false, deleteRecipesAndSave neither fires a change nor
                    // saves. The single save further down covers these deletions.
                    if (deleteRecipes.size() > 0)
                        deleteRecipesAndSave((DownloadedRecipe[])deleteRecipes.toArray(new DownloadedRecipe[0]), false);

                    // store downloaded mods count
                    modCount = downloader.getLoader().getCount();

                    // store download time
                    lastDownloadTime = (new java.util.Date()).getTime();

                    // Categories are reloaded from the server with further requests before sorting
                    // and filtering.
                    loadCategories();

                    // Sorting uses the recipes' natural ordering. It happens before setFilterTags,
                    // so visibleRecipes is built from the sorted list.
                    Collections.sort(recipes);
                    // Reapplies the current filter to the new recipes, which rebuilds
                    // visibleRecipes and fires a contents change.
                    setFilterTags(filterTags);

                    try {
                        // The success dialog appears only after the save succeeds. A save failure
                        // shows indexSaveWarning instead, and the downloaded data stays in memory.
                        save();
                        JOptionPane.showMessageDialog(null, Messages.getMessage("recipeIndexDownloadedMss"));
                    }
                    catch (java.io.IOException ignored) {
                        ignored.printStackTrace();
                        JOptionPane.showMessageDialog(null, indexSaveWarning);
                    }

            } // success downloading recipe index
            else if ("FAILED".equals(response)) {
                  // FAILED, ACCOUNT_EXPIRED and UNREGISTERED show the server body, SQL_ERROR shows
                  // its own warning, and any other response gets the generic download-failed
                  // warning.
                  repCatListReader.showBodyIfNotEmpty();
            }
            else if ("SQL_ERROR".equals(response)) {
                  JOptionPane.showMessageDialog(null, Messages.getMessage("SQLErrorWarning"));
            }
            else if ("ACCOUNT_EXPIRED".equals(response)) {
                  repCatListReader.showBodyIfNotEmpty();
            }
            else if ("UNREGISTERED".equals(response)) {
                  repCatListReader.showBodyIfNotEmpty();
            }
            else{
                  JOptionPane.showMessageDialog(null, Messages.getMessage("DARecipeIndexDownloadFailedWarning"));
            }
        }
        catch (Exception ignored) {
            // Any exception ends here with the generic warning, including a rethrown loader error,
            // an encoding error or a network failure.
            ignored.printStackTrace();
            JOptionPane.showMessageDialog(null, Messages.getMessage("DARecipeIndexDownloadFailedWarning"));
        }

     } // stopLifecycles()

    /**
     * Walks backward so that removing index i leaves the indices still to visit unchanged. Every
     * recipe whose getOrder equals id is removed: duplicates at 2 and 5 go as 5, then 2. A null id
     * throws NullPointerException.
     */
    private void removeRecipeById(String id) {
        for (int i = recipes.size() - 1; i >= 0; i--)
            if (id.equals(((DownloadedRecipe)recipes.get(i)).getOrder()))
                recipes.remove(i);
        return;
    } // removeRecipeById()

    private DownloadedRecipe findRecipeById(String id) {
        // Linear search in list order that returns the first match or null. Like removeRecipeById,
        // it needs a non-null id.
        Enumeration search = recipes.elements();                    

        while (search.hasMoreElements()) {
            DownloadedRecipe test = (DownloadedRecipe)search.nextElement();
            if (id.equals(test.getOrder()))
                return test;
        }
        // not found
        return null;
    } // findRecipeById()

    // checks with server for updates to index (new/modified recipes/categories/tags)
    // return 0+ for success (#recipes added/modified)
    // return -1 for failure
    public int updateRecipeIndex() {

    try {
        HttpClient urlFetcher = new HttpClient();

        // Same message pre-check as the full download. Only FAILED and SQL_ERROR return -1 here,
        // and every other response continues.
        String response = urlFetcher.fetchWithData(ServerUrls.getAccessUrl(), "action=" + URLEncoder.encode("getMessage", "UTF-8") + "&regNum=" + URLEncoder.encode(ShoppingList.getPreference("rNum"), "UTF-8") + "&messageLocale=" + Messages.getMessage("locale") + "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8"));
        if ("SUCCESSFUL".equals(response)) {
            urlFetcher.showBodyIfNotEmpty();
        }
        else if ("FAILED".equals(response)) {
            urlFetcher.showBodyIfNotEmpty();
            return -1;
        }
        else if ("SQL_ERROR".equals(response)) {
            JOptionPane.showMessageDialog(null, Messages.getMessage("SQLErrorWarning"));
            return -1;
        }

        HttpClient urlFetcher2 = new ProgressUrlFetcher(Messages.getMessage("updatingRecipeIndexMss"));
        String urlParameters = "regNum=" + URLEncoder.encode(ShoppingList.getPreference("rNum"), "UTF-8");
        // modCount from the last download or update is sent unencoded; an index that was never
        // downloaded sends -1.
        urlParameters += "&modCount=" + String.valueOf(modCount);
        urlParameters += "&locale=" + language;
        urlParameters += "&messageLocale=" + Messages.getMessage("locale");
        urlParameters += "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");

        response = urlFetcher2.fetchWithData(ServerUrls.getAccessUrl(), "action=" + URLEncoder.encode("updateRecipeIndex", "UTF-8") + "&" + urlParameters);
        if ("SUCCESSFUL".equals(response)) {
            // The update body is handed to SaxXmlLoader straight from the response text, without
            // the BackgroundTask used by the full download.
            BufferedReader br = new BufferedReader(new StringReader(urlFetcher2.getBody()));
            SaxXmlLoader xmlLoader = new SaxXmlLoader(owner, br);

            // get list of new/modified recipes
            Vector recipeList = xmlLoader.getNames();
            Vector usedIds = xmlLoader.getItems();

            if (recipeList.size() > 0) {
                Enumeration rec = recipes.elements();
                while (rec.hasMoreElements())
                    ((DownloadedRecipe)rec.nextElement()).getScaledTitle(false);
            }

            Enumeration new_rec = recipeList.elements();
            while(new_rec.hasMoreElements()) {
                // Binding and replacing by id happen per recipe, so an updated recipe takes the
                // place of its older copy instead of sitting beside it.
                DownloadedRecipe new_recipe = (DownloadedRecipe)new_rec.nextElement();
                new_recipe.setDataSource(this);
                // assure matching entry (if any) is removed
                removeRecipeById(new_recipe.getOrder());
                recipes.add(new_recipe);
            }

            // examine referenced ids to remove obsolete recipes
            Vector deleteRecipes = new Vector();
            Enumeration idsEnum = usedIds.elements();

            while(idsEnum.hasMoreElements()) {
                String id = (String)idsEnum.nextElement();
                // Deletion runs after the merge, so an id listed both as modified and in getItems
                // removes the recipe just merged.
                DownloadedRecipe recipe = findRecipeById(id);
                if (recipe != null)
                    deleteRecipes.add(recipe);
            }

            // As in the full download, deletions are not saved here. The single save below covers
            // both the merge and the deletions.
            if (deleteRecipes.size() > 0)
                deleteRecipesAndSave((DownloadedRecipe[])deleteRecipes.toArray(new DownloadedRecipe[0]), false);

            // store download time
            lastDownloadTime = (new java.util.Date()).getTime();

            // store downloaded mods count
            modCount = xmlLoader.getCount();

            loadCategories();

            Collections.sort(recipes);
            setFilterTags(filterTags);

            try {
                save();
                // Only new or modified recipes are counted. An update that brings 3 recipes and
                // deletes 2 returns 3, and one that only deletes returns 0.
                return recipeList.size();
            }
            catch (java.io.IOException ignored) {
                ignored.printStackTrace();
                JOptionPane.showMessageDialog(null, indexSaveWarning);
                // A failed save returns -1, although the merged recipes, modCount and
                // lastDownloadTime stay in memory.
                return -1;
            }
        } // success updating recipe index
        else if ("FAILED".equals(response)) {
            // Every non-success response returns -1, after showing the server body or a warning
            // dialog.
            urlFetcher2.showBodyIfNotEmpty();
            return -1;
        }
        else if ("SQL_ERROR".equals(response)) {
            JOptionPane.showMessageDialog(null, Messages.getMessage("SQLErrorWarning"));
            return -1;
        }
        else if ("ACCOUNT_EXPIRED".equals(response)) {
            urlFetcher2.showBodyIfNotEmpty();
            return -1;
        }
        else if ("UNREGISTERED".equals(response)) {
            urlFetcher2.showBodyIfNotEmpty();
            return -1;
        }
        else {
            JOptionPane.showMessageDialog(null, Messages.getMessage("DARecipeIndexUpdateFailedWarning"));
            return -1;
        }
    }
    catch (Exception ignored) {
        ignored.printStackTrace();
        JOptionPane.showMessageDialog(null, Messages.getMessage("DARecipeIndexUpdateFailedWarning"));
            return -1;
    }
    } // updateRecipeIndex()

    /**
     * Asks the server to delete the recipe whose getOrder value is sent as recId, with the stored
     * DB email and password. The local list changes only through the updateRecipeIndex call that
     * follows ERROR or SUCCESSFUL.
     */
    public void deleteFromDatabase(DownloadedRecipe recipe) { 
    	HttpClient urlFetcher = new HttpClient();
             
    	try {
                                String urlParameters = "email=" + URLEncoder.encode(ShoppingList.getPreference("DBemail"), "UTF-8") + "&pss=" + URLEncoder.encode(ShoppingList.getPreference("DBpassword"), "UTF-8") + "&recId=" + recipe.getOrder();
                                urlParameters += "&messageLocale=" + Messages.getMessage("locale");
                                urlParameters += "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");
                                String messageCode = null;

                                String response = urlFetcher.fetchWithData(ServerUrls.getAccessUrl(), "action=" + URLEncoder.encode("deleteFromDatabase", "UTF-8") + "&" + urlParameters);

                                // Only the four responses checked here have an effect; any other
                                // response does nothing.
                                if ("INCORRECT".equals(response)) {
                                        // A rejected login also resets the trial registration
                                        // before the warning.
                                        ShoppingList.resetTrialRegistration();
                                        JOptionPane.showMessageDialog(null, Messages.getMessage("incorrectLoginInfoWarning"));
                                        return;
                                }
                                else if ("SQL_ERROR".equals(response)) {
                                        JOptionPane.showMessageDialog(null, Messages.getMessage("SQLErrorWarning"));
                                        return;
                                }
                                else if ("ERROR".equals(response)) {
                                        // ERROR writes the server body to standard output and then
                                        // still runs an update.
                                        System.out.println("Error while deleting direct access recipe, error code: " + urlFetcher.getBody());
                                        updateRecipeIndex();
                                }
                                else if ("SUCCESSFUL".equals(response)) {
                                        updateRecipeIndex();
                                }
    	}
    	catch (Exception e) {
                            e.printStackTrace();
    	    	    // Exceptions from building or sending the request are reported as a connection
    	    	    // failure.
    	    	    JOptionPane.showMessageDialog(null, Messages.getMessage("internetConnectionFailedMss"));
                            return;
    	}
    } // deleteFromDatabase()
        
    @Override
    public int nextRecipeId() {
    	// Always -1, as createRecipe is; this list hands out no local recipe ids.
    	return -1;
    }

    // OK if categories already exist
    @Override
    protected void rebuildCategories() {
    	// An empty list is created only when none exists, and existing categories are left
    	// unchanged.
    	if (categories == null)
    		categories = new Vector();
    }

    /**
     * Builds categories from two kinds of reply. getGroupList returns a count line followed by
     * that many key, tab, value lines, one per group. For each group, getCatList is sent with that
     * group's key and returns the same layout for its categories. Only the categories are added,
     * never the groups themselves.
     */
    private void loadCategories() {
    	categories = new Vector();
    	HttpClient urlFetcher;
    	try {
                    urlFetcher = new HttpClient();
                    String response = urlFetcher.fetchWithData(ServerUrls.getAccessUrl(), "action=" + URLEncoder.encode("getGroupList", "UTF-8") + "&locale=" + language + "&messageLocale=" + Messages.getMessage("locale") + "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8"));
                    if ("SUCCESSFUL".equals(response)) {
                        String body = urlFetcher.getBody();
                        int totalGroups, totalCategories;
                        Category cat;
                        BufferedReader reader = new BufferedReader(new StringReader(body));
                        // A non-numeric first line throws NumberFormatException, a missing line
                        // gives a null body, and a line without a tab makes substring(0, -1)
                        // throw. All of these end in the catch below.
                        totalGroups = Integer.parseInt(reader.readLine());
                        Category groupList[] = new Category[totalGroups];
                        for (int i = 0; i < totalGroups; i++) {
                            body = reader.readLine();
                            // The key is the text before the first tab and the value is everything
                            // after it, so any further tabs stay in the value.
                            groupList[i] = new Category(body.substring(0, body.indexOf("\t")), body.substring(body.indexOf("\t") + 1));
                        }
                        reader.close();

                        for (int i = 0; i < totalGroups; i++) {
                            // The same urlFetcher is reused for each group, and its body is read
                            // again after every request.
                            response = urlFetcher.fetchWithData(ServerUrls.getAccessUrl(), "action=" + URLEncoder.encode("getCatList", "UTF-8") + "&locale=" + language + "&groupId=" + URLEncoder.encode(String.valueOf(groupList[i].getKey()), "UTF-8") + "&messageLocale=" + Messages.getMessage("locale") + "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8"));
                            if ("SUCCESSFUL".equals(response)) {
                                body = urlFetcher.getBody();
                                reader = new BufferedReader(new StringReader(body));
                                totalCategories = Integer.parseInt(reader.readLine());
                                // The separator goes before each group's categories except the
                                // first group's.
                                if (i != 0)
                                    categories.add("----------------");
                                for (int j = 0; j < totalCategories; j++) {
                                    body = reader.readLine();
                                    cat = new Category(body.substring(0, body.indexOf("\t")), body.substring(body.indexOf("\t") + 1));
                                    categories.add(cat);
                                }
                                reader.close();
                            }
                            else if ("FAILED".equals(response)) {
                                // A failing group discards every category gathered so far, earlier
                                // groups included, and leaves a single blank entry. Returning here
                                // skips the fixed entries and runRefreshers.
                                urlFetcher.showBodyIfNotEmpty();
                                categories = new Vector();
                                categories.add(0, "");
                                // abort invalid search
                                abortInvalidSearch();
                                return;
                            }
                            else if ("SQL_ERROR".equals(response)) {
                                categories = new Vector();
                                categories.add(0, "");
                                // abort invalid search
                                abortInvalidSearch();
                                JOptionPane.showMessageDialog(null, Messages.getMessage("SQLErrorWarning"));
                                return;
                            }                                
                            else {
                                categories = new Vector();
                                categories.add(0, "");
                                JOptionPane.showMessageDialog(null, Messages.getMessage("errorLoadingCategoryListWarning"));
                                // abort invalid search
                                abortInvalidSearch();
                                return;
                            }
                        } // cycle for each main category
                    } // success retrieving main category list
                    else if ("FAILED".equals(response)) {
                        // A failed group list leaves categories empty but still falls through to
                        // the fixed entries below.
                        categories = new Vector();
                        urlFetcher.showBodyIfNotEmpty();
                    }
                    else if ("SQL_ERROR".equals(response)) {
                        categories = new Vector();
                        JOptionPane.showMessageDialog(null, Messages.getMessage("SQLErrorWarning"));
                    }                                
                    else {
                        categories = new Vector();
                        JOptionPane.showMessageDialog(null, Messages.getMessage("errorLoadingCategoryListWarning"));
                    }

                    // The five fixed entries go in front of the server categories. With 2 groups
                    // of 3 and 2 categories the list is blank, new, my, favorites, separator, 3
                    // categories, separator, 2 categories: 11 entries in all.
                    categories.add(0, "");
                    categories.add(1, Messages.getMessage("newRecipesCategoryName"));
                    categories.add(2, Messages.getMessage("myRecipesCategoryName"));
                    categories.add(3, Messages.getMessage("favoriteRecipesCategoryName"));
                    categories.add(4, "----------------");

                    // abort invalid search
                    abortInvalidSearch();
                    // Refreshers run only on this path; the early returns above and the catch
                    // below skip them.
                    runRefreshers();

                    return;
    	}
    	catch (Exception e) {
                    e.printStackTrace();

                    // The exception path keeps four fixed entries, with no separator, and skips
                    // runRefreshers.
                    categories = new Vector();
                    categories.add(0, "");
                    categories.add(1, Messages.getMessage("newRecipesCategoryName"));
                    categories.add(2, Messages.getMessage("myRecipesCategoryName"));
                    categories.add(3, Messages.getMessage("favoriteRecipesCategoryName"));

                    // abort invalid search
                    abortInvalidSearch();

                    JOptionPane.showMessageDialog(null, Messages.getMessage("errorLoadingCategoryListWarning"));
                    return;
    	}
    }

    @Override
    public void readRecipesV34(ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException {
    	String catFlag;

    	// Reading starts at the language, so the version string that save writes first is not read
    	// in this method. The stored language replaces the one taken from the preference.
    	language = ois.readUTF();
    	modCount = ois.readInt();

    	lastDownloadTime = ois.readLong();

    	categories = new Vector(); // clear any existing contents

    	// read the categories
    	int i, catCount = ois.readInt();	

    	for (i = 0; i < catCount; i++) {
    		// Each category starts with a UTF string. OBJECT means a serialized object follows;
    		// any other string is the Category key, and its value follows.
    		catFlag = ois.readUTF();
    		if (catFlag.equals("OBJECT"))
    			// read deprecated category names
    			categories.add(ois.readObject());
    		else
    			// read Category object fields
    			categories.add(new Category(catFlag, ois.readUTF()));
    	}

        int recipeCount = ois.readInt();
        
    	recipes = new Vector(); // clear any pre-existing contents

    	// now add the deserialized recipes
    	for (i = 0; i < recipeCount; i++) {
                            // Java evaluates arguments left to right, so the stream is read in
                            // exactly the order RecipeWriteTask.processItem writes the fields.
                            // Adding or moving a field means changing both.
                            DownloadedRecipe recipe = new DownloadedRecipe(owner,
                                                      AppUtils.parseLocale(ois.readUTF()),
                    	                                  ois.readUTF(),
                                                      (String[])ois.readObject(),
                                                      ois.readUTF(),
                                                      ois.readInt(),
                                                      ois.readUTF(),
                                                      (int[])ois.readObject(),
                                                      (double[])ois.readObject(),
                                                      (short[])ois.readObject(),
                                                      ois.readUTF(),
                                                      ois.readUTF(),
                                                      ois.readUTF(),
                                                      ois.readInt(),
                                                      ois.readBoolean(),
                                                      ois.readInt(),
                                                      ois.readBoolean(),
                                                      ois.readInt());                                                                            
                            // Each loaded recipe gets this list as its data source, as downloaded
                            // ones do.
                            recipe.setDataSource(this);
                            recipes.add(recipe);   		
                    }

	// A search from before the load is dropped, since its results point at recipe objects that
	// have been replaced.
	abortInvalidSearch();
    } // readRecipesV34()

    @Override
    public void rebuildIndex() {
    	// Returns to the never-downloaded state, so the next updateRecipeIndex sends modCount -1.
    	modCount = -1;
    	lastDownloadTime = -1;

    	categories = new Vector ();
    	recipes = new Vector();
    	visibleRecipes = new Vector();
    	searchResults = new Vector();
    	
    	// A single blank tag is the unfiltered state, the same one setFilterTags builds from null.
    	filterTags = new String[1];
        filterTags[0] = "";

	exitSearchMode();
	abortInvalidSearch();

        try {
            // The file then holds the header, the download state, and zero categories and recipes.
            save();
        }
        catch (java.io.IOException ignored) {
        	ignored.printStackTrace();
        	JOptionPane.showMessageDialog(null, indexSaveWarning);
        }
    } // rebuildIndex()

    /**
     * Writes the index file from scratch, since FileOutputStream truncates an existing file. The
     * layout is the version string, language, modCount, lastDownloadTime, the category count and
     * entries, the recipe count, then each recipe.
     */
    public void save() throws java.io.IOException {
            File recipeIndex = new File(recipeDirectory, indexFileName);
            AppUtils.createFileIfAbsent(recipeIndex);			
            FileOutputStream fos = new FileOutputStream(recipeIndex);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeUTF("Version 4.0");
            // writeUTF throws NullPointerException on a null language, which happens when the
            // preference was unset.
            oos.writeUTF(language);
            oos.writeInt(modCount);
            oos.writeLong(lastDownloadTime);

            // A null category list is written as a count of 0, so readRecipesV34 reads no entries.
            if (categories == null)
                oos.writeInt(0);
            else {
            	oos.writeInt(categories.size());
                for (int i = 0; i < categories.size(); i++)
                  if (categories.get(i) instanceof Category) {
                           oos.writeUTF(((Category)categories.get(i)).getKey());
                           oos.writeUTF(((Category)categories.get(i)).getValue());
                  }
                  else {
                       oos.writeUTF("OBJECT");
                       oos.writeObject(categories.get(i));
                  }
            }
 
            oos.writeInt(recipes.size());

            // The writer's item count is recipes.size(), matching the count just written. It runs
            // before the stream is flushed, and its stopped flag is checked right after.
            BackgroundWorker bw = new RecipeWriteTask(this ,recipes.size(), oos);

            bw.run();

            // if failure to save recipes
            if (bw.isStopped()) {
                // get thrown exception
                Exception thrown = bw.getError();
                // Only an IOException from the writer is rethrown; any other error lets save carry
                // on to flush and close.
                if (thrown instanceof java.io.IOException)
                    throw (java.io.IOException)thrown;
            }

            oos.flush();
            oos.close();            
            // The title index is rebuilt only after the write has finished; an exception above
            // skips it.
            rebuildTitleIndex();
    } // save()

    /** The base index saves in its own format: this list is saved in the one readRecipesV34 reads. */
    @Override
    public void save(boolean mode) {
        // mode is not used, and an IOException becomes the index-save warning dialog instead of
        // being thrown.
        try {
            save();
        }
        catch (java.io.IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, indexSaveWarning);
        }
    }

    // returns boolean indicating success
    @Override
    public boolean deleteRecipesAndSave(Recipe purgedRecipes[], boolean confirmWindow) {
        int fileErrors, i;
        Recipe item;

        fileErrors = 0;

        // remove the recipes from the lists
        for (i = 0; i < purgedRecipes.length; i++) {
            // Each recipe leaves searchResults (only while filtered), visibleRecipes and recipes.
            // Vector.remove drops only the first equal element, so a recipe held twice loses one
            // copy per entry in purgedRecipes.
            item = purgedRecipes[i];
            // if operating on a filtered view of recipes
            if (filtered)
                // remove item from search results
                searchResults.remove(item);
 			 // clear this item from list of immediately visible entries if present
 			 visibleRecipes.remove(item);
 			 recipes.remove(item);
        } // cycle for each deleted recipe

    	// With confirmWindow false, nothing is fired or saved, and both are left to the caller, as
    	// the download and update paths do.
    	if (confirmWindow) {
			 fireContentsChanged();

	        try {
	                save();
	        }
	        catch (java.io.IOException ignored) {
	                ignored.printStackTrace();
	                JOptionPane.showMessageDialog(null, indexSaveWarning);
	        }
    	}

	// fileErrors is never raised in this method, so the result is always true.
	return (fileErrors == 0);
    } // deleteRecipesAndSave()

    // returns boolean indicating success
    @Override
    public boolean deleteRecipe(Recipe item) {

         	   // The row index is taken before removal, from the list the view shows:
         	   // searchResults while filtered, otherwise visibleRecipes. An index of -1 means the
         	   // recipe was not shown, and no interval event is fired.
         	   int i = -1;
 
                if (filtered)
                	i = searchResults.indexOf(item);
                else
                	i = visibleRecipes.indexOf(item);

 		if (filtered)
 			// remove item from search results
 			searchResults.remove(item);
 		// clear this item from list of immediately visible entries if present
 		visibleRecipes.remove(item);
 		recipes.remove(item);

                // if deleted from view, signal list view update
                if (i != -1)
	            fireIntervalRemoved(i);
    
		 // Each single delete saves the whole index at once, and the result is true even when the
		 // save fails.
		 try {
		     save();
		 }
		 catch (java.io.IOException ignored) {
		     ignored.printStackTrace();
		     JOptionPane.showMessageDialog(null, indexSaveWarning);
		 }

		 return true;
    } // deleteRecipe()

    @Override
    public int createRecipe() {
		// No local creation; -1 like nextRecipeId.
		return -1;
    }

    /**
     * Importing, and removing or renaming categories, do nothing in this list. Categories change
     * only through the server reload, a file load or rebuildIndex.
     */
    @Override
    public void importRecipes(Vector recipes, boolean quickMode) {
    }
 	
    @Override
    public void removeCategory(String cat) {
    }

     @Override
     public void renameCategory(String cat, String newName) {
     }

    // filter based on list of filtered tags
    // set to null to display everything unfiltered
    @Override
    public void setFilterTags(String tags[]) {
                            // null becomes a single blank tag. The tags are copied and trimmed, so
                            // the caller's array is not kept.
                            if (tags == null) {
                                tags = new String[1];
                                tags[0] = "";
                            }
                            // copy the trimmed tags
                            filterTags = new String[tags.length];
                            for (int i = 0; i < tags.length; i++)
                                filterTags[i] = tags[i].trim();

                            // An active search is left first, since the view is rebuilt from
                            // recipes below.
                            if (filtered)
                                 exitSearchMode();

			    // An empty array or a blank first tag shows every recipe, as a shallow copy of
			    // recipes in its current order.
			    if (filterTags.length == 0 || filterTags[0].equals("")) {
				visibleRecipes = (Vector)recipes.clone();
			    }
			    else if (filterTags[0].equals(Messages.getMessage("newRecipesCategoryName"))) {
				 // Only the first tag is compared with the three special category names. For the
				 // new-recipes name, recipes whose updateItemIds() returns true are shown.
				 visibleRecipes.removeAllElements();
				 Enumeration elements = recipes.elements();
				 while (elements.hasMoreElements()) {
				 	DownloadedRecipe item = (DownloadedRecipe)elements.nextElement();
				 	if (item.updateItemIds())
						 visibleRecipes.add(item);
				 }
			    }
			    else if (filterTags[0].equals(Messages.getMessage("myRecipesCategoryName"))) {
				 visibleRecipes.removeAllElements();

				 // A random account, or one without DBcontId, is offered AccountSetupDialog. The
				 // preferences are then read again, and without a non-random account that has a
				 // DBcontId the view stays empty.
				 if (((ShoppingList.getPreference("isRandomDBAccount") != null &&
					 ShoppingList.getPreference("isRandomDBAccount").equals("true")) ||
					 ShoppingList.getPreference("DBcontId") == null)  &&
					 JOptionPane.showConfirmDialog(null, Messages.getMessage("setupPersonalDBAccountQuestion")) == JOptionPane.YES_OPTION)
					 new AccountSetupDialog(false, false);
			        // if account now set up and not random local ID
			        if (ShoppingList.getPreference("isRandomDBAccount") != null &&
			            ShoppingList.getPreference("isRandomDBAccount").equals("false") &&
			            ShoppingList.getPreference("DBcontId") != null) {
	    					HttpClient urlFetcher = new HttpClient();            					
						try {
				             	    String urlParameters = "email=" + URLEncoder.encode(ShoppingList.getPreference("DBemail"), "UTF-8") + "&pss=" + URLEncoder.encode(ShoppingList.getPreference("DBpassword"), "UTF-8");
				             	    urlParameters += "&messageLocale=" + Messages.getMessage("locale");
			                urlParameters += "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");

				             	    // The reply holds one recipe id per line. Ids with no matching
				             	    // recipe are skipped, and visibleRecipes follows the order of
				             	    // the lines.
				             	    String response = urlFetcher.fetchWithData(ServerUrls.getAccessUrl(), "action=" + URLEncoder.encode("getMyRecipes", "UTF-8") + "&" + urlParameters);
				             	    if ("SUCCESSFUL".equals(response)) {
		                    	BufferedReader reader = new BufferedReader(new StringReader(urlFetcher.getBody()));
		
		                    	for(String recipe_ident = reader.readLine(); recipe_ident != null; recipe_ident = reader.readLine()) {
		                            DownloadedRecipe tempRec = findRecipeById(recipe_ident);
		                            if (tempRec != null)
			    			       		 visibleRecipes.add(tempRec);
				    				}					

			    				reader.close();
		                    }
				            	else if ("FAILED".equals(response)) {
				            		// FAILED, INCORRECT and SQL_ERROR leave the view empty and
				            		// fire the change before returning. Any other response falls
				            		// through to the final fireContentsChanged with an empty view.
				            		urlFetcher.showBodyIfNotEmpty();
				            		fireContentsChanged();
				            		return;
				            	}
			              else if ("INCORRECT".equals(response)) {
			              	JOptionPane.showMessageDialog(null, Messages.getMessage("incorrectLoginInfoWarning"));
			              	fireContentsChanged();
			              	return;
			              }
	                  else if ("SQL_ERROR".equals(response)) {
	                    JOptionPane.showMessageDialog(null, Messages.getMessage("SQLErrorWarning"));
	                    fireContentsChanged();
	                    return;
	                  }
				        }
				        catch (Exception e1) {
				        	// A network or parse error clears the ids added so far.
				        	visibleRecipes.removeAllElements();
				        	e1.printStackTrace();
				        	JOptionPane.showMessageDialog(null, Messages.getMessage("internetConnectionFailedMss"));
				        	fireContentsChanged();
				        	return;
				        }
    		            }
			    } // myRecipes selected
			    else if (filterTags[0].equals(Messages.getMessage("favoriteRecipesCategoryName"))) {
				 // Same flow as the my-recipes view, but the ids come from the getMyFavorites
				 // request.
				 visibleRecipes.removeAllElements();

				 if (((ShoppingList.getPreference("isRandomDBAccount") != null &&
					 ShoppingList.getPreference("isRandomDBAccount").equals("true")) ||
					 ShoppingList.getPreference("DBcontId") == null)  &&
					 JOptionPane.showConfirmDialog(null, Messages.getMessage("setupPersonalDBAccountQuestion")) == JOptionPane.YES_OPTION)
					 new AccountSetupDialog(false, false);
			        // if account now set up and not random local ID
			        if (ShoppingList.getPreference("isRandomDBAccount") != null &&
			            ShoppingList.getPreference("isRandomDBAccount").equals("false") &&
			            ShoppingList.getPreference("DBcontId") != null) {
	    					HttpClient urlFetcher = new HttpClient();            					
						try {
				             	    String urlParameters = "email=" + URLEncoder.encode(ShoppingList.getPreference("DBemail"), "UTF-8") + "&pss=" + URLEncoder.encode(ShoppingList.getPreference("DBpassword"), "UTF-8");
				             	    urlParameters += "&messageLocale=" + Messages.getMessage("locale");
				             	    urlParameters += "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");

				             	    String response = urlFetcher.fetchWithData(ServerUrls.getAccessUrl(), "action=" + URLEncoder.encode("getMyFavorites", "UTF-8") + "&" + urlParameters);
				             	    if ("SUCCESSFUL".equals(response)) {
		                    	BufferedReader reader = new BufferedReader(new StringReader(urlFetcher.getBody()));
		
		                    	for(String recipe_ident = reader.readLine(); recipe_ident != null; recipe_ident = reader.readLine()) {
		                            DownloadedRecipe tempRec = findRecipeById(recipe_ident);
		                            if (tempRec != null)
	    				       		 visibleRecipes.add(tempRec);
				    				}					

			    				reader.close();
	                    	}
            	            else if ("FAILED".equals(response)) {
                               	urlFetcher.showBodyIfNotEmpty();
            	            	fireContentsChanged();
            	            	return;
                    	    }
	              	    else if ("INCORRECT".equals(response)) {
		              		JOptionPane.showMessageDialog(null, Messages.getMessage("incorrectLoginInfoWarning"));
		              		fireContentsChanged();
		              		return;
		                }
	                    else if ("SQL_ERROR".equals(response)) {
	                        JOptionPane.showMessageDialog(null, Messages.getMessage("SQLErrorWarning"));
	                        fireContentsChanged();
	                        return;
	                    }
				        }
				        catch (Exception e1) {
				        	visibleRecipes.removeAllElements();
				        	e1.printStackTrace();
				        	JOptionPane.showMessageDialog(null, Messages.getMessage("internetConnectionFailedMss"));
				        	fireContentsChanged();
				        	return;
				        }
    		            }
			    } // favoriteRecipe selected
			    else {
				// Every filter tag must be among the recipe's trimmed tags, and the blank tag
				// added to each recipe lets a blank filter entry match. Filters Soup and blank,
				// with recipe tags " Soup " and "Quick", give Soup, Quick and blank, which hold
				// both filters, so the recipe is shown.
				Vector filters = new Vector(), recipe_tags;
				for (int i = 0; i < filterTags.length; i++)
					filters.add(filterTags[i]);

				visibleRecipes.removeAllElements();
				Enumeration elements = recipes.elements();
				while (elements.hasMoreElements()) {
				       DownloadedRecipe current = (DownloadedRecipe)elements.nextElement();
				       boolean matched = true;
				       recipe_tags = new Vector();

				       String strings[] = current.getTags();
				       for (int i = 0; i < strings.length; i++)
				       	 recipe_tags.add(strings[i].trim());

				       // force empty tag to match first entry
					recipe_tags.add("");

					if (recipe_tags.containsAll(filters))
					    visibleRecipes.add(current);
				} // cycle for each recipe
			    } // filter search is not "" or null

		// Each path that reaches this point fires a contents change; the early returns above fire
		// it themselves.
		fireContentsChanged();
   } // setFilterTags()

    // the index changed under a running search: its results no longer hold
    private void abortInvalidSearch() {
        if (isSearching())
            exitSearchMode();
        // searchResults becomes an empty list even when no search was running.
        searchResults = new Vector();
    }

    public int getModCount() {
    	return modCount;
    }

    public long getLastDownloadTime() {
    	return lastDownloadTime;
    }

} // class DirectAccessRecipeList
