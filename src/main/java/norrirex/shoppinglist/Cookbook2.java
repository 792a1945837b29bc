package norrirex.shoppinglist;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

import norrirex.shoppinglist.index.FullTextIndexManager;

/**
 * Represents a cookbook, embedding a list of recipes and a cookbook note.
 */
public class Cookbook2 extends RecipeIndex {
	/**
	 * listeners notified when the current section is selected again.
	 */
	private Vector changeListeners = new Vector();
	/**
	 * a set of refresh listeners to be updated when the display mode changes.
	 */
	private Vector refreshListeners = new Vector();
	
	/**
	 * this file will be non null if recipes are read from zip file, like in archived and locked cookbooks
	 */
	protected ZipFile zipFile = null; 
	/**
	 * boolean flag set to true if the recipes are read from a zip archive
	 */
	protected boolean archived = false;
	/**
	 * boolean flag set to true if a cookbook (rather than the default recipe list) is open
	 */
	protected boolean open = false;
	/**
	 * boolean flag set to true if the cookbook was datalinked as zip file.
	 */
	protected boolean linked = false;
	/**
	 * the currently selected section, or null when all sections are shown
	 */
	protected Chapter currentSection = null;
	/**
	 * the cookbooksPath constant represents the String path where cookbooks are located.
	 */
		public static final String cookbooksPath = Messages.getDataFolderPath() + "Cookbooks";
	/**
	 * the folder where cookbooks are located.
	 */
		public static final File   cookbookDir   = new File(cookbooksPath);

	/**
	 * the maximum recipe id found in the cookbook.
	 * This variable is reevaluated when opening a cookbook and used to set the next id to create ne recipes.
	 */
	protected int maxRecipeId = 100000;
	/**
	 * indicates if cookbook behaves as normal (0) or as sections (1).
	 */
	protected int mode = 0;
	/**
	 * the abstracted cookbook data 
	 */
	protected Cookbook cookbookData = new Cookbook(this);
	
	/**
	 * a set of observers to be refreshed when the cookbook content changes.
	 */
	protected Vector observers2 = new Vector();
	/**
	 * Creates an empty cookbook bound to the given list context.
	 * @param listContext 
	 */
	protected Cookbook2(ListContext listContext) {
		super(listContext);
	}

	/**
	 * creates a new cookbook, observed by an owner, and containing the recipes of the <code>listKey</code> argument.
	 * @param listContext : the observer of recipe item events.
	 * @param listKey the name of the cookbook to be displayed.
	 * @throws IOException 
	 * @throws ClassNotFoundException 
	 * @throws AliasResolveException 
	 */
	public static RecipeIndex create(ListContext listContext, String listKey) throws IOException, ClassNotFoundException, AliasResolveException {	
		Cookbook2 instance = new Cookbook2(listContext);
		if (listKey != null && !"".equals(listKey)){
			instance.loadCookbook(listKey);
		} else {
			instance.clearCookbook();
		}
		return instance;
	}

	public static RecipeIndex createNew(ListContext listContext) {
		Cookbook2 instance = new Cookbook2(listContext);
		instance.openRecipes();
		return instance;
	}

	public void addObserver(Refreshable4 observer) {
		this.observers2.add(observer);
	}
	protected void startLifecycles(){
		for (Enumeration e = this.observers2.elements(); e.hasMoreElements();) {
			Refreshable4 element = (Refreshable4) e.nextElement();
			element.refresh();
		}
	}
	/**
	 * this method resolves the directory where the elements related to the recipes are stored.
	 */
	@Override
	protected void resolveDirectory() {
		if(open){
			if(archived){
				recipeDirectory = new File(cookbookDir,listKey + ".snccus");
			} else {
				recipeDirectory = new File(cookbookDir,listKey);
			}
		} else {
			super.resolveDirectory();
		}
	}

	/**
	 * removes the uncompressed content of the cookbook and write a zipped file pointing to the current content
	 * @param exportNum export count identifier
	 * @param dataView the dataview
	 */
	public void lockCookbook(int exportNum,int dataView) {
		try {
			cookbookData.setExportCount(exportNum);
			cookbookData.setLockCode(dataView);
			File archive = new File(cookbookDir,listKey + ".scb");
			if(archive.exists()){
				Exception ex2 = new Exception("Lock failed because locked cookbook of same name (" + listKey + ".scb) already exists");
				ex2.printStackTrace();
				throw ex2;
			}

			notifyRemoved(listKey);

			// export the recipes in zip archive
			try {
				writeZip(dataView, archive, exportNum, dataView, true, true);
				// check the export
				ZipFile zipCheck = new ZipFile(archive);
				for (Recipe recipe : (Vector<Recipe>) recipes) {
					InputStream rcpStream = zipCheck.getInputStream(zipCheck.getEntry(recipe.getFile().getName()));
					rcpStream.close();
				}
			} catch (Exception ex){
				if(archive.exists()){
					archive.delete();
				}
				throw ex;
			}

			// now delete all data files from the uncompressed folder
			File dataDirectory = new File(cookbookDir,listKey);
			ZipFile archiveZip = new ZipFile(archive);
			ZipEntryDeleter dataDeleter = new ZipEntryDeleter(this,archiveZip.entries(), archiveZip.size(), dataDirectory);
			BackgroundTask bt = new BackgroundTask(dataDeleter, Messages.getMessage("removeUnlockedMss"));
			bt.execute();
			archiveZip.close();
			if (!dataDirectory.delete()){
				// move the folder that could not be deleted out of the way
				int count = 1;
				File directoryToTrash = new File(cookbookDir,"cbktemp" + String.valueOf(count) + ".tmp");
				while (directoryToTrash.exists()) {
					count ++;
					directoryToTrash = new File(cookbookDir,"cbktemp" + String.valueOf(count) + ".tmp");
				}
				dataDirectory.renameTo(directoryToTrash);
			}
			// reload the recipes for the zipped archive
			loadCookbook(listKey);
			this.startLifecycles();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public boolean stopLifecycles() {
		boolean deleted = false;
		try {
			notifyChecked(listKey);
		} catch (DataException ex2) {
			return false;
		}

		// delete data from archive if it exists, or remove 
		// all recipe files from cookbook folder
		if (open){
			if(linked){
				File archive = new File(cookbookDir,listKey + ".scl");
				clearCookbook();
				if (archive.exists()){
					deleted = archive.delete(); 
				}
			}else if(archived){
				File archive = new File(cookbookDir,listKey + ".scb");
				clearCookbook();
				if (archive.exists()){
					deleted = archive.delete(); 
				}
			} else {
				File folder = new File(cookbookDir,listKey);
				clearCookbook();
				if(folder.exists()){
					ShoppingList.getInstance();
					synchronized (FullTextIndexManager.indexLock) {
						File[] list = folder.listFiles();
						FileDeleter deleter = new FileDeleter(this,list);
						BackgroundTask bt = new BackgroundTask(deleter,Messages.getMessage("removeUnlockedMss"));
						bt.execute();
						deleted = folder.delete();
					}
					if (!deleted){
						System.out.println("Delete cookbook failed.");
						String[] files = folder.list();
						for (int i = 0; i < files.length; i++) {
							System.out.println("Remaining files: " + files[i]);
						}
					}
				}
			}
		}
		if (deleted) {
			this.startLifecycles();
			return true;
		}
		return false;
	}

	/**
	 * this method exports XML.
	 * @param exportNum export count identifier
	 * @param target target file
	 * @param embedImages an option indicating images must be embedded into the xml stream and not an external file.
	 * @throws IOException
	 */
	public boolean exportXml(int exportNum, File target, boolean embedImages) throws IOException {
		if(open){
			if(exportNum != cookbookData.getLockCode()){
				return false;
			}
		}
		AppUtils.createFileIfAbsent(target);
		BufferedWriter out = new BufferedWriter(
				new OutputStreamWriter(
						new FileOutputStream(target),"UTF-8"));
		target.getName();
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
		out.write("<ShopNCook version=\"1.0\" generator=\"" + 
				AppUtils.escapeXml(ShoppingList.appNameV4) + "\" xml:lang=\"en\">\r\n");
		out.write("<Cookbook id=\"" + getName3() + "\">\r\n");
		if (open){
			out.write(this.getData().toXml(true) + "\r\n");
		}
		writeXml(out, embedImages);
		out.write("\r\n");
		XmlHeader XmlExporter = new XmlHeader(out, (Recipe[]) recipes.toArray(new Recipe[]{}), null, true,embedImages,true,true,1);
		XmlExporter.write();
		out.write("\r\n");
		out.write("</Cookbook>\r\n");
		out.write("</ShopNCook>\r\n");
		out.flush();
		out.close();
		return true;
	}

	/**
	 * This method exports the cookbook ans all recipes in a single archive file,
	 * so that the cookbook is found in a composite on this OutputStream.
	 * @param dataView the lock code that must match
	 * @param target the target archive
	 * @param withIndex whether the full text index files are added
	 * @param withImages passed to the recipe exporter
	 */
	public boolean exportZip(int dataView, File target, boolean withIndex, boolean withImages ) {
		return writeZip(dataView, target, cookbookData.getExportCount(),cookbookData.getLockCode(), withIndex, withImages);
	}

	/**
	 * This method exports the cookbook ans all recipes in a single archive file,
	 * so that the cookbook is found in a composite on this OutputStream.
	 * @param dataView the lock code that must match
	 * @param target the target archive
	 * @param exportNum the value of the exportCount 
	 * @param lockCodeToSet the value of the exportLockCode
	 * @param withIndex whether the full text index files are added
	 * @param withImages passed to the recipe exporter
	 */
	public boolean writeZip(int dataView, File target, int exportNum, int lockCodeToSet, boolean withIndex, boolean withImages ) {
		try {
			// Instantiate the file archive 
			if(open){
				if(dataView != cookbookData.getLockCode()){
					return false;
				}
			}
			AppUtils.createFileIfAbsent(target);
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target));
			if (open){
				// write cookbook data
				// add entry for cookbook.dat
				zip.putNextEntry(new ZipEntry("cookbook.dat"));
				int prevExportNum = cookbookData.getExportCount();
				cookbookData.setLockCode(lockCodeToSet);
				cookbookData.setExportCount(exportNum);
				this.writeData(zip);
				cookbookData.setLockCode(dataView);
				cookbookData.setExportCount(prevExportNum);
				zip.closeEntry();
			} else {
				Cookbook temp = new Cookbook(this);
				temp.reset(Messages.getMessage("defaultCookbookItem"));
				temp.setLockCode(lockCodeToSet);
				temp.setExportCount(exportNum);
				// add entry for cookbook.dat
				zip.putNextEntry(new ZipEntry("cookbook.dat"));
				temp.writeData(zip);
				zip.closeEntry();
			}

			// add entry for index.dat
			zip.putNextEntry(new ZipEntry(indexFileName));
			writeIndex(zip, false);
			zip.closeEntry();

			// add the full text index files if present
			File fullTextIndex = new File(this.recipeDirectory,"fullTextIndex.dat");
			File filenames = new File(this.recipeDirectory,"filenames.dat");
			if(withIndex && fullTextIndex.exists() && filenames.exists()){
				synchronized(FullTextIndexManager.indexLock){
					if(fullTextIndex.exists() && filenames.exists()){
						zip.putNextEntry(new ZipEntry("fullTextIndex.dat"));
						AppUtils.copyFileToStream(fullTextIndex, zip);
						zip.closeEntry();
						zip.putNextEntry(new ZipEntry("filenames.dat"));
						AppUtils.copyFileToStream(filenames, zip);
						zip.closeEntry();
					}
				}
			}


			// for each recipe, add an entry, and store there the recipe
			ZipExporter zipItem = new ZipExporter(this, recipes.elements(), recipes.size(), zip, withImages);
			BackgroundTask bt = new BackgroundTask(zipItem,Messages.getMessage("lockCookbookMss"));
			bt.execute();
			if(zipItem.hasError()){
				throw zipItem.getError(); 
			}
			// close archive
			zip.finish();
			zip.close();
			return true;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * the method breaks the archive of the cookbook into
	 * a folder and its separate contents. 
	 * @param dataView the lock code that must match
	 */
	public boolean unlockCookbook(int dataView) {
		try {
			if(cookbookData.getLockCode() != dataView){
				return false;
			}
			// now create corresponding folder
			cookbookData.setLockCode(-1);
			cookbookData.setExportCount(-1);
			File folder = new File(cookbookDir,listKey);
			notifyUpdated(listKey);
			if(folder.exists()){
				Exception ex2 = new Exception("Unlock failed because an unlocked cookbook of same name (" + listKey + ") already exists");
				ex2.printStackTrace();
				throw ex2;
			}
			// save file content to the new folder
			File indexFullText = new File(this.recipeDirectory,"fullTextIndex.dat");
			File indexFileames = new File(this.recipeDirectory,"filenames.dat");
			try {
				folder.mkdirs();
				AppUtils.prepareFile(folder);
				File cbkFile = new File(folder,"cookbook.dat");
				AppUtils.createFileIfAbsent(cbkFile);
				FileOutputStream out = new FileOutputStream(cbkFile);
				writeData(out);
				out.close();
				File indexFile = new File(folder,indexFileName);
				AppUtils.createFileIfAbsent(indexFile);
				out = new FileOutputStream(indexFile);
				writeIndex(out, true);
				out.close();
				// extract all the recipe objects to the folder
				FileExtractor extractor = new FileExtractor(this, recipes.elements(), recipes.size(), folder);
				BackgroundTask bt = new BackgroundTask(extractor, Messages.getMessage("unlockCookbookMss"));
				bt.execute();
				if(extractor.hasError()){
					throw extractor.getError(); 
				}
				// copy index files if they exist.
				if(indexFullText.exists()){
					System.out.println("Unlock: copying file " + indexFullText + " to " + (new File(folder,"fullTextIndex.dat")));
					AppUtils.copyFile(indexFullText, new File(folder,"fullTextIndex.dat"));
				}
				if(indexFileames.exists()){
					System.out.println("Unlock: copying file " + indexFileames + " to " + (new File(folder,"filenames.dat")));
					AppUtils.copyFile(indexFileames, new File(folder,"filenames.dat"));
				}
			} catch (Exception ex){
				if(folder.exists()){
					File[] files = folder.listFiles();
					for (int i = 0; i < files.length; i++) {
						files[i].delete();
					}
					folder.delete();
				}
				throw ex;
			}
			// only if everything is OK, remove the archived file
			File archive = new File(cookbookDir,listKey + ".scl");
			if(!archive.exists()) {
				archive = new File(cookbookDir,listKey + ".scb");
			}
			if(zipFile != null){
				zipFile.close();
				zipFile  = null;
			}
			archive.delete();
			
			if(indexFullText.exists()){
				indexFullText.delete();
			}
			if(indexFileames.exists()){
				indexFileames.delete();
			}
			if(recipeDirectory.exists()){
				recipeDirectory.delete();
			}
			// reload recipe contents to reset the lockcode.
			loadCookbook(listKey);
			this.startLifecycles();
			return true;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}


	/**
	 * Takes a file name, and a list of the file names that are already taken
	 * by other archives, and returns a non-existing name file name that represents 
	 * as much as possible the new file name.
	 * 
	 * @param name : the wanted file name with possible incoherences
	 * @return a consistent file name respecting the constraints of those file names, and without conflict with the system
	 */
	public static String uniqueFileName(String name){
		StringBuffer validName = new StringBuffer();
		for (int i = 0; validName.length()<15 && i < name.length(); i++) {
			char ch = name.charAt(i);
			if( ('A' <= ch && ch <= 'Z') || ('a' <= ch && ch <= 'z') 
					|| ('0' <= ch && ch <= '9') || ch == ' ' || ch == '-' || ch == '_' || ch == '\'' )
			{
				validName.append(ch);
			}
		}
		String fileName = validName.toString().trim();
		if(fileName.equals("")) fileName = "cookbook";
		String allNames = fileName;
		boolean exists = true;
		int count = 0;
		while(exists){
			exists = false;
			if (new File(cookbookDir,fileName + ".scb").exists()){
				exists = true;
			}
			if(new File(cookbookDir,fileName).exists()){
				exists = true;
			}
			if (new File(cookbookDir,fileName + ".scl").exists()){
				exists = true;
			}
			if(exists){
				count ++;
				fileName = allNames + String.valueOf(count);
			}
		}
		return fileName;
	}
	/**
	 * rename the cookbook title and the cookbook folder.
	 * @param newName
	 * @throws DataException 
	 * @throws IOException 
	 */
	public void rename(String newName) throws IOException, DataException {
		if(archived){
			return;
		}
		notifyUnchecked(listKey);
		cookbookData.setTitle(newName);
		saveData();
		String newKey;
		boolean success = false;
		synchronized(Cookbook2.monitor) {
			newKey = Cookbook2.uniqueFileName(newName);
			File source = new File(cookbookDir,listKey);
			File destination = new File(cookbookDir,newKey);
			success = source.renameTo(destination);
		}

		if(success){
			listKey = newKey;
			this.resolveDirectory();
			this.reloadCookbook();
		}
	}

	/**
	 * @return the number of recipes in this cookbook
	 */
	public int getRecipeCount() {
		return recipes.size();
	}
	
	/**
	 * creates the cookbook folder matching the argument.
	 * 
	 * @param newName the name used to name the folder.
	 */
	public static void createFolder(String newName) {
		File folder = new File(cookbookDir,newName);
		folder.mkdirs();
		AppUtils.prepareFile(folder);
	}

	/**
	 * lock guarding the choice and creation of cookbook file names.
	 */
	public static String[] monitor = new String[0];

	/**
	 * creates a brand new cookbook open in the current program.
	 * 
	 * @param newName the name chosen by the user or adapted from this name, used to name the File subject to disk save operation.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws AliasResolveException 
	 */
	public String createCookbook(String newName) throws IOException, ClassNotFoundException, AliasResolveException {
		boolean success = false;
		String aliasFileName;
		File folder;
		synchronized(monitor){
			notifyFiltered(listKey);
			aliasFileName = uniqueFileName(newName);
			folder = new File(cookbookDir,aliasFileName);
			success = folder.mkdirs();
			AppUtils.prepareFile(folder);
		}
		if(success){
			try {
				loadCookbook(aliasFileName);
				cookbookData.setTitle(newName);
				saveData();
			} catch (Exception ex) {
				if(folder.exists()){
					folder.delete();
				}
				throw ex;
			}
			this.startLifecycles();
		} else {
			throw new IOException("The folder could not be created");
		}
		return aliasFileName;
	}

	public String resolveAlias(File target) throws IOException, ClassNotFoundException {
		File[] scls = cookbookDir.listFiles(new SclFileFilter(this));
		for (int i = 0; i < scls.length; i++) {
			File aliasedFile = readAliasTarget(scls[i]);
			if( aliasedFile.equals(target)){
				String str = scls[i].getName();
				return str.substring(0,str.length() - ".scl".length());
			}
		}
		String fileName = target.getName();
		String name;
		synchronized (monitor) {
			name = uniqueFileName(fileName.substring(0,fileName.length() - ".scb".length()));
			File aliasFile = new File(cookbookDir,name + ".scl");
			AppUtils.createFileIfAbsent(aliasFile);
			ObjectOutputStream aout = new ObjectOutputStream(new FileOutputStream(aliasFile));
			aout.writeObject(target);
			aout.flush();
			aout.close();
		}
		return name;
	}
	
	public boolean isOpen() {
		return this.open;
	}
	public boolean isArchived() {
		return this.archived;
	}
	public String getName3() {
		return (listKey == null ? "" : listKey);
	}
	public String getFilePath() {
		if(open){
			String path = Cookbook2.cookbooksPath + File.separator;
			if(linked){
				return path + listKey + ".scl";
			}
			if(archived){
				return path + listKey + ".scb";
			} else {
				return path + listKey;
			}
		}
		return null;
	}
	
	/**
	 * reads the target file stored in a datalink (.scl) file.
	 * @param aliasFile
	 * @return the target file
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	protected static File readAliasTarget(File aliasFile) throws IOException, ClassNotFoundException {
		ObjectInputStream ain = null;
		try {
			ain = new ObjectInputStream(new FileInputStream(aliasFile));
			File target = (File)ain.readObject();
			ain.close();
			return target;
		} catch (IOException ex) {
			if(ain != null) ain.close();
			throw ex;
		} catch (ClassNotFoundException ex2) {
			if(ain != null) ain.close();
			throw ex2;
		}
	}
	// **************** static methods *******************
	/**
	 * finds the file entry in the user directory structure and returns it.
	 * if the file argument is null or empty string, return the default recipe file.
	 * @param listKey the name of the cookbook (found on the device under the list folder)
	 */
	public static File findFile(String listKey) throws IOException, ClassNotFoundException {
		if( listKey == null ||  listKey.equals("")){
			return defaultRecipeFile();
		}
		if( (new File(cookbookDir,listKey + ".scl")).exists()){
			return readAliasTarget(new File(cookbookDir,listKey + ".scl"));
		} 
		if( (new File(cookbookDir,listKey + ".scb")).exists()){
			return new File(cookbookDir,listKey + ".scb");
		} 
		if(new File(cookbookDir,listKey).exists()){
			return new File(cookbookDir,listKey);
		} 
		throw new FileNotFoundException("Cookbook " + listKey + " not found");
	}
	/**
	 * finds the file entry in the user directory structure and returns it.
	 * this is suitable for search and any operation on the recipe file.
	 * for archived or linked cookbooks it returns the working folder, else the cookbook folder.
	 * if the file argument is null or empty string, return the default recipe file.
	 * @param listKey the name of the cookbook (found on the device under the list folder)
	 */
	public static File getWorkingFile(String listKey) throws FileNotFoundException  {
		if( listKey == null ||  listKey.equals("")){
			return defaultRecipeFile();
		}
		if( (new File(cookbookDir,listKey + ".scl")).exists() 
				|| (new File(cookbookDir,listKey + ".scb")).exists()){
			return new File(cookbookDir,listKey + ".snccus");
		} 
		if(new File(cookbookDir,listKey).exists()){
			return new File(cookbookDir,listKey);
		} 
		throw new FileNotFoundException("Cookbook " + listKey + " not found");
	}
	/**
	 * the index object is read to get the number of indexed items.
	 * @param listKey : the name of the cookbook in the filesystem.
	 * @return an integer value representing the number of recipes in the cookbook.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static int readIndexCount(String listKey) throws IOException, ClassNotFoundException {
		InputStream iin = null;
		try {
			File target = findFile(listKey);
			if(target.isDirectory()){
				iin = new FileInputStream(new File(target,"index.dat"));
			} else {
				ZipFile cbkZip = new ZipFile(target);
				ZipEntry indexFileEntry = cbkZip.getEntry("index.dat");
				iin = cbkZip.getInputStream(indexFileEntry);
			}
			return readVersion(iin);
		} finally{
			if(iin != null) iin.close();
		}
	}
	/**
	 * this method will read the index object as a table, and return it.
	 * @param listKey : the name of the cookbook in the filesystem.
	 * @return the index table.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Hashtable readIndexTable(String listKey) throws IOException, ClassNotFoundException {
		InputStream iin = null;
		try {
			File target = findFile(listKey);
			if(target.isDirectory()){
				iin = new FileInputStream(new File(target,"index.dat"));
			} else {
				ZipFile cbkZip = new ZipFile(target);
				ZipEntry indexFileEntry = cbkZip.getEntry("index.dat");
				iin = cbkZip.getInputStream(indexFileEntry);
			}
			return readIndexByItem(iin);
		} finally{
			if(iin != null) iin.close();
		}
	}
	/**
	 * this method will read the index object as a SortedSet, and return it.
	 * @param listKey : the name of the cookbook in the filesystem.
	 * @return the index set.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static TreeSet readIndexSet(String listKey) throws IOException, ClassNotFoundException {
		InputStream iin = null;
		try {
			File target = findFile(listKey);
			if(target.isDirectory()){
				iin = new FileInputStream(new File(target,"index.dat"));
			} else {
				ZipFile cbkZip = new ZipFile(target);
				ZipEntry indexFileEntry = cbkZip.getEntry("index.dat");
				iin = cbkZip.getInputStream(indexFileEntry);
			}
			return readCategories(iin);
		} finally{
			if(iin != null) iin.close();
		}
	}
	// ***************** setters and getters ******************************************************************************************************
	/**
	 * releases the cookbook image and closes the archive, if any.
	 */
	public void close2(){
		if(cookbookData != null){
			cookbookData.releaseImage();
		}
		if(zipFile != null){
			try {
				zipFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			zipFile = null;
		}
	}



	//******************** SUPPORTING METHODS ***************************************


	/**
	 * Returns <code>true</code> if an archive or a link with the specified name exist.
	 * @param listKey archive name
	 * @return <code>true</code> if the cookbook exists
	 */
	public static boolean hasCookbook(String listKey) {
		if(listKey == null || listKey.equals("")) return false;
		File file = new File(cookbookDir,listKey + ".scb");
		File aliasFile = new File(cookbookDir,listKey + ".scl");
		if(aliasFile.exists()) return true;
		if (file.exists()) return true;
		return false;
	}
	/**
	 * returns false if the filekey was linked at the last save, but the target cannot be resolved
	 * @param listKey
	 * @return
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	public static boolean isCookbookAvailable(String listKey) throws IOException, ClassNotFoundException {
		if(listKey == null || listKey.equals("")) return true;
		File file = new File(cookbookDir,listKey + ".scb");
		File folder = new File(cookbookDir,listKey);
		File aliasFile = new File(cookbookDir,listKey + ".scl");
		if(aliasFile.exists()){
			file = readAliasTarget(aliasFile);
			if(!file.exists()){
				aliasFile.delete();
				return false;
			}
		}
		if (file.exists()) return true;
		if (folder.exists()) return true;
		return false;
	}
	/**
	 * finds the type of a cookbook enclosed in a cookbook file of a cookbook folder. 
	 * @param listKey
	 * @return 0 for the default list, 3 for a link, 2 for an archive, 1 for a folder
	 * @throws FileNotFoundException
	 */
	public static int getCookbookType(String listKey) throws FileNotFoundException {
		if (listKey.equals("")){
			return 0;
		}
		if ((new File(cookbookDir,listKey + ".scl")).exists()){
			return 3;
		} 
		if ((new File(cookbookDir,listKey + ".scb")).exists()){
			return 2;
		} 
		if (new File(cookbookDir,listKey).exists()){
			return 1;
		} 
		throw new FileNotFoundException("Cookbook " + listKey + " not found");
	}
	/**
	 * this method share with the superclass a method to load the recipes from file, and holds the archived or file-tree information.
	 * In addition it reads the cookbook data object, and notifies the listeners.
	 * If loading fails, the previous cookbook is reopened.
	 * @param newKey the file name of the cookbook, without any reference to the access mode.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws AliasResolveException
	 */
	public void loadCookbook(String newKey) throws IOException, ClassNotFoundException, AliasResolveException {
		String prevKey = listKey;
		File file = new File(cookbookDir,newKey + ".scb");
		File folder = new File(cookbookDir,newKey);
		File aliasFile = new File(cookbookDir,newKey + ".scl");
		if(aliasFile.exists()){
			file = readAliasTarget(aliasFile);
			if(!file.exists()){
				aliasFile.delete();
				throw new AliasResolveException(file.toString());
			}
		}
		try {
			if (file.exists()){
				if (aliasFile.exists()){
					linked = true;
				} else {
					linked = false;
				}
				open = true;
				listKey = newKey;
				archived = true; 
				folderName = file.getAbsolutePath();
				if(zipFile != null){
					zipFile.close();
				}
				zipFile = new ZipFile(file);
				resolveDirectory(); // required to get the right path
				loadRecipes(); 
			} else {
				if(folder.exists()){
					linked = false;
					open = true;
					listKey = newKey;
					archived = false; 
					folderName = "Cookbook" + File.separator + newKey;
					if(zipFile != null){
						zipFile.close();
						zipFile = null;
					}
					resolveDirectory(); // required to get the right path
					try {
						loadRecipes(); 
					} catch (IOException ex) {
						rebuildIndex();
					}
				} else {
					throw new FileNotFoundException("Cookbook " + newKey + " not found");
				}
			} 
			// recompute the highest recipe id
			recomputeMaxId();	
			fireContentsChanged();
			startLifecycles();
			this.recovering = false;
		} catch (Exception ex) {
			if(!recovering){
				recovering = true;
				try {
					if(prevKey != null){
						loadCookbook(prevKey);
					} else {
						clearCookbook();
					}
				} catch (Exception ex2) {}
				throw ex;
			} else {
				clearCookbook();
				return;
			}
		}
	}

	public void clearCookbook(){
			linked = false;
			open = false;
			listKey = null;
			cookbookData.setTitle(Messages.getMessage("defaultCookbookItem"));
			archived = false; 
			folderName = "Recipes";
			this.resolveDirectory();
			if (zipFile != null){
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				zipFile = null;
			}
			try {
				loadRecipes();
			} catch (Exception x) {
				x.printStackTrace();
				rebuildIndex();
			}

			// recompute the highest recipe id
			recomputeMaxId();
			fireContentsChanged();
			startLifecycles();
			this.recovering = false;	
	}
	/**
	 * reloads the recipes and announces a content refresh for the registered listeners
	 */
	public void reloadCookbook() {
		try {
			loadRecipes();
		} catch (Exception x) {
			x.printStackTrace();
			// create index for this file if it is not yet done
			rebuildIndex();
		}
		// recompute the highest recipe id
		recomputeMaxId();
		fireContentsChanged();
		startLifecycles();
		this.recovering = false;
	}

	/**
	 * set while the previous cookbook is being reopened after a failed load.
	 */
	boolean recovering = false;

/**
 * rebuilds the recipe list; an archived cookbook is reset to an empty list.
 * The cookbook data and sections are then reloaded.
 */
	@Override
	public void rebuildIndex() {
		setMode(0);
		if(!archived){
			super.rebuildIndex();
		}else{
			this.recipes = new Vector();
			this.filterTags = new String[]{""};
			this.visibleRecipes = (Vector) recipes.clone();
			this.rebuildCategories();
		}
		
		
		try {
			loadCookbookData();
			pruneSections();
			if(isSectionMode()){
				selectCurrentSection();
			}
		} catch (Exception x) {
			// do nothing.
		}
	}
	public void recomputeMaxId() {
		if(open){
			maxRecipeId = 100000;
			Enumeration list = recipes.elements();
			while(list.hasMoreElements()){
				Recipe recp = (Recipe) list.nextElement();
				String name = recp.getFile().getName();
				int recpId = 0;
				try {
					recpId = Integer.parseInt(name.substring(filePrefix.length(), name.length() - fileExtension.length()));
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
				}
				if(recpId > maxRecipeId){
					maxRecipeId = recpId;
				}
			}
		} else {
			maxRecipeId = Integer.parseInt(ShoppingList.getPreference("maxRecipeId"));
		}
	}
	@Override
	public synchronized int nextRecipeId() {
		if(open){
			maxRecipeId ++;
			// skip ids already used in the archive or in the recipe folder
			if(this.isArchived() && zipFile != null){
				boolean found = true;
				while(found){
					ZipEntry entry = zipFile.getEntry(filePrefix + String.valueOf(maxRecipeId) + fileExtension);
					if(entry == null){
						found = false;
					} else {
						maxRecipeId ++;
					}
				}
			} else {
				File file = new File(this.recipeDirectory,filePrefix + String.valueOf(maxRecipeId) + fileExtension);
				boolean found = file.exists();
				while(found){
					file = new File(this.recipeDirectory,filePrefix + String.valueOf(maxRecipeId) + fileExtension);
					found = file.exists();
					if(found){
						maxRecipeId ++;
					}
				}
			} 
			if(!ShoppingList.isRegistered()){
			}
			return maxRecipeId;

		} else {
			this.maxRecipeId = super.nextRecipeId();
			return maxRecipeId;
		}
	}
	public int getMaxId(){
		return maxRecipeId;
	}
	/**
	 * If the cookbook is archived, the recipe index is read from the archive.
	 * The cookbook data is loaded afterwards.
	 */
	@Override
	public void loadRecipes() throws IOException, ClassNotFoundException {
		setMode(0);
		if(archived){
			InputStream indexIn = null;
			try {
				indexIn = zipFile.getInputStream(zipFile.getEntry(indexFileName));
				readFromStream(indexIn);
				indexIn.close();
			}catch (IOException ex) {
				if(indexIn != null) indexIn.close();
				indexIn = null;
				throw ex;
			} catch (ClassNotFoundException ex2) {
				if(indexIn != null) indexIn.close();
				indexIn = null;
				throw ex2;
			}
		} else {
			super.loadRecipes(); 
		}
		loadCookbookData();
	}

	@Override
	public void readRecipesV30(ObjectInputStream in) throws IOException, ClassNotFoundException {
		if(archived){
			int nrecipes = in.readInt();
			recipes = new Vector();
			for (int n = 0; n < nrecipes; n ++){
				ZipEntryItem recpfile = new ZipEntryItem(owner,
						Locale.ENGLISH,
						in.readUTF(), // fileName
						null, // icon
						zipFile, //parentFile
						in.readUTF(), // note logs generated by search
						in.readUTF(), // the image
						0, // the category
						"", // category name
						(int[]) in.readObject(), // ordinal Tags table
						 null, // the quantities of the ingredients
						 null, // the units of the ingredients
						"", // the recipe logs generated by index manager
						""); 
				recpfile.setDataSource(this);
				recpfile.setFile(new File(recipeDirectory,recpfile.getEntryName()));
				recipes.add(recpfile);
			}
		}else{
			super.readRecipesV30(in);
		}
	}
	@Override
	public void readRecipesV33(ObjectInputStream in) throws IOException, ClassNotFoundException {
		if(archived){
			int nrecipes = in.readInt();
			recipes = new Vector();
			for (int n = 0; n < nrecipes; n ++){
				ZipEntryItem recpfile = new ZipEntryItem(owner,
						AppUtils.parseLocale(in.readUTF()), // locale
						in.readUTF(), // fileName
						null, // icon
						zipFile, //parentFile
						in.readUTF(), // note logs generated by search
						in.readUTF(), // the image
						0, // the category
						"", // category name
						(int[]) in.readObject(), // ordinal Tags table
						 null, // the quantities of the ingredients
						 null, // the units of the ingredients
						"", // the recipe logs generated by index manager
						""); 
				recpfile.setDataSource(this);
				recpfile.setFile(new File(recipeDirectory,recpfile.getEntryName()));
				recipes.add(recpfile);
			}
		}else{
			super.readRecipesV33(in);
		}
	}
	@Override
	public void readRecipesV34(ObjectInputStream in) throws IOException, ClassNotFoundException {
		if(archived){
			int nrecipes = in.readInt();
			recipes = new Vector();
			for (int n = 0; n < nrecipes; n ++){
				ZipEntryItem recpfile = new ZipEntryItem(owner,
						AppUtils.parseLocale(in.readUTF()), // locale
						in.readUTF(), // fileName
						null, // icon
						zipFile, //parentFile
						in.readUTF(), // note logs generated by search
						in.readUTF(), // the image
						in.readInt(), // the category
						in.readUTF(), // category name
						(int[]) in.readObject(), // ordinal Tags table
						(double[])in.readObject(), // the quantities of the ingredients
						(short [])in.readObject(), // the units of the ingredients
						in.readUTF(), // the recipe logs generated by index manager
						in.readUTF());  // recipe summary
				in.readDouble(); // discard the rating
				recpfile.setDataSource(this);
				recpfile.setFile(new File(recipeDirectory,recpfile.getEntryName()));
				recipes.add(recpfile);
			}
		}else{
			super.readRecipesV34(in);
		}
	}

	@Override
	public void onRecipeUpdated(Recipe recipe){
		if(!archived){
			super.onRecipeUpdated(recipe);
		}
	}

	
	@Override
	protected boolean deleteIndexFile() {
		if(!archived){
			return super.deleteIndexFile();
		}
		return false;
	}
	
	@Override
	public boolean deleteRecipesAndSave(Recipe[] recipesOrder, boolean updateStats) {
		if(!archived){
			return super.deleteRecipesAndSave(recipesOrder, updateStats); 
		}
		return false;
	}
	@Override
	public boolean deleteRecipe(Recipe recipe2delete){
		if(!archived){
			boolean removed = super.deleteRecipe(recipe2delete);
			try {
				pruneSections();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(isSectionMode()){
				selectCurrentSection();
			}
			return removed;
		}else{
			return false;
		}
	}
	
	@Override
	public void saveAndRefresh() throws IOException {
		super.saveAndRefresh();
        pruneSections();
        if(isSectionMode()){
            selectCurrentSection();
        }
	}
	
	 /**
	  * removes from the sections the recipes that are no longer in the cookbook, then saves the cookbook data.
	  */
	 public  void pruneSections() throws IOException {
	        if(isOpen()){
	            Vector chapters = cookbookData.getChapters();
	            boolean updated = false;
	            Iterator iter = chapters.iterator();
	            while(iter.hasNext()){
	                Chapter chapter = (Chapter) iter.next();
	                if(chapter.retainAll(recipes)){
	                    updated = true;
	                }
	            }
	            saveData();
	        }
	    }
	
	@Override
	public int createRecipe() throws IOException{
		return findNextIndex(-1);
	}
	
	
	/**
	 * obtains a new emty recipe item from the parent class and insert it at the specified index.
	 * @param index indicating where the new recipe should be inserted in the 
	 * visible recipe list.
	 * @return the index at which the new recipe was found in the visible recipes.
	 * If the tags didn't match the recipe filter, this making the new recipe invisible.
	 * @throws IOException 
	 */
	public int findNextIndex(int index) throws IOException {
		if (!archived) {
			int newPosition = super.createRecipe();
			if(newPosition != -1){
				Recipe newlyCreated = (Recipe) visibleRecipes.elementAt(newPosition);
				// insert recipe at the position
				int canonicalPos = insertRecipes(new Recipe[]{newlyCreated},index);
				if(canonicalPos == -1){
					return visibleRecipes.indexOf(newlyCreated);
				} 
				return canonicalPos;
			}
		}
		return -1;
	}
	
	@Override
	public void importStream(InputStream stream, boolean appendToOrder) throws IOException, RecipeLimitException {
		if(!archived){
			super.importStream(stream, appendToOrder);
		} else {
			try {
				stream.close();
			} catch (IOException e) {}
			throw new LockedCookbookException();
		}
	}

	@Override
	public void importRecipes(Vector newRecipes, boolean appendToOrder) {
		try {
			if(!archived){
				super.importRecipes(newRecipes, appendToOrder);
			} else {
				throw new LockedCookbookException();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	@Override
	public void removeCategory(String catName) throws IOException {
		if(!archived){
			super.removeCategory(catName);
		}
	}
	@Override
	public void renameCategory(String previousName, String nextName) throws IOException {
		if(!archived){
			super.renameCategory(previousName,nextName);
		}
	}
	@Override
	public void addCategory(Recipe[] recps, String newCategoryName) throws IOException {
		if(!archived){
			super.addCategory(recps,newCategoryName);
		}
	}
	// ================= Metadata management  ===============================================================================================
	/**
	 * updates the cookbook meta data and saves any change to the cookbook data file
	 * @param comment the short citation
	 * @param author one or several authors name
	 * @param cookbookImage the preview image associated to the content of the cookbook.
	 * @throws IOException 
	 */
	public void setMetadata(String comment, String author, BufferedImage cookbookImage) throws IOException {
		if(!archived){
			cookbookData.setComment(comment);
			cookbookData.setAuthor(author);
			cookbookData.setImage(cookbookImage);
			saveData();
		}
	}
	/**
	 * @return cookbookImage the preview image associated to the content of the cookbook.
	 */
	public BufferedImage getImage() {
		return cookbookData.getImage();
	}
	/**
	 * @return a short string containing the cookbook name
	 */
	public String getTitle() {
		return cookbookData.getTitle();
	}
	/**
	 * @return a short string containing the cookbook subtitle
	 */
	public String getSubtitle() {
		return cookbookData.getAuthor();
	}
	/**
	 * @return the cookbook comment, used as the name of new recipe drafts.
	 */
	public String getDefaultName() {
		return cookbookData.getComment();
	}


	/**
	 * reads the title stored in the cookbook data file.
	 * @param listKey2 the cookbook key
	 * @return the title, or the cookbook key if it cannot be read
	 * @throws IOException
	 */
	public static String readCookbookName(String listKey2) throws IOException {
		if(listKey2.equals("")) return Messages.getMessage("defaultCookbookItem"); 
		ZipFile cbkZip = null;
		try {
			File aliasFile = new File(Cookbook2.cookbookDir,listKey2 + ".scl");
			InputStream in;
			if(aliasFile.exists()){
				 
				File aliasedFile = Cookbook2.readAliasTarget(aliasFile);
				if(!aliasedFile.exists()){
					aliasFile.delete();
					throw new IOException("Error while resolving cookbook alias");
				}
				listKey2 = aliasedFile.getName().substring(0, aliasedFile.getName().length() - ".scb".length());
				cbkZip = new ZipFile(Cookbook2.readAliasTarget(aliasFile));
				in = cbkZip.getInputStream(cbkZip.getEntry("cookbook.dat"));
			}else {
				File file = new File(Cookbook2.cookbookDir,listKey2 + ".scb");
				if(file.exists()){
					cbkZip = new ZipFile(file);
					in = cbkZip.getInputStream(cbkZip.getEntry("cookbook.dat"));
				}else{
					File folder = new File(Cookbook2.cookbookDir,listKey2);
					in = new FileInputStream(new File(folder,"cookbook.dat"));
				}
			}
			ObjectInputStream oin = new ObjectInputStream(in);
			oin.readUTF();
			
			try {
				String cbkTitle = oin.readUTF();
				oin.close();
				if(cbkZip != null){
					cbkZip.close();
					cbkZip = null;
				}
				return cbkTitle;
			} catch (IOException e) {
				oin.close();
				if(cbkZip != null){
					cbkZip.close();
					cbkZip = null;
				}
				return listKey2;
			}
		} catch (Exception e) {
			if(cbkZip != null){
				cbkZip.close();
				cbkZip = null;
			}
			return listKey2;
		}
	}
	
	
	public boolean hasLock(){
		return cookbookData.getLockCode() != -1;
	}

	public boolean hasCount() {
		return cookbookData.getExportCount() != 0;
	}
	public int getCount() {
		return cookbookData.getExportCount();
	}

	public boolean isLinked() {
		return linked;
	}
	
	protected Recipe findRecipe(String filename){
		Enumeration all = recipes.elements();
		while (all.hasMoreElements()) {
			Recipe element = (Recipe) all.nextElement();
			if(element.getFile().getName().equals(filename)){
				return element;
			}
		}
		return null;
	}
	
/**
 * sets the display mode: 1 shows the sections, 0 the normal list.
 * @param mode2
 */
	protected void setMode(int mode2) {
		this.mode = mode2;
		if(mode == 1){
			filterTags = new String[]{""};
            selectSection(0);
		} else {
		    currentSection = null;
            setFilterTags(new String[]{""});
		}
	}
	
	public void switchMode(int mode){
		setMode(mode);
		fireContentsChanged();
		notifyRefreshListeners();
	}
	
	public boolean isSectionMode(){
		return mode == 1;
	}
	public void selectCurrentSection(){
		selectSection(cookbookData.getChapters().indexOf(currentSection) + 1); 
		this.fireContentsChanged();
		notifyListeners();
	}
	
	
	/**
	 * shows the recipes of the section at the given index (starting at 1), or of all sections for 0.
	 */
	public void selectSection(int index){
		if(filtered){
			exitSearchMode();
		}
		Vector chapters = cookbookData.getChapters();
		if(index != 0 && index <= chapters.size()){
			currentSection = (Chapter) chapters.elementAt(index - 1);
			visibleRecipes.removeAllElements();
			for (int i = 0; i <  currentSection.size(); i++) {
				visibleRecipes.add(currentSection.elementAt(i));
			}
		} else {
			currentSection = null;
			visibleRecipes.removeAllElements();
			for (int i = 0; i < chapters.size(); i++) {
				Chapter chapter = (Chapter) chapters.elementAt(i);
				for (int j = 0; j < chapter.size(); j++) {
					visibleRecipes.add(chapter.elementAt(j));
				}
			}
		}
		fireContentsChanged();
	}
	/**
	 * @return the sections of the cookbook
	 */
	public Vector getSections(){
		return cookbookData.getChapters();
	}
	
	public Cookbook getData() {
		return cookbookData;
		
	}
	
	/**
	 * create a new local draft based on default recipe settings. 
	 * @return null if no default note or image is defined, or a section or filter is active.
	 */
	public Recipe newRecipeDraft() {
		if((isSectionMode() && currentSection == null) 
				|| (!isSectionMode() && isFilterEmpty())){

			String defaultNote = cookbookData.getTitle();
			BufferedImage defaultImage = cookbookData.getImage();
			if(!defaultNote.equals("") || defaultImage != null){
				Recipe newRcp = new Recipe(owner, ShoppingList.getDefaultLocale(),getDefaultName(), null,  
						"",
						0, "", (int []) null, (double[]) null, (short[]) null, "", "",0.0);
				newRcp.setNote(cookbookData.getTitle());
				newRcp.setImage(cookbookData.getImage());
				return newRcp;
			}
		}
		return null;
	}
	public int getSectionCount() {
		return cookbookData.getChapters().size();
	}
	/**
	 * returns true if every recipe of the cookbook belongs to a section.
	 */
	public boolean containsAllRecipes() {
		Vector tmp = new Vector();
		Vector chapters = cookbookData.getChapters();
		for (Iterator iter = chapters.iterator(); iter.hasNext();) {
			Chapter chapter = (Chapter) iter.next();
			tmp.addAll(chapter);
		}
		return tmp.containsAll(recipes);
	}
	@Override
	protected void sortAll(){
		if(isSectionMode()){
			Collections.sort(recipes);
		} else {
			super.sortAll();
		}
	}
	public File getDataFile() {
		return new File(recipeDirectory,"cookbook.dat");
	}
	/**
	 * write the cookbook file in the cookbook folder
	 * @throws IOException
	 */
	public void saveData() throws IOException {
		if(!archived){
			File cookbookFile = new File(recipeDirectory,"cookbook.dat");
			AppUtils.createFileIfAbsent(cookbookFile);
			FileOutputStream cbkFileOut = new FileOutputStream(cookbookFile);
			this.writeData(cbkFileOut);
			cbkFileOut.close();
		}
	}
	protected void writeData(OutputStream output) throws IOException {
		cookbookData.writeData(output);
		this.notifyCleared(listKey);
	}
	protected void loadCookbookData() throws IOException {
		try {
			if(!archived){
				File cookbookFile = new File(recipeDirectory,"cookbook.dat");
				if(cookbookFile.exists()){
					cookbookData.readFrom(new FileInputStream(cookbookFile),listKey);
				} else {
					cookbookData.reset(listKey);
				}
			} else {
				if(zipFile.getEntry("cookbook.dat") != null ){
					cookbookData.readFrom(zipFile.getInputStream(zipFile.getEntry("cookbook.dat")),listKey);
				} else {
					cookbookData.reset(listKey);
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			cookbookData.reset(listKey);
			if(archived) throw ex;
			JOptionPane.showMessageDialog(null, Messages.getMessage("errorReadingCookbookDataMss"));
		}
	}
	/**
	 * in section mode, inserts the recipes into the current section, or into the section
	 * containing the given overall index.
	 * @return the overall index of the insertion, or -1 when not in section mode
	 */
	protected int insertRecipes(Recipe[] newRecipes, int index) {
		Vector chapters = cookbookData.getChapters();
		if(isSectionMode() && chapters.size() > 0){
			Chapter targetSection = currentSection;
			int canonIndex = 0;
		    if(targetSection == null){
		        int secIndex = 0;
		        for (int i = 0; i < chapters.size() && targetSection == null; i++) {
		            Chapter chapter = (Chapter) chapters.elementAt(i);
		            secIndex += chapter.size();
		            if(index >= 0 && index <= secIndex ){
		                targetSection = chapter;
		                canonIndex = secIndex - targetSection.size();
		                index = index - canonIndex;
		            }
		        }
		        if(targetSection == null){
		        	targetSection = (Chapter) chapters.elementAt(chapters.size() - 1);
		            canonIndex = secIndex - targetSection.size();
		            index = targetSection.size();
		        }
		    } else {
		    	if(index < 0 || index > targetSection.size()){
		    		index = targetSection.size();
		    	}
		    }
		    targetSection.addAll(index,Arrays.asList(newRecipes));
		    try {
				saveData();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    selectCurrentSection();
			return index + canonIndex;
		} else { 
			if(isSectionMode()){
				switchMode(0);
			}
			return -1;
		}
	}
	// ========================= SECTION POPUP MENU MANAGEMENT SUPPORT =======================================================
	public int getSelectedIndex() {
		if(currentSection != null){
			return cookbookData.getChapters().indexOf(currentSection) + 1;
		} 
		return 0;
	}
	public Object[] getSectionsArray() {
		Vector chapters = cookbookData.getChapters();
		Object[] sectionNames = new Object[chapters.size() + 1];
		sectionNames[0] = "";
		for (int i = 0; i < chapters.size(); i++) {
			sectionNames[i+1] = (Chapter) chapters.elementAt(i);
		}
		return sectionNames;
	}

	public void addListener(Refreshable2 docListener) {
		changeListeners.add(docListener);
	}

	protected void notifyListeners() {
		for (int i = 0; i < changeListeners.size(); i++) {
			((Refreshable2) changeListeners.elementAt(i)).refresh();
		}
	}

	public void addRefreshListener(Updatable docListener){
		refreshListeners.add(docListener);
	}

	protected void notifyRefreshListeners() {
		for (int i = 0; i < refreshListeners.size(); i++) {
			((Updatable) refreshListeners.elementAt(i)).update();
		}
	}
	
	/**
	 * lists the cookbook keys.
	 * @param type 0 for all cookbooks, 1 for archived or linked ones only, 2 for folders only
	 */
	public static Vector listCookbooks(int type) {
		Vector cookbooks = new Vector();
		String[] folderNames = cookbookDir.list(new CookbookFileFilter());
		Arrays.sort(folderNames,new CookbookNameComparator());
		for (int i = 0; i < folderNames.length; i++) {
			boolean isZippedCookbook = false;
			if(folderNames[i].endsWith(".scb")){
				folderNames[i] = folderNames[i].substring(0, folderNames[i].length() - ".scb".length());
				isZippedCookbook = true;
			}
			if(folderNames[i].endsWith(".scl")){
				folderNames[i] = folderNames[i].substring(0, folderNames[i].length() - ".scl".length());
				isZippedCookbook = true;
			}
			
			if(type == 0 
					|| type == 1 && isZippedCookbook 
					|| type == 2 && !isZippedCookbook){
				if(!cookbooks.contains(folderNames[i])){
					cookbooks.add(folderNames[i]);
				}
			}
		}
		return cookbooks;
	}

	/**
	 * rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// ================= names used by the cookbook view ===============================================================
	/** a locked cookbook is read from its archive and cannot be changed */
	public boolean isLocked() {
		return archived;
	}
	public boolean canMoveRecipes() {
		return !archived;
	}
	public Object[] getCategoriesArray() {
		return getCategories().toArray();
	}
	public void resetIndex() {
		rebuildIndex();
		fireContentsChanged();
	}
	public String getDescription() {
		return cookbookData.getComment();
	}
	public static String getCookbookPath(String listKey) {
		if (listKey == null || listKey.equals("")) return "";
		return new File(cookbookDir, listKey).getPath();
	}
	/** @return the number of recipes that may be selected at once, -1 for no limit */
	public int getMaxSelection() {
		return getCount() > 0 ? getCount() : -1;
	}
	public Vector getChapterList() {
		return recipes;
	}
	public void fireChaptersChanged() {
		pruneSectionsQuietly();
		if (isSectionMode()) {
			selectCurrentSection();
		}
		notifyRefreshListeners();
	}
	private void pruneSectionsQuietly() {
		try {
			pruneSections();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// ================= password locks: the password hash is the lock code ===========================================
	public void lock(String password, String passwordHint) {
		lockCookbook(getCount(), AppUtils.hashPassword(password));
	}
	public boolean exportWithNewPassword(int passwordHash, File target, String password, String passwordHint, boolean withIndex, boolean withImages) {
		return writeZip(passwordHash, target, getCount(), AppUtils.hashPassword(password), withIndex, withImages);
	}
}
