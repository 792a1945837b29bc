package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * A CookbookSyncRecord represents a locale cookbook on the application side.
 * It is not a cookbook, it only contains data specific to its synchronization
 * on the application side.
 * 
 * @see CookbookRecordFactory
 */
public class CookbookSyncRecord extends SyncRecord implements EntryHandler
{
	Cookbook2 cookbook = null;
	boolean subscribed = false;
	
	protected static int formatVersion;

	@Override
	public boolean dataExists(RecordData record) throws IOException, 
	ClassNotFoundException
	{
		return Cookbook2.isCookbookAvailable(record.getName());
	}

	@Override
	public void createRecordData(RecordData record) 
	{
		try
		{
			Cookbook2.createFolder(record.getName());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/** 
	 * Constructs a cookbook record for a cookbook folder.
	 * If create is true, the cookbook must not be already existing, if it is,
	 * an exception is thrown.
	 * 
	 * @see CookbookRecordFactory#getOrCreateCookbook(RecordData, boolean)
	 */
	public CookbookSyncRecord(RecordData record, boolean create) 
	throws IOException, ClassNotFoundException, ShoppingListException, 
	ImportException
	{
		super(record, create);

		CookbookSyncRecord.formatVersion = 2;

		// check cookbook is not opened
		if(Cookbook2.hasCookbook(record.getName()))
		{
			AppUtils.showMessage(Messages.getMessage("syncCookbookLockedError1") 
					+ record.getName() 
					+ Messages.getMessage("syncCookbookLockedError2"));

			System.out.println("Synchronization failed because the cookbook " 
					+ record.getName() + " is locked.");

			throw new ImportException();
		}
	}

	@Override
	public boolean hasChanges() 
	{
		return subscribed;
	}

	@Override
	public void performSync() 
	{
		System.out.println("sync: subscribe to cookbook " + name);

		if(!subscribed)
		{
			RecipeIndex.addKeyedListener(this, name);
		}

		subscribed = true;
	}

	@Override
	public void clearLocalData() 
	{
		System.out.println("sync: unsubscribe from cookbook " + name);
		// unsubscribe as a data listener
		RecipeIndex.removeKeyedListener(this, name);
		subscribed = false;
	}

	@Override
	protected void onAfterWrite()
	{
		if(cookbook!=null)
		{
			cookbook.close2();
			cookbook = null;
		}
	}

	@Override
	protected void prepareSync()
	{
		// open cookbook
		openCookbook();
		
		// backup cookbook to a prior version
		File backupFolder = new File(directory, "Backup");
		if(!backupFolder.exists())
			backupFolder.mkdir();

		String sync = name;
		if(name.equals(""))
			sync = "main";
		int version = 0;
		while(new File(backupFolder, sync + " " + version + ".scb").exists())
			version++;
		int lock;
		if(name.equals(""))
			lock = -1;
		else
			lock = cookbook.getData().getLockCode();
		cookbook.exportZip(lock, new File(backupFolder, sync + " " + version + ".scb"), false, true);			

		if(SyncRecord.tracing)
			System.out.println("traceRecordSync -> backed up record " + sync);
	}

	private ListContext context()
	{
		return ShoppingList.getTemplateStore().getShoppingList();
	}

	// Opens the cookbook if it is closed.
	protected void openCookbook()
	{
		if(cookbook==null)
			try
			{
				cookbook = (Cookbook2)Cookbook2.create(context(), name);
			}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** 
	 * Started the synchronization.
	 */
	@Override
	public void startSync() throws IOException
	{
		openCookbook();
		cookbook.setOwner(context());
		super.startSync();
	}

	/** 
	 * Mark the synchronization done.
	 */
	@Override
	public void markSyncDone() throws IOException
	{
		super.markSyncDone();
		// refresh the cookbook
		openCookbook();
		cookbook.saveAndRefresh();
		// force relaod of recipes now
		unloadRecipes();

		// rebuild the titles
		RecipePanel panel = ShoppingList.getController().getRecipeManagerPanel();
		panel.getView().cookbook.reloadCookbook();
		
		// potential chapter changes
		panel.rebuildTree();
	}

	/** 
	 * Unloads the saved recipes, so that they are reloaded from their files.
	 */
	public void unloadRecipes()
	{
		Iterator recipes = cookbook.getRecipes().iterator();
		while(recipes.hasNext())
		{
			Recipe recipe = (Recipe)recipes.next();
			if(recipe.isSaved())  // disconnect from data to reload
			{
				recipe.clear();
			}		
		}
	}
	
	/** 
	 * Move the item files to the backup directory.
	 */
	@Override
	protected void deleteItems(Vector items)
	{
		Iterator iterator = items.iterator();
		while(iterator.hasNext())
		{
			StoredItem item = (StoredItem)iterator.next();
			// find the recipe
			Recipe recipe = cookbook.findRecipe(item.getName());
			if(recipe!=null)
			{
				if(SyncRecord.tracing)
				{
					System.out.println("traceRecordSync -> deleteItems "
							+ name 
							+ ", recipe: " + recipe.getName()
							+ ", filename: " + item.getName()
							+ " of record " + name);
				}
				backupFile(item.getName(), recipe.getFile());
				cookbook.deleteRecipesAndSave(new Recipe[] { recipe }, false);
			}

			this.items.remove(item.getName());
		}
	}

	/**
	 * Return a none conflicting file name, which is not already existing.
	 */
	@Override
	protected String resolveItemName(String filename) 
	throws IOException
	{
		// find the recipe
		Recipe recipe = cookbook.findRecipe(filename);
		if(recipe!=null)
			try
			{
				return cookbook.renameRecipeFile(recipe, false);
			}
			catch (RecipeLimitException e)
			{
				throw new IOException("Recipe rename failed: recipe quota reached");
			}
		else
			return null;  // file does not exist
	}

	//  REDEFINED SYNC BEHAVIOR
	
	/**
	 * Processes a server item that has not been selected yet.
	 * 
	 * No recipe should be lost:
	 * - a locally deleted item with the same name is dropped, the server version wins.
	 * - a local unsynchronized recipe identical to the server one is replaced by
	 *   the server file, keeping its filename, without asking the user.
	 * - a local unsynchronized recipe with another recipe name is renamed, so both are kept.
	 * - when both versions were modified, the user chooses which one to keep (or both).
	 */
	@Override
	protected void processServerItem(StoredItem serverItem)
	{
		try
		{
			StoredItem localItem = (StoredItem)items.get(serverItem.getName());
			
			// critical situation: both local and server exist => full data must be clear...
			if(serverItem.loadData()!=null && !serverItem.isSelected())	
			{
				if(localItem!=null && localItem.isSoft())
				{
					// deleted local item => server version gets replaced
					if(SyncRecord.tracing)
					{
						System.out.println("traceRecordSync -> syncItem " 
								+ this.name 
								+ ", deleted item has name conflict with sync item: " + serverItem.getName());
					}
					this.items.remove(serverItem.getName());
					localItem = null;
				}


				if(localItem!=null && localItem.isHidden() && !serverItem.isLocked() && !serverItem.isSoft())
				{			
					if(serverItem.getName().equals("cookbook.dat"))
					{
						if(SyncRecord.tracing)
						{
							System.out.println("traceRecordSync -> syncItem " 
									+ this.name 
									+ ", first time sync of cookbook data -> will be replaced by server file");
						}
						localItem.markSelected();
					}
					else
					{
						// maybe the two items are identical
						// get locale data
						openCookbook();
						Recipe localRecipe = Recipe.fromXml(cookbook.getOwner(), fetchItemData(localItem)[0]);
						localRecipe.setSaved(true);
						Recipe serverRecipe = Recipe.fromXml(cookbook.getOwner(), serverItem.loadData());
						serverRecipe.setSaved(true);
						if(localRecipe.isSameAs(serverRecipe))
						{
							// select the local identical item => server will be skipped
							if(SyncRecord.tracing)
							{
								System.out.println("traceRecordSync -> syncItem " 
									+ this.name 
									+ ", unsynchronized identical item already exists - will be replaced " +
									"by (identical) server file (no rename)");
							}
							localItem.markSelected();
						}
						else // different content => rename the local item if the recipe names differ
							if(!localRecipe.getName().equals(serverRecipe.getName()))
							{
								// manual name conflict resolution => locale item renamme, server will be fetched 
								System.out.println("syncItem " 
										+ this.name 
										+ ", name conflict for item: " + serverItem.getName()
										+ ", locale recipe: " + localRecipe.getName()
										+ " and server recipe: " + serverRecipe.getName()
										+ " - local item must be renamed.");
								backupFile(localItem.getName(), new File(Cookbook2.findFile(name), localItem.getName()));
								renameItem(localItem);
								trackFile(localItem.getName(), new File(Cookbook2.findFile(name), localItem.getName()), false);
								localItem = null;  // necessary for the other tests
							}
						localRecipe.clear();
						serverRecipe.clear();
					}
				} 
				
				// deal with ordinary conflicts: same items modified locally
				if(localItem!=null && !localItem.isSelected())
				{
					
					if(serverItem.getName().equals("cookbook.dat"))
					{
						if(SyncRecord.tracing)
						{
							System.out.println("traceRecordSync -> syncItem " 
									+ this.name 
									+ " -> will replace modified cookbook data by server file");
						}
						localItem.markSelected();
					}
					else
					{
						// recipe must be merged, name conflict have already been resolved
						int choice = askConflictResolution(serverItem, localItem);
						if(choice == JOptionPane.YES_OPTION)
						{
							// select the local item => it is replaced by the server file
							if(SyncRecord.tracing)
							{
								System.out.println("traceRecordSync -> syncItem " 
										+ this.name 
										+ ", conflict, server and local recipes were modified, " +
										"user selected to keep server one");
							}
							localItem.markSelected();
						}
						else if(choice == JOptionPane.NO_OPTION)
						{
							// local mod is maintained => server will be skipped, nothing to do
							if(SyncRecord.tracing)
							{
								System.out.println("traceRecordSync -> syncItem " 
										+ this.name 
										+ ", conflict, server and local recipes were modified, " +
										"user selected to keep local one");
							}
						}
						else if(choice == JOptionPane.CANCEL_OPTION)
						{
							// keep both: rename the local recipe
							System.out.println("syncItem " 
									+ this.name 
									+ ", name conflict for item: " + serverItem.getName()
									+ ", user selected to keep both - local item must be renamed.");
							backupFile(localItem.getName(), new File(Cookbook2.findFile(name), localItem.getName()));
							renameItem(localItem);
							trackFile(localItem.getName(), new File(Cookbook2.findFile(name), localItem.getName()), false);
							localItem = null;  // this is necessary to pass to other tests
						}
						else
							throw new Exception("Synchronization cancelled by the user");
					}
				}

				// selection routine (common for both cases)
				if(localItem!=null && !localItem.isSelected())
				{
					// skip local recipe => we don't know if the server version is going to be imported.
					if(SyncRecord.tracing)  // avoid computing useless values when not tracing
					{
						if(localItem.getName().equals("cookbook.dat"))
							System.out.println("traceRecordSync -> syncItem " + this.name 
									+ ", skipped locally modified cookbook data");
						else
						{
							openCookbook();
							Recipe recipe = cookbook.findRecipe(localItem.getName());
							String recipeName = (recipe==null)?"!!NOT FOUND!!" : recipe.getName();				
							System.out.println("traceRecordSync -> syncItem " + this.name 
									+ ", skipped locally modified recipe: " + recipeName
									+ ", filename: " + localItem.getName());
						}
					}
				}
				else
				{
					openCookbook();
					// actual conditional import
					if(serverItem.getName().equals("cookbook.dat"))
					{
						// import the new cookbook data
						backupFile(serverItem.getName(), cookbook.getDataFile());
						cookbook.getData().fromXml(serverItem.loadData());
						cookbook.saveData();
						if(SyncRecord.tracing)
							System.out.println("traceRecordSync -> syncItem " 
									+ this.name 
									+ ", update cookbook data");
					}
					else
					{
						Recipe recipe = cookbook.findRecipe(serverItem.getName());
						if(recipe==null)
						{
							// simply import the recipe
							Recipe newRecipe = Recipe.fromXml(cookbook.getOwner(), serverItem.loadData());
							if(SyncRecord.tracing)
								System.out.println("traceRecordSync -> syncItem " 
										+ this.name 
										+ ", add recipe: " + newRecipe.getName()
										+ ", filename: " + serverItem.getName());

							cookbook.attachRecipe(newRecipe, serverItem.getName(), false);
							newRecipe.clear();
							trackFile(serverItem.getName(), newRecipe.getFile(), false);
						}
						else
						{
							// merge with previous version
							if(SyncRecord.tracing)
								System.out.println("traceRecordSync -> syncItem " 
										+ this.name 
										+ ", modify recipe: " + recipe.getName()
										+ ", filename: " + serverItem.getName());
							backupFile(serverItem.getName(), recipe.getFile());

							Recipe newRecipe = Recipe.fromXml(cookbook.getOwner(), serverItem.loadData());
							recipe.copyFrom(newRecipe);
							newRecipe.clear();
							recipe.clear();
						}
					}

					if(localItem==null)
					{
						StoredItem newStoredItem = new StoredItem(serverItem.getName(), StoredItem.FLAG_SELECTED_CODE);
						items.put(newStoredItem.getName(), newStoredItem);
					}
				}
			}
		}
		catch(Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	public int askConflictResolution(StoredItem serverItem, StoredItem localItem)
	throws IOException, ParserConfigurationException, SAXException
	{
		openCookbook();
		// data handling
		Recipe localRecipe = Recipe.fromXml(cookbook.getOwner(), fetchItemData(localItem)[0]);
		if(localRecipe == null)  // cannot parse locale recipe => return with unconditional preference for the server
			return JOptionPane.YES_OPTION;
		
		localRecipe.setSaved(true);
		Recipe serverRecipe = Recipe.fromXml(cookbook.getOwner(), serverItem.loadData());
		if(serverRecipe == null)  // cannot parse server recipe => return with unconditional preference for locale
			return JOptionPane.NO_OPTION;
		
		serverRecipe.setSaved(true);
		String serverRecipeSource = new RecipeBookWriter(
				serverRecipe, 
				null,
				70,
				false, 
				ShoppingList.getPreference("centerPlainTextRecipes").equals("true"),
				false).getText();
		String localRecipeSource = new RecipeBookWriter(
				localRecipe, 
				null,
				70,
				false, 
				ShoppingList.getPreference("centerPlainTextRecipes").equals("true"),
				false).getText();
		
		SizedTextArea serverText = new SizedTextArea(serverRecipeSource, 290, true);
		SizedTextArea localText = new SizedTextArea(localRecipeSource, 290, true);

		int y = 0;
		// custom panel
		GridBagPanel panel = new ConflictPanel(this);
		panel.addWithMargins(new JLabel("<HTML><DIV style=\"width:400px\">" 
				+ Messages.getMessage("conflictRecipeMss")), 0, y++, 2, 1, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL);
		
		// name the server version after the computer it comes from, if known
		String machineVersion = ShoppingList.getDialogHelper().getVersionName(serverItem.getNote());
		String serverVersion = Messages.getMessage("serverVersionPrompt");
		if(machineVersion != null && !machineVersion.equals(""))
			serverVersion = AppUtils.joinTokens(Messages.getMessage("computerVersionPrompt"), '$', machineVersion);
		
		panel.addWithMargins(new JLabel(serverVersion), 0, y, 1, 1, 5, 5, 
				0, 0, GridBagConstraints.HORIZONTAL);
		panel.addWithMargins(new JLabel(Messages.getMessage("localVersionPrompt")), 1, y++, 1, 1, 5, 5, 
				0, 0, GridBagConstraints.HORIZONTAL);
		panel.addWithMargins(new JScrollPane(serverText), 0, y, 1, 1, 5, 5, 
				1, 1, GridBagConstraints.BOTH);
		panel.addWithMargins(new JScrollPane(localText), 1, y++, 1, 1, 5, 5, 
				1, 1, GridBagConstraints.BOTH);

		return JOptionPane.showOptionDialog(null, panel, null,
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
				null, new String[]{Messages.getMessage("serverButton"), 
				Messages.getMessage("localButton"), Messages.getMessage("keepBothButton")},
				Messages.getMessage("serverButton"));
	}

	/** 
	 * Return a recipe object from filename.
	 * 
	 * @param filename
	 * @return recipe
	 * @throws FileNotFoundException if file does not exist
	 */
	public Recipe findRecipeFromFilename(String filename) 
	throws FileNotFoundException
	{
		Recipe recipe = cookbook.findRecipe(filename);
		if(recipe==null)
		{
			// second chance: reload the full data
			System.out.println("CookbookSyncRecord, findRecipeFromFilename: the recipe file "
					+ filename
					+ " could not be found.");
			System.out.println("Reload the cookbook.");
			reloadCookbook();
			recipe = cookbook.findRecipe(filename);
			if(recipe==null)
			{
				System.out.println("Second try: file still not found -> exception");
				throw new FileNotFoundException(filename);
			}
		}
		return recipe;
	}


	@Override
	public String getDisplayName() 
	{
		try
		{
			return Cookbook2.readCookbookName(name);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "unknown";
		}
	}

	// FETCH ITEM DATA
	
	@Override
	public String[] fetchItemData(StoredItem item) throws FileNotFoundException
	{
		// returns: xml data, display name, locale, has image, categories, checked item ids
		String[] params = new String[6];
		// open cookbook
		openCookbook();

		if(item.getName().equals("cookbook.dat"))
		{
			// fetch cookbook parameters
			Cookbook cookbookData = cookbook.getData();
			
			params[0] = cookbookData.toXml(false);
			params[1] = Messages.getMessage("cookbookInformationTitle");
			params[2] = null;
			params[3] = (cookbookData.getImage()!=null)?"1":"0";
			
			// we store the chapters in the category item
			params[4] = "";
			Iterator it = cookbookData.getChapters().iterator();
			while(it.hasNext())
			{
				Chapter chapter = (Chapter)it.next();
				params[4] += chapter.getName2(); 
				if(it.hasNext())
					params[4] += "|";
			}		
			
			params[5] = null;
		}
		else
		{
			// fetch recipe data
			Recipe recipe = findRecipeFromFilename(item.getName());
			
			boolean wasSaved = recipe.isSaved();
			if(!wasSaved)
			{
				try
				{
					recipe.addToShoppingList(true);
				}
				catch(Exception e)
				{
					System.out.println("Error reading recipe file " + item.getName() + " of cookbook " + name);
					e.printStackTrace();
				}
			}

			params[0] = recipe.toXml(true);
			params[1] = recipe.getName();
			params[2] = recipe.getLocale().toString();
			params[3] = (recipe.getImage()!=null)?"1":"0";
			params[4] = recipe.getCategories();
			params[5] = "";
			int[] checks = recipe.getItemIdsChecked(true);
			for(int i=0; i<checks.length; i++)
			{
				params[5] += String.valueOf(checks[i]);
				if(i<checks.length-1)
					params[5] += ",";
			}
			
			if(!wasSaved)  // unload temporarily
				recipe.clear();
		}
		
		return params;
	}

	@Override
	public int getItemCount() 
	{
		openCookbook();
		return cookbook.getRecipeCount();
	}

	@Override
	public Iterator loadItems()
	{
		// redefined from SyncRecord because we also
		// include the cookbook parameters in the list
		openCookbook();
		reloadCookbook();
		Iterator recipes = cookbook.getRecipes().iterator();
		return new RecordIterator(this, recipes);
	}

	/**
	 * Same with the cookbook data added.
	 */
	@Override
	public void reconcileItems() throws IOException
	{
		openCookbook();		
		super.reconcileItems();
	}

	/**
	 * Adds the items of the loaded cookbook that are missing in the item list,
	 * then saves the item list.
	 */
	public void rebuildItems() throws IOException
	{
		Iterator it = loadItems();
		while(it.hasNext())
			{
				StoredItem item = (StoredItem)it.next();
				if(!items.containsKey(item.getName()))
				{
					items.put(item.getName(), item);
				}
			}
		saveToFile();
	}

	/**
	 * Force the cookbook to reload its data.
	 */
	public void reloadCookbook()
	{
		openCookbook();
		cookbook.reloadCookbook();
	}

	// PUBLIC LISTENER INTERFACE

	@Override
	public void addEntry(RecipeIndex index, String name) 
	{
		// we may be subscribed to other cookbooks, so check that this
		// event is for us.
		if(name.equals(this.name))
		{
			// the problem is that we must differentiate between LOCAL changes
			// (user modifications) and EXTERNAL ones (above all server update).
			if(index != cookbook)  // not a local modif
				if(SyncRecord.tracing)
				{
					System.out.println("traceRecordSync <- didSaveIndex " + name);
				}
		}
	}

	@Override
	public void removeEntry(RecipeIndex index, String name) 
	{
		// we may be subscribed to other cookbooks, so check that this
		// event is for us.
		if(name.equals(this.name) && (index != cookbook))
		{
			if(SyncRecord.tracing)
			{
				System.out.println("traceRecordSync <- didResetIndex " + name);
			}

			try
			{
				// this is the brute-force method: we completely rebuild the item list!
				rebuildItems();
			}
			catch(IOException e)
			{
				JOptionPane.showMessageDialog(null, 
						Messages.getMessage("syncIOErrorMss"));
				ShoppingList.getDialogHelper().reportFailure(recordId);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void addEntryValue(RecipeIndex index, String name, Recipe recipe) 
	{
		// we may be subscribed to other cookbooks, so check that this
		// event is for us.
		if(name.equals(this.name) && (index != cookbook))
		{
			if(SyncRecord.tracing)
			{
				System.out.println("traceRecordSync <- didModifyRecipe " 
						+ name 
						+ ", recipe: " + recipe.getName());
			}
			String filename = recipe.getFile().getName();
			if(items.containsKey(filename))
			{
				StoredItem item = (StoredItem)items.get(filename);
				item.clearMarks();
			}
			else
			{
				StoredItem item = new StoredItem(filename, StoredItem.FLAG_HIDDEN_CODE);
				items.put(filename, item);
			}
			
			// save the item list
			try
			{
				saveToFile();
			}
			catch(IOException e)
			{
				JOptionPane.showMessageDialog(null, 
						Messages.getMessage("syncIOErrorMss"));
				ShoppingList.getDialogHelper().reportFailure(recordId);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void addEntryValues(RecipeIndex index, String name, Recipe[] recipe) 
	{
		// we may be subscribed to other cookbooks, so check that this
		// event is for us.
		if(name.equals(this.name) && (index != cookbook))
		{
			if(SyncRecord.tracing)
			{
				System.out.println("traceRecordSync <- didDeleteRecipes " 
						+ name 
						+ ", nb recipes: " + recipe.length);
			}
			
			for(int i=0; i<recipe.length; i++)
			{
				String filename = recipe[i].getFile().getName();
				if(items.containsKey(filename))
				{
					StoredItem item = (StoredItem)items.get(filename);
					item.markSoft();
				}
				else
				{
					StoredItem item = new StoredItem(filename, StoredItem.FLAG_ALL);
					items.put(filename, item);
				}
			}
			
			// need to be saved, since there is a soft item now
			try
			{
				saveToFile();
			}
			catch(IOException e)
			{
				JOptionPane.showMessageDialog(null, 
						Messages.getMessage("syncIOErrorMss"));
				ShoppingList.getDialogHelper().reportFailure(recordId);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void removeEntryValue(RecipeIndex index, String name, Recipe recipe) 
	{
		// we may be subscribed to other cookbooks, so check that this
		// event is for us.
		if(name.equals(this.name) && (index != cookbook))
		{
			if(SyncRecord.tracing)
			{
				System.out.println("traceRecordSync <- didDeleteRecipe " 
						+ name 
						+ ", recipe: " + recipe.getName());
			}
			
			String filename = recipe.getFile().getName();
			if(items.containsKey(filename))
			{
				StoredItem item = (StoredItem)items.get(filename);
				item.markSoft();
			}
			else
			{
				StoredItem item = new StoredItem(filename, StoredItem.FLAG_ALL);
				items.put(filename, item);
			}
			
			// need to be saved, since there is a soft item now
			try
			{
				saveToFile();
			}
			catch(IOException e)
			{
				JOptionPane.showMessageDialog(null, 
						Messages.getMessage("syncIOErrorMss"));
				ShoppingList.getDialogHelper().reportFailure(recordId);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void addEntryList(RecipeIndex index, String name, Vector recipes)
	{
		// we may be subscribed to other cookbooks, so check that this
		// event is for us.
		if(name.equals(this.name) && (index != cookbook))
		{
			if(SyncRecord.tracing)
			{
				System.out.println("traceRecordSync <- didAddRecipes " 
						+ name 
						+ ", nb recipes: " + recipes.size());
			}
			
			try
			{
				Iterator iterator = recipes.iterator();
				while(iterator.hasNext())
				{
					Recipe recipe = (Recipe)iterator.next();
					String filename = recipe.getFile().getName();
					if(items.containsKey(filename))
					{
						StoredItem item = (StoredItem)items.get(filename);
						// we first check if the item has a name conflict
						if(item.getFlagCode().equals(StoredItem.FLAG_SOFT_CODE))
						{
							System.out.println("didAddRecipes, name conflict with deleted item " + item.getName() 
									+ "- the new recipe " + recipe.getName() + " must be renamed");
							filename = index.renameRecipeFile(recipe, false);
							StoredItem newItem = new StoredItem(filename, StoredItem.FLAG_HIDDEN_CODE);
							items.put(filename, newItem);
						}
						else
							item.applyFlags(StoredItem.FLAG_HIDDEN_CODE);
					}
					else
					{
						// we don't need to check for name conflicts here (no item)
						StoredItem item = new StoredItem(filename, StoredItem.FLAG_HIDDEN_CODE);
						items.put(filename, item);
					}
				}

				// we must also save the cookbook (rename operation)
				index.saveAndRefresh();	
				
				// save the item list
				saveToFile();
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(null, 
						Messages.getMessage("syncIOErrorMss"));
				ShoppingList.getDialogHelper().reportFailure(recordId);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setEntryValue(RecipeIndex index, String name, Recipe recipe) 
	{
		// we may be subscribed to other cookbooks, so check that this
		// event is for us.
		if(name.equals(this.name) && (index != cookbook))
		{
			if(SyncRecord.tracing)
			{
				System.out.println("traceRecordSync <- didAddRecipe " 
						+ name
						+ " recipe: " + recipe.getName());
			}
			
			try
			{
				String filename = recipe.getFile().getName();
				if(items.containsKey(filename))
				{
					StoredItem item = (StoredItem)items.get(filename);
					// we first check if the item has a name conflict
					if(item.getFlagCode().equals(StoredItem.FLAG_SOFT_CODE))
					{
						System.out.println("didAddRecipe, name conflict with delete item " + item.getName() 
								+ "- the new recipe " + recipe.getName() + " must be renamed");
						filename = index.renameRecipeFile(recipe, true);
						StoredItem newItem = new StoredItem(filename, StoredItem.FLAG_HIDDEN_CODE);
						items.put(filename, newItem);
					}
					else
						item.applyFlags(StoredItem.FLAG_HIDDEN_CODE);
				}
				else
				{
					// we don't need to check for name conflicts here (no item)
					StoredItem item = new StoredItem(filename, StoredItem.FLAG_HIDDEN_CODE);
					items.put(filename, item);
				}

				// save the item list
				saveToFile();
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(null, 
						Messages.getMessage("syncIOErrorMss"));
				ShoppingList.getDialogHelper().reportFailure(recordId);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void checkEntry(RecipeIndex index, String name) throws DataException 
	{
		// we may be subscribed to other cookbooks, so check that this
		// event is for us.
		if(name.equals(this.name) && (index != cookbook))
		{
			if(SyncRecord.tracing)
			{
				System.out.println("traceRecordSync <- willLockCookbook " 
						+ name);
			}

			// => bad behavior, throw exception
			JOptionPane.showMessageDialog(null, 
					Messages.getMessage("actionFailedSyncCookbookMss"));
			throw new DataException("Error locking synchronized cookbook");			
		}
	}

	@Override
	public void hideEntry(RecipeIndex index, String name) 
	{
		// nothing to do
	}

	@Override
	public void showEntry(RecipeIndex index, String name) 
	{
		// we may be subscribed to other cookbooks, so check that this
		// event is for us.
		if(name.equals(this.name) && (index != cookbook))
		{
			if(SyncRecord.tracing)
			{
				System.out.println("traceRecordSync <- willUnlockCookbook " 
						+ name);
			}
		}
	}

	@Override
	public void validateEntry(RecipeIndex index, String name) throws DataException 
	{
		// we may be subscribed to other cookbooks, so check that this
		// event is for us.
		if(name.equals(this.name) && (index != cookbook))
		{
			if(SyncRecord.tracing)
			{
				System.out.println("traceRecordSync <- willDeleteCookbook " 
						+ name);
			}

			// => bad behavior, throw exception
			JOptionPane.showMessageDialog(null, 
					Messages.getMessage("actionFailedSyncCookbookMss"));
			throw new DataException("Error deleting synchronized cookbook");
		}
	}

	@Override
	public void verifyEntry(RecipeIndex index, String name) throws DataException 
	{
		// we may be subscribed to other cookbooks, so check that this
		// event is for us.
		if(name.equals(this.name) && (index != cookbook))
		{
			if(SyncRecord.tracing)
			{
				System.out.println("traceRecordSync <- willRenameCookbook " 
						+ name);
			}

			// throw exception
			JOptionPane.showMessageDialog(null, 
					Messages.getMessage("actionFailedSyncCookbookMss"));
			throw new DataException("Error renaming synchronized cookbook");
		}
	}

	@Override
	public void refreshEntry(RecipeIndex index, String name) 
	{
		// we may be subscribed to other cookbooks, so check that this
		// event is for us.
		if(name.equals(this.name) && (index != cookbook))
		{
			try
			{
				if(SyncRecord.tracing)
				{
					System.out.println("traceRecordSync <- didModifyCookbookData " 
							+ name);
				}
	
				String filename = "cookbook.dat";
				if(items.containsKey(filename))
				{
					StoredItem item = (StoredItem)items.get(filename);
					item.clearMarks();
				}
				else
				{
					StoredItem item = new StoredItem(filename, StoredItem.FLAG_NONE);
					items.put(filename, item);
				}

				// save the item list
				saveToFile();
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(null, 
						Messages.getMessage("syncIOErrorMss"));
				ShoppingList.getDialogHelper().reportFailure(recordId);
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void clearEntry(RecipeIndex index, String name) 
	{
		// we may be subscribed to other cookbooks, so check that this
		// event is for us.
		if(name.equals(this.name) && (index != cookbook))
		{
			if(SyncRecord.tracing)
			{
				System.out.println("traceRecordSync <- didDeleteIndex " 
						+ name);
			}
		}
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
