/*
 * Builds the application's menu bar from eight menus and computes the MenuState snapshot that the
 * stateful items read. The constructor stores the window, and initMenus then fetches the manager
 * menu, creates the menu array, fills the File, Cookbook, Recipes and Costing menus by array
 * index, and adds every menu to the bar. Plain items get an action listener. Items built from
 * their own classes are both registered with their StatefulMenu and added to it. getMenuState
 * derives its flags from the active view number, the lists panel, the shared document and two
 * properties, and refresh delegates to the manager menu.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
	This is the main menu bar of the ShoppingList application.
*/
public
class MainMenuBar extends JMenuBar
{
	// This is the main application.
	MainWindow app;
	
	// All menus.
	JMenu[] menus;
	
	// Special item to directly access to Quit.
	JMenuItem quitItem = null;
	
	// Menu supplied by the application, refreshed on demand.
	ManagerMenu manager;

	/** Create a new menu bar. */
	public
	MainMenuBar(MainWindow app)
	{
		// app must be assigned before initMenus runs, because initMenus calls the window for the
		// manager, edit, view and help menus.
		this.app = app;
		initMenus();
	}

	/* ____________________ Service methods ___________________________ */
	
	// Computes the menu state.
	public MenuState
	getMenuState()
	{
		// The active view number drives most flags: 1 group, 2 cookbook, 3 table, 4 text, 5 item
		// list, 6 recipe list.
		int editWindow = app.getActiveView();

		boolean table =           (editWindow == 3);
		boolean tree =            app.getListsView().getPanel().hasTree();
		boolean listLoaded =      !ShoppingList.getDocument().isEmpty();

		boolean group = editWindow == 1;
		boolean cookbook = editWindow == 2;
		boolean itemList = editWindow == 5;

		// View 6 counts as a recipe list only while the template editor holds a recipe; otherwise
		// it is false.
		boolean recipeList =      (editWindow == 6) &&
								(app.getTemplateView().getEditor().getRecipe() != null);

		boolean text = editWindow == 4;

		// Selection is looked up from only one source, chosen by view; in any view other than 3, 4
		// or 5 it stays false.
		boolean selection = false;

		// Update menu state according to editWindow.
		if (table)
		{
			selection = app.getListsView().getPanel().hasSelection();
		}
		else if (text)
		{
			selection = app.getTextView().getEditor().hasSelection();
		}
		else if (itemList)
		{
			selection = !app.getItemListView().getList().isSelectionEmpty();
		}

		boolean somethingToUndo = !ShoppingList.getDocument().isUndoEmpty();
		
		String[] undoToolTips = ShoppingList.getDocument().getUndoToolTips();
		// Redo is reported only when the tooltip array is non-null and non-empty, and its first
		// entry is not the empty string.
		boolean somethingToRedo = undoToolTips != null && undoToolTips.length > 0 && !undoToolTips[0].equals("");
		
		// The isRandomDBAccount property must be non-null here, since equals is called on it
		// directly. The flag is true only when that property is the text false and DBcontId is
		// present.
		boolean cookbookModified = ShoppingList.getProperty("isRandomDBAccount").equals("false")
									&& ShoppingList.getProperty("DBcontId") != null;

		// All thirteen arguments after this are booleans, so swapping two still compiles; the
		// order must match the MenuState constructor's parameters exactly.
		return new MenuState
		(
			this, table, tree, listLoaded, group, cookbook, itemList, text, recipeList,
			selection, somethingToUndo, somethingToRedo, cookbookModified
		);
	}
	
	public void
	refresh()
	{
		// Only the manager menu is refreshed here; the other menus are not rebuilt.
		manager.refresh();
	}
	
	/* ____________________ Menu building ___________________________ */
	
	/**
		Initializes menu bar.
	*/
	private void
	initMenus()
	{
		// The manager is fetched first because it is the last element of the array built next, and
		// refresh later uses this same reference.
		manager = app.getManagerMenu();
		// Positions are fixed: 0 File, 1 Edit, 2 Cookbook, 3 Recipes, 4 Costing, 5 View, 6 Help, 7
		// manager. Only 0, 2, 3 and 4 are StatefulMenu instances, and the add methods cast by
		// these indexes, so reordering the array means updating every index below.
		menus =
			new JMenu[]
			{
				new StatefulMenu(this, Messages.getString("fileMenu")),
				app.createEditMenu(true),
				new StatefulMenu(this, Messages.getString("cookbookMenu")),
				new StatefulMenu(this, Messages.getString("recipesMenu")),
				new StatefulMenu(this, Messages.getString("costingMenu")),
				app.createViewMenu(),
				app.createHelpMenu(),
				manager
			};

		// The fill methods index into menus, so they must run after the array is assigned and
		// before the menus are added to the bar.
		addFileMenuItems();
		addCookbookMenuItems();
		addRecipesMenuItems();
		addCostingMenuItems();
		
		// Add all menus to the bar.
		for (int i = 0; i < menus.length; i++)
			add(menus[i]);
	}
	
	private void
	addFileMenuItems()
	{
		// Create cookbook / open other cookbook / save cookbook as
		JMenuItem item;
		item = new JMenuItem(Messages.getString("createCookbookItem"));
		item.addActionListener(new CreateCookbookListener(this));
		menus[0].add(item);
		item = new JMenuItem(Messages.getString("openOtherCookbookItem"));
		item.addActionListener(new OpenOtherCookbookListener(this));
		menus[0].add(item);
		// Unlike the listener-based items around it, this item is registered with the File menu
		// and then added to it.
		SaveCookbookAsItem item2 = new SaveCookbookAsItem(this);
		((StatefulMenu)menus[0]).register(item2);
		menus[0].add(item2);
		
		item = new JMenuItem(Messages.getString("updateCookbookListItem"));
		item.addActionListener(new UpdateCookbookListListener(this));
		menus[0].add(item);

		// Separators split the File menu into cookbook, list, sublist, supermarket, list mode,
		// recipe transfer, printing and quit groups.
		menus[0].addSeparator();
		
		// Open file / save list as / clear list.
		item = new JMenuItem(Messages.getString("openFileItem"));
		item.addActionListener(new OpenFileListener(this));
		menus[0].add(item);
		SaveListAsItem item4 = new SaveListAsItem(this);
		((StatefulMenu)menus[0]).register(item4);
		menus[0].add(item4);
		item = new JMenuItem(Messages.getString("clearAllItem"));
		item.addActionListener(new ClearAllListener(this));
		menus[0].add(item);
		
		menus[0].addSeparator();
		
		// New/import/export sublist
		item = new JMenuItem(Messages.getString("newSublistItem"));
		item.addActionListener(new NewSublistListener(this));
		menus[0].add(item);
		ImportSublistItem item7 = new ImportSublistItem(this);
		((StatefulMenu)menus[0]).register(item7);
		menus[0].add(item7);
		ExportSublistItem item8 = new ExportSublistItem(this);
		((StatefulMenu)menus[0]).register(item8);
		menus[0].add(item8);
		
		menus[0].addSeparator();
		
		// New supermarket / From URL
		item = new JMenuItem(Messages.getString("newSupermarketItem"));
		item.addActionListener(new NewSupermarketListener(this));
		menus[0].add(item);
		item = new JMenuItem(Messages.getString("getSupermarketOnlineItem"));
		item.addActionListener(new GetSupermarketOnlineListener(this));
		menus[0].add(item);
		SupermarketFileItem item10 = new SupermarketFileItem(this);
		((StatefulMenu)menus[0]).register(item10);
		menus[0].add(item10);
		
		menus[0].addSeparator();

		ListEditItem item11 = new ListEditItem(this);
		((StatefulMenu)menus[0]).register(item11);
		menus[0].add(item11);
		ListModeItem item12 = new ListModeItem(this);
		((StatefulMenu)menus[0]).register(item12);
		menus[0].add(item12);

		menus[0].addSeparator();
		
		RecipeTransferItem item13 = new RecipeTransferItem(this);
		((StatefulMenu)menus[0]).register(item13);
		menus[0].add(item13);
		
		item = new JMenuItem(Messages.getString("importRecipeFromClipboardItem"));
		item.addActionListener(new ImportRecipeListener(this));
		menus[0].add(item);

		menus[0].addSeparator();

		// Page setup / repeat / print
		item = new JMenuItem(Messages.getString("pageSetupItem"));
		item.addActionListener(new PageSetupListener(this));
		menus[0].add(item);
		RepeatPrintItem item14 = new RepeatPrintItem(this);
		((StatefulMenu)menus[0]).register(item14);
		menus[0].add(item14);
		PrintItem item16 = new PrintItem(this);
		((StatefulMenu)menus[0]).register(item16);
		menus[0].add(item16);
		
		// On macOS no quit item is built, so quitItem stays null there, and any reader of the
		// field must allow for that.
		if (!Messages.isMacOS())
		{
			menus[0].addSeparator();
			
			quitItem = new JMenuItem(Messages.getString("quitItem"));
			// Q combined with the platform's menu shortcut modifier from Toolkit gives Ctrl+Q or
			// Cmd+Q, depending on the system.
			quitItem.setAccelerator
			(
				KeyStroke.getKeyStroke('Q', Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())
			);
			quitItem.addActionListener(new QuitListener(this));
			menus[0].add(quitItem);
		}
	}
	
	/**
	 * Every Cookbook menu entry is a stateful item that is registered and added; this menu has no
	 * plain listener items.
	 */
	private void
	addCookbookMenuItems()
	{
		// Create / delete
		CookbookCreateItem item100 = new CookbookCreateItem(this);
		((StatefulMenu)menus[2]).register(item100);
		menus[2].add(item100);
		CookbookDeleteItem item101 = new CookbookDeleteItem(this);
		((StatefulMenu)menus[2]).register(item101);
		menus[2].add(item101);
		
		menus[2].addSeparator();
		
		CookbookEditItem item103 = new CookbookEditItem(this);
		((StatefulMenu)menus[2]).register(item103);
		menus[2].add(item103);
		CookbookSaveItem item104 = new CookbookSaveItem(this);
		((StatefulMenu)menus[2]).register(item104);
		menus[2].add(item104);
		CookbookDontSaveItem item105 = new CookbookDontSaveItem(this);
		((StatefulMenu)menus[2]).register(item105);
		menus[2].add(item105);
		CookbookRevertItem item106 = new CookbookRevertItem(this);
		((StatefulMenu)menus[2]).register(item106);
		menus[2].add(item106);
		CookbookReloadItem item107 = new CookbookReloadItem(this);
		((StatefulMenu)menus[2]).register(item107);
		menus[2].add(item107);
		
		menus[2].addSeparator();
		
		CookbookCombineItem item109 = new CookbookCombineItem(this);
		((StatefulMenu)menus[2]).register(item109);
		menus[2].add(item109);
		SendToListItem item110 = new SendToListItem(this);
		((StatefulMenu)menus[2]).register(item110);
		menus[2].add(item110);
		
		menus[2].addSeparator();
		
		SendToCostingItem item112 = new SendToCostingItem(this);
		((StatefulMenu)menus[2]).register(item112);
		menus[2].add(item112);
		SendToFreezerItem item113 = new SendToFreezerItem(this);
		((StatefulMenu)menus[2]).register(item113);
		menus[2].add(item113);
		
		CookbookExportItem item114 = new CookbookExportItem(this);
		((StatefulMenu)menus[2]).register(item114);
		menus[2].add(item114);
		CookbookImportItem item115 = new CookbookImportItem(this);
		((StatefulMenu)menus[2]).register(item115);
		menus[2].add(item115);
	}

	/**
	 * As with the Cookbook menu, each Recipes entry is registered with menus[3] before it is
	 * added.
	 */
	private void
	addRecipesMenuItems()
	{
		// Rebuild / sort / delete
		RebuildRecipesItem item200 = new RebuildRecipesItem(this);
		((StatefulMenu)menus[3]).register(item200);
		menus[3].add(item200);
		SortRecipesItem item201 = new SortRecipesItem(this);
		((StatefulMenu)menus[3]).register(item201);
		menus[3].add(item201);
		DeleteRecipesItem item202 = new DeleteRecipesItem(this);
		((StatefulMenu)menus[3]).register(item202);
		menus[3].add(item202);
		
		menus[3].addSeparator();
		
		// Copy to costing / to freezer.
		CopyToCostingItem item204 = new CopyToCostingItem(this);
		((StatefulMenu)menus[3]).register(item204);
		menus[3].add(item204);
		CopyToFreezerItem item205 = new CopyToFreezerItem(this);
		((StatefulMenu)menus[3]).register(item205);
		menus[3].add(item205);

		// Copy to authors list / sources list / thesaurus / to thesaurus.
		CopyToAuthorsItem item206 = new CopyToAuthorsItem(this);
		((StatefulMenu)menus[3]).register(item206);
		menus[3].add(item206);
		CopyToSourcesItem item207 = new CopyToSourcesItem(this);
		((StatefulMenu)menus[3]).register(item207);
		menus[3].add(item207);
		ThesaurusItem item208 = new ThesaurusItem(this);
		((StatefulMenu)menus[3]).register(item208);
		menus[3].add(item208);
		CopyToThesaurusItem item209 = new CopyToThesaurusItem(this);
		((StatefulMenu)menus[3]).register(item209);
		menus[3].add(item209);

		// Insert category.
		InsertCategoryItem item211 = new InsertCategoryItem(this);
		((StatefulMenu)menus[3]).register(item211);
		menus[3].add(item211);
		
		menus[3].addSeparator();
		
		// Export / import plain text.
		ExportPlainTextItem item213 = new ExportPlainTextItem(this);
		((StatefulMenu)menus[3]).register(item213);
		menus[3].add(item213);
		ImportPlainTextItem item214 = new ImportPlainTextItem(this);
		((StatefulMenu)menus[3]).register(item214);
		menus[3].add(item214);
	}

	/**
	 * The Costing menu mixes plain listener items (edit template and the import, export and clear
	 * cost data actions) with four registered stateful items.
	 */
	private void
	addCostingMenuItems()
	{
		// Edit template
		JMenuItem item;
		item = new JMenuItem(Messages.getString("editTemplateItem"));
		item.addActionListener(new EditTemplateListener(this));
		menus[4].add(item);
		
		menus[4].addSeparator();
		
		// Compute costing.
		ComputeCostingItem costing = new ComputeCostingItem(this);
		((StatefulMenu)menus[4]).register(costing);
		menus[4].add(costing);
		
		// Import / Export / clear cost data.
		item = new JMenuItem(Messages.getString("importCostDataItem"));
		item.addActionListener(new ImportCostDataListener(this));
		menus[4].add(item);
		item = new JMenuItem(Messages.getString("exportCostDataItem"));
		item.addActionListener(new ExportCostDataListener(this));
		menus[4].add(item);
		item = new JMenuItem(Messages.getString("clearCostDataItem"));
		item.addActionListener(new ClearCostDataListener(this));
		menus[4].add(item);
		
		menus[4].addSeparator();
		
		UhtPreferencesItem uhtPrefs = new UhtPreferencesItem(this);
		((StatefulMenu)menus[4]).register(uhtPrefs);
		menus[4].add(uhtPrefs);
		ResetCostingCopiesItem resetCostingCopies = new ResetCostingCopiesItem(this);
		((StatefulMenu)menus[4]).register(resetCostingCopies);
		menus[4].add(resetCostingCopies);
		ResetCostingItem resetCosting = new ResetCostingItem(this);
		((StatefulMenu)menus[4]).register(resetCosting);
		menus[4].add(resetCosting);
	}

}
