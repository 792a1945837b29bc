/*
 * Swing panel for browsing downloaded recipes: a toolbar with a category box, a search field and
 * action buttons sits above a split pane. The left side of the split pane holds the recipe list,
 * and the right side shows a header plus recipe, ingredients and nutrition tabs. The shown recipe
 * lives in selectedRecipe, and each path that changes it ends in updateButtonStates, which enables
 * or disables the actions and forwards the menu state to the parent window. The list, the recipe
 * index and the context menu are built only by the first loadRecipeIndex call, so methods that
 * touch recipeList or recipeIndex depend on that call having happened. needsTabReset links
 * clearing and showing: clearing sets it, and the next showSelectedRecipe jumps to the first tab
 * and resets it.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class DirectAccessPanel
	extends JPanel
	implements SearchCallback{

	/**
	 * Built lazily by registerComponents; the same menu instance is bound to every component
	 * registered there.
	 */
	private JPopupMenu contextMenu=null;
	private JToolBar toolBar=null;

	/**
	 * Its items are Category objects or plain strings; updateCategorySelection reads the selection
	 * to set the index filter, and selection changes reach a RefreshListener.
	 */
	JComboBox categoryBox;

	JButton searchButton;
	private JButton showAllButton, buyNowButton;

    /**
     * Field names do not always match what they hold: refreshAction is a ViewRecipeAction,
     * ingredientsAction a NutritionAction, updateIndexAction an ExportToClipboardAction and
     * copyAction a PageSetupAction.
     */
    private ActionBase addIngredientsAction, addToMenuAction, refreshAction, saveAction, deleteAction, ingredientsAction, sendAction;
	private ActionBase updateIndexAction, copyAction, printAction;
	private ActionBase selectNewAction, selectMyAction, selectFavoriteAction, fullScreenAction, voteAction;

	private JTextField searchField;

	private JSplitPane splitPane;

	private JTabbedPane tabbedPane=null;

	/**
	 * Stays null until loadRecipeIndex runs for the first time, together with recipeIndex.
	 */
	FilteredItemList recipeList;

	private	ListContext settings;
	private RecipeHeaderPanel headerPanel;
    private RecipeView recipePanel;
	private RecipeTreePane ingredientsPanel;
	private RecipeEditorPane nutritionTabPanel;
	private DataTablePane nutritionPanel;

	private DirectAccessPanel2 mainWindow;     // the parent window

	DirectAccessRecipeList recipeIndex = null;

	/**
	 * Null means nothing is shown and all actions are disabled; setActionsEnabled and
	 * voteForRecipe cast it to DownloadedRecipe.
	 */
	protected Recipe selectedRecipe = null;

	/**
	 * While true, loadRecipeIndex skips refreshing the four views, and the next showSelectedRecipe
	 * selects the first tab before clearing it.
	 */
	private boolean needsTabReset;

	private boolean listInitialized = false;

	private PageFormat pageFormat = null;


	public DirectAccessPanel(DirectAccessPanel2 parent,
							 ListContext templateSettings){

		settings = templateSettings;
		mainWindow = parent;

		// Actions must exist before the layout, because the toolbar wraps them and buildLayout
		// ends in clearSelection, which calls setActionsEnabled on every action field and on
		// mainWindow.
		initActions();
		buildLayout();
	}

	public void refreshIngredients(){
		// Only ends editing in the ingredients tree; nothing is reloaded here.
		ingredientsPanel.stopEditing();
	}

	private void initActions(){
		addIngredientsAction = new AddIngredientsAction(this);
		refreshAction = new ViewRecipeAction(this);
		fullScreenAction = new FullScreenAction(this);
		printAction = new PrintAction(this);
		deleteAction = new DeleteRecipeAction(this);
		ingredientsAction = new NutritionAction(this);
		sendAction = new SendAction(this);
		addToMenuAction = new AddToMenuAction(this);
		updateIndexAction = new ExportToClipboardAction(this);
		copyAction = new PageSetupAction(this);
        saveAction = new SaveRecipeAction(this);
		voteAction = new VoteAction(this);

		selectNewAction = new ViewNewAction(this);
		selectMyAction = new ViewMyRecipesAction(this);
		selectFavoriteAction = new ViewFavoritesAction(this);
	}

	// sets this panel as a listener for the right-click menu action
	// to get item select events as well as mouse events
	protected void registerComponents(){
		if(contextMenu == null){
			createContextMenu();
		}

		// Called from loadRecipeIndex only after recipeList exists, since a null list could not be
		// registered earlier.
		PopupMenuBinder binder = new PopupMenuBinder(contextMenu, this);

		binder.addComponent(splitPane);
		binder.addComponent(tabbedPane);
		binder.addComponent(recipeList);
		binder.addComponent(recipePanel);
		binder.addComponent(ingredientsPanel);
		binder.addComponent(nutritionPanel);
		binder.addComponent(headerPanel);
	}

	/**
	 * Items are grouped by two separators: viewing and output actions, then storing, deleting,
	 * voting and clipboard export, then the three category shortcuts.
	 */
	private void createContextMenu(){
		contextMenu = new JPopupMenu();
		JMenuItem item;

		item = new JMenuItem(addIngredientsAction);
		// Icons are dropped so the popup shows text only, while the toolbar buttons built from the
		// same actions keep theirs.
		item.setIcon(null);
		contextMenu.add(item);

        item = new JMenuItem(addToMenuAction);
        item.setIcon(null);
        contextMenu.add(item);

		item = new JMenuItem(fullScreenAction);
		item.setIcon(null);
		contextMenu.add(item);

		item = new JMenuItem(copyAction);
		item.setIcon(null);
		contextMenu.add(item);

		item = new JMenuItem(printAction);
		item.setIcon(null);
		contextMenu.add(item);

		item = new JMenuItem(sendAction);
		item.setIcon(null);
		contextMenu.add(item);

		contextMenu.addSeparator();

		item = new JMenuItem(saveAction);
		item.setIcon(null);
        contextMenu.add(item);

		item = new JMenuItem(deleteAction);
		item.setIcon(null);
		contextMenu.add(item);

		item = new JMenuItem(voteAction);
		item.setIcon(null);
		contextMenu.add(item);

		item = new JMenuItem(updateIndexAction);
		item.setIcon(null);
		contextMenu.add(item);

		contextMenu.addSeparator();

		item = new JMenuItem(selectNewAction);
		item.setIcon(null);
		contextMenu.add(item);

		item = new JMenuItem(selectMyAction);
		item.setIcon(null);
		contextMenu.add(item);

		item = new JMenuItem(selectFavoriteAction);
		item.setIcon(null);
		contextMenu.add(item);
	}// createContextMenu

    public Dimension getPreferredSize(){
		// Preferred, minimum and maximum sizes all equal the parent viewport's visible extent, so
		// a layout that honours them sizes the panel to exactly the visible area.
		return mainWindow.getViewport().getExtentSize();
	}

	public Dimension getMinimumSize(){
        return mainWindow.getViewport().getExtentSize();
    }

    public Dimension getMaximumSize(){
        return mainWindow.getViewport().getExtentSize();
	}

	private void buildLayout(){
		setLayout(new BorderLayout());

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setBorder(null);
		// A weight of 0.0 gives any extra width to the right-hand detail side; the left side stays
		// empty until loadRecipeIndex installs the list with the divider at 200.
		splitPane.setResizeWeight(0.0);
		splitPane.setDividerSize(1);

		add(splitPane, BorderLayout.CENTER);

		listInitialized = false;

		buildToolBar();
		add(toolBar, BorderLayout.NORTH);

		tabbedPane = new JTabbedPane();

		tabbedPane.setBackground(ShoppingList.getBackgroundColor());
		tabbedPane.setOpaque(true);

		recipePanel = new RecipeView(true);
		ingredientsPanel = new RecipeTreePane();
		nutritionPanel = new DataTablePane();

		tabbedPane.addTab(Messages.getMessage("recipeTab"), recipePanel);
		tabbedPane.addTab(Messages.getMessage("ingredientsTab"), ingredientsPanel);
		tabbedPane.addTab(Messages.getMessage("nutritionTab"), nutritionPanel);

		tabbedPane.addChangeListener(new ChangeHandler(this));

		needsTabReset = true;

		headerPanel = new RecipeHeaderPanel(this);

		headerPanel.addRefreshListener(new RefreshListener2(this));

		JPanel mainPane = new JPanel();
		mainPane.setBackground(ShoppingList.getBackgroundColor());
		mainPane.setOpaque(true);
		mainPane.setLayout(new BorderLayout());

		mainPane.add(headerPanel, BorderLayout.NORTH);
		mainPane.add(tabbedPane, BorderLayout.CENTER);
		splitPane.setRightComponent(mainPane);

		// Must come after the header and the three views are created, since clearSelection clears
		// each of them.
		clearSelection();
	}

	private void buildToolBar(){
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setBackground(ShoppingList.getBackgroundColor());

		// Starts with an empty model; loadRecipeIndex replaces it with the index's categories when
		// they are available.
		categoryBox = new SizedComboBox(new Vector(), 110);
		categoryBox.setMaximumRowCount(20);
        categoryBox.setBackground(ShoppingList.getBackgroundColor());
		categoryBox.setEditable(false);
		categoryBox.setRenderer(new CategoryCellRenderer2(this));
		categoryBox.addActionListener(new RefreshListener(this));

		GridBagPanel recipeCategoryPanel = new CategoryPromptPanel(this);
		recipeCategoryPanel.setOpaque(false);

		recipeCategoryPanel.addWithMargins(new JLabel(Messages.getMessage("recipeCategoryPrompt")), 0, 0, 1, 1, 0, 0, 0, 1, 1);
		recipeCategoryPanel.addWithMargins(categoryBox, 0, 1, 1, 1, 0, 0, 0, 0, 2);

		toolBar.add(recipeCategoryPanel);

		toolBar.addSeparator(new Dimension(10,30));

		JButton button = AppUtils.createToolButton(addIngredientsAction, Messages.getMessage("addIngredientsRecipeButtonText"));
		toolBar.add(button);

        button = AppUtils.createToolButton(addToMenuAction, Messages.getMessage("addToMenuRecipeButtonText"));
        toolBar.add(button);

		toolBar.addSeparator(new Dimension(10,30));

		button = AppUtils.createToolButton(printAction, Messages.getMessage("printRecipeButtonText"));
		toolBar.add(button);

		button = AppUtils.createToolButton(sendAction, Messages.getMessage("sendRecipeButtonText"));
		toolBar.add(button);

		button = AppUtils.createToolButton(fullScreenAction, Messages.getMessage("fullScreenRecipeItem"));
		toolBar.add(button);

		toolBar.addSeparator(new Dimension(10,30));

        button = AppUtils.createToolButton(saveAction, Messages.getMessage("saveDARecipeButtonText"));
        toolBar.add(button);

		button = AppUtils.createToolButton(voteAction, Messages.getMessage("voteButtonText"));
		toolBar.add(button);

		button = AppUtils.createToolButton(deleteAction, Messages.getMessage("deleteDARecipeButtonText"));
		toolBar.add(button);

		toolBar.addSeparator(new Dimension(10,30));

		button = AppUtils.createIconButton(AppUtils.loadIcon("updateDAIndex.png"), Messages.getMessage("updateDAIndexItem"));
		button.addActionListener(new SaveListener(this));
		toolBar.add(button);

		toolBar.addSeparator(new Dimension(10,30));

		toolBar.add(new JLabel(Messages.getMessage("searchRecipePrompt")));

		// Enter in this field and a click on the search button are both wired below; the field
		// starts with an empty text.
		searchField = new ToolbarButton(this,"",60);

		toolBar.add(searchField);

		searchButton = new JButton(new ImageIcon((Toolkit.getDefaultToolkit().getImage((ClassLoader.getSystemResource("Images/search.png"))).getScaledInstance(25,25,0))));
		searchButton.setToolTipText(Messages.getMessage("searchRecipeTip"));
		searchButton.setContentAreaFilled(false);
		searchButton.setBorderPainted(false);
		searchButton.addActionListener(new PrintListener(this));
		toolBar.add(searchButton);

		// Enter with no modifiers is mapped in the field's focused input map to a
		// ButtonClickAction, so it works only while the field has focus.
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		searchField.getInputMap().put(enter, "search");
		searchField.getActionMap().put("search", new ButtonClickAction(this));

		showAllButton = AppUtils.createMnemonicIconButton(AppUtils.loadIcon("showAll.png"), Messages.getMessage("showAllRecipeButtonText"), Messages.getMessage("showAllRecipesTip"), 83);
		showAllButton.addActionListener(new ExportListener(this));
		// Hidden until onSelected shows it and onCleared hides it again.
		showAllButton.setVisible(false);
		toolBar.add(showAllButton);


		toolBar.addSeparator(new Dimension(10,30));

		// The button is created only for unregistered users without edition two, so buyNowButton
		// can remain null.
		if(!ShoppingList.isRegistered() && !AppEdition.isEditionTwoEnabled()){
			buyNowButton = AppUtils.createIconButtonWithTooltip(AppUtils.loadIcon("buyNow.png"),
																Messages.getMessage("buyNowButtonText"),
																Messages.getMessage("buyNowTip"));

			buyNowButton.addActionListener(new BuyNowListener2(this));
			toolBar.add(buyNowButton);
		}

		GridBagPanel filler = new GridBagPanel();
		filler.setOpaque(false);
		JPanel fill = new JPanel();
		fill.setOpaque(false);
		filler.addWithMargins(fill, 0, 0, 1, 1, 0, 0, 1, 1, 1);
		toolBar.add(filler);
	}// buildToolBar

	protected void updateButtonStates(){
		// Passes whether a recipe is shown, which makes selectedRecipe non-null whenever
		// setActionsEnabled receives true from here.
		setActionsEnabled(selectedRecipe!=null);
	}

	/**
	 * Enable or disable all actions of this component
	*/
	protected void setActionsEnabled(boolean enabled){
		addIngredientsAction.setEnabled(enabled);
		addToMenuAction.setEnabled(enabled);
		refreshAction.setEnabled(enabled);
		fullScreenAction.setEnabled(enabled);
        saveAction.setEnabled(enabled);
		deleteAction.setEnabled(enabled);
		printAction.setEnabled(enabled);
		sendAction.setEnabled(enabled);
		ingredientsAction.setEnabled(enabled);
		voteAction.setEnabled(enabled);
		updateIndexAction.setEnabled(enabled);

		// With enabled true, selectedRecipe is dereferenced, so callers must pass true only while
		// a recipe is shown.
		if(enabled){
			// The nutrition action is only useful for a recipe with linked items, so it is
			// switched off again for other recipes.
			if(!selectedRecipe.hasLinkedItems()){
				ingredientsAction.setEnabled(false);
			}

			// Delete stays enabled only if the recipe's updateFlags value, as text, equals the
			// DBcontId preference; for example, 42 and "42" keep it enabled, and a missing
			// preference never matches.
			if(!String.valueOf(((DownloadedRecipe)selectedRecipe).updateFlags()).equals(ShoppingList.getPreference("DBcontId"))){
				deleteAction.setEnabled(false);
			}
		}

		if(enabled){
			mainWindow.updateMenuState(enabled, isIngredientsTabSelected(), selectedRecipe.hasLinkedItems());
		}else{
			mainWindow.updateMenuState(false, false, false);
		}

		// Runs after the toggles above, so a missing DBcontId disables voting even when enabled is
		// true.
		if(ShoppingList.getPreference("DBcontId") == null){
			voteAction.setEnabled(false);
		}
	}// setActionsEnabled

	/**
	 * Before the index exists, only the settings are stored; afterwards the index gets the new
	 * owner and the current list selection is shown again or cleared.
	 */
	public void setSettings(ListContext value){
		settings = value;

		if (recipeIndex != null){
			recipeIndex.setOwner(value);

			if(recipeList.isSelectionEmpty()){
				clearSelection();
			}else{
				selectedRecipe = recipeList.getSelectedItem();
				showSelectedRecipe();
			}
		}
	}// setSettings

	public void onSelected(){
        // An empty index array deselects every list row before the views are cleared.
        recipeList.setSelectedIndices(new int[0]);
        clearSelection();
        showAllButton.setVisible(true);

		// Revalidation is needed because changing the button's visibility changes the toolbar
		// layout.
		toolBar.revalidate();
		toolBar.repaint();
    }

    public void onCleared(){
        showAllButton.setVisible(false);

		toolBar.revalidate();
		toolBar.repaint();
    }

	public void refreshDetails(){
		// An unsaved recipe is first added to the shopping list before its data is refreshed.
		if(!selectedRecipe.isSaved()){
			selectedRecipe.addToShoppingList(true);
		}

        selectedRecipe.refreshAll();

        Recipe scaledRecipe = selectedRecipe;

		// Only the exact text "true" builds a scaled copy carrying the original's portions, unit
		// factor, parent and data source; otherwise scaledRecipe stays the original object.
		if(ShoppingList.getPreference("useSubstitutionsWhenScaled").equals("true")){
			scaledRecipe = selectedRecipe.copyScaled(selectedRecipe.getShoppingList(),
													 false, 0, false,
													 selectedRecipe.getPortions(),
													 selectedRecipe.getUnitFactor(),
													 true);

			scaledRecipe.setParent(selectedRecipe.getParent());
			scaledRecipe.setDataSource(selectedRecipe.getDataSource());

			scaledRecipe.refreshAll();
		}


		selectedRecipe.refreshCostedItems();

		// The header gets the scaled copy as its second argument only when one was made, and null
		// otherwise; the ingredients tree always shows the original.
		headerPanel.setRecipes(selectedRecipe,(scaledRecipe!= selectedRecipe)? scaledRecipe : null);
		recipePanel.setRecipe(scaledRecipe);
		ingredientsPanel.setRecipe(selectedRecipe, false);

		nutritionPanel.setSource(scaledRecipe, false);			// use the scaled recipe for the nutrition values
	}

	public Recipe getSelectedRecipe(){
		return selectedRecipe;
	}

	public Recipe[] getSelectedRecipes(){
		return recipeList.getSelectedItems();
	}

	public void updateCategorySelection(){
		Object category = categoryBox.getSelectedItem();
        String categoryName = null;

		// For example, choosing a category named "Soups" filters the index by the single tag
		// "Soups", while a null selection removes the filter.
		if(category instanceof Category){
			categoryName = ((Category)category).getName();
		}else{
			categoryName = (String)category;
		}

		if(categoryName == null){
			recipeIndex.setFilterTags((String []) null);
		}else{
			recipeIndex.setFilterTags(new String[] {categoryName});
		}

		// After the filter changes, the shown recipe is selected again in the list, or the list
		// selection is cleared when none is shown.
		if (selectedRecipe != null){
			recipeList.selectItem(selectedRecipe);
		}else{
			recipeList.clearSelection();
		}

		updateButtonStates();
	}// updateCategorySelection

	public void copySelectedRecipes(){
		ClipboardTransferHandler handler = (ClipboardTransferHandler) recipeList.getTransferHandler();

        // Without a transfer handler on the list, nothing is copied.
        if(handler != null){
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(handler.createTransferable(this), handler);
        }
	}

	public void addIngredientsToList(){
		int modified = 0;

		ingredientsPanel.stopEditing();

		// A warning is shown when no item is checked in the recipe or its linked recipes;
		// otherwise the checked items are marked, and the parent's shopping list is refreshed and
		// a notice is shown.
		if(!selectedRecipe.hasCheckedItemsFollowingLinks()){
				JOptionPane.showMessageDialog(this,
											  Messages.getMessage("recipeNoItemCheckedWarning"));
		}else{
			ingredientsPanel.setChecked(true);

			mainWindow.refreshShoppingList();

			ShoppingList.showMessage(Messages.getMessage("ingredientsAddedWarning"), 5000);
		}
	}// addIngredientsToList

	public long getIndexDate(){		// -1 means index does not exist locally

		// Returns -1 while the list has not been built; otherwise it returns the index's last
		// download time.
		if(recipeList != null){
			return recipeIndex.getLastDownloadTime();
		}else{
			return -1;
		}
	}

	/**
	 * Despite its name, this returns the index's modification count, or -1 before the list exists.
	 */
	public int getSelectedIndexPosition(){
		if(recipeList != null){
			return recipeIndex.getModCount();
		}else{
			return -1;
		}
	}

	public void loadRecipeIndex(){
		// The heavy work runs on the first call or after the download language changed; later
		// calls only refresh the views and buttons.
		if(!listInitialized || ShoppingList.getPreference("DADownloadLanguageChanged").equals("true")){
			// recipe index and list are updated

			if(!listInitialized){
				recipeIndex = (DirectAccessRecipeList)DirectAccessRecipeList.create(settings);

				recipeList = new FilteredItemList(settings, recipeIndex, true, false);

				recipeList.addListSelectionListener(new ListSelectionHandler(this));

				recipeList.addMouseListener(new RecipeListDoubleClickListener(this));

				// The panel registers itself as a lifecycle listener of the index before its
				// lifecycles are started or stopped below.
				recipeIndex.addLifecycle(this);

				JScrollPane listPane= new JScrollPane(recipeList);
				splitPane.setDividerLocation(200);
				splitPane.setLeftComponent(listPane);

				listInitialized = true;

				registerComponents();// register the components with the context menu

				Vector categories = recipeIndex.getCategories();

				if(categories!=null){
					categoryBox.setModel(new DefaultComboBoxModel(categories));
				}

				recipeIndex.addRefresher(new RecipeComboRefresher(this));
			}


			if(ShoppingList.getPreference("DADownloadLanguageChanged").equals("true")){
				// After a language change, lifecycles restart and recipes reload; if loading
				// throws, the index is rebuilt instead.
				recipeIndex.startLifecycles();

				try{
					recipeIndex.loadRecipes();
				}catch(Exception e){
					e.printStackTrace();
					recipeIndex.rebuildIndex();
				}

				// The flag is reset and saved so that the next call does not reload again.
				ShoppingList.setPreference("DADownloadLanguageChanged","false");
				ShoppingList.savePreferences();
			}

			// -1 means no local index, so the user is asked to download one; on yes, lifecycles
			// stop and the first category is selected.
			if(getIndexDate() == -1){
				int answer = JOptionPane.showConfirmDialog(this,
														   Messages.getMessage("downloadDARecipeIndexQuestion"));

				if (answer == JOptionPane.YES_OPTION && answer!= JOptionPane.CANCEL_OPTION){
					recipeIndex.stopLifecycles();

					if(categoryBox.getItemCount() > 0){
						categoryBox.setSelectedIndex(0);
					}
				}
			}else{
				if(ShoppingList.getPreference("checkIndexUpdateAutomatically").equals("true")){
					int nbDays = Integer.parseInt(ShoppingList.getPreference("nbDaysCheckIndexUpdate"));

					// 3600000 ms per hour; the period is one hour shorter than nbDays days
					if((getIndexDate()
                        + ((3600000L * (24* nbDays - 1)))) <
					   (new Date().getTime())){

						int answer = JOptionPane.showConfirmDialog(this,
																   Messages.getMessage("updateDARecipeIndexQuestion"));

						if (answer == JOptionPane.YES_OPTION){
							showUpdateResult();
						}
					}
				}
			}
		}

		// Views are refreshed only while a recipe has been shown since the last clear.
		if(!needsTabReset){					// clear the view and refresh it
			headerPanel.refresh();
			recipePanel.refresh();
			ingredientsPanel.refresh();
			nutritionPanel.refresh();
		}

		updateButtonStates();
	}// loadRecipeIndex

	public void printRecipe(){
			DocumentExporter.showRecipeWindow(selectedRecipe);
	}

	public void printRecipeInFrame(){
			DocumentExporter.showRecipeFrame(new JFrame(), selectedRecipe);
	}

	public void printSelectedRecipes(){
		Recipe[] recipes = getSelectedRecipes();

		// With zero or one row selected, only the shown recipe is printed; with, say, three rows,
		// all three are printed.
		if(recipes.length <= 1){
			recipes = new Recipe[]{selectedRecipe};
		}

		DocumentExporter.printRecipesWithOptions(recipes, true);
	}

	public void openRecipeWindow(){
		new NutritionDialog2(selectedRecipe, Messages.getBundleLocale());
	}

	public void searchRecipes(){
		// search returns false when nothing matches, which produces the warning.
		if(!recipeIndex.search(searchField.getText())){
			JOptionPane.showMessageDialog(this, Messages.getMessage("searchRecipeNoResultWarning"));
		}
	}

	public void clearSearch(){
		recipeIndex.exitSearchMode();
		recipeList.clearSelection();
	}

	public void importRecipe(){
		try{
	        MainTabbedPane controller = mainWindow.getController();
            CookbookPanel cookbook = controller.getRecipeManagerPanel().getView();

			Vector recipes = new Vector();

			// A copy in the cookbook's context is imported, so the downloaded recipe itself is not
			// added to the cookbook.
			recipes.add(selectedRecipe.copyTo(cookbook.getContext()));

			ImportManagerDialog importDlg = new ImportManagerDialog(new JFrame(), cookbook, recipes, Messages.getMessage("defaultDirectAccessCategory"));

			if(importDlg.isConfirmed()){
				importDlg.addCategoryToRecipes();

                Cookbook2 cookbookModel = cookbook.getCookbookModel();

                cookbookModel.addRecipes(recipes);

                // When the cookbook is in section mode, it is switched to mode 0 before the
                // imported recipes are selected.
                if(cookbookModel.isSectionMode()){
                    cookbookModel.switchMode(0);
                }

				cookbook.selectCategory(importDlg.getSelectedCategory());
				cookbook.selectRecipes(recipes, false);
            }
		}catch(RecipeLimitException e){
			DialogHelper.showNotYetDialog(Messages.getMessage("maxUnregisteredRecNbReachedWarning"));
		}catch(Exception e){
			e.printStackTrace();

			JOptionPane.showMessageDialog(this, Messages.getMessage("importRecipeFailedMss"));
		}
	}

	public void voteForRecipe(){
		HttpClient client = new HttpClient();

		try{
			// Login preferences, recipe id and edition code are URL-encoded into a form body; the
			// locale message is appended without encoding.
			String params = "email=" + URLEncoder.encode(ShoppingList.getPreference("DBemail"), "UTF-8");
			params += "&pss=" + URLEncoder.encode(ShoppingList.getPreference("DBpassword"), "UTF-8");
			params += "&recId=" + URLEncoder.encode(((DownloadedRecipe)selectedRecipe).getRecipeId(), "UTF-8");
			params += "&messageLocale=" + Messages.getMessage("locale");
			params += "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");
			String data = "action=" + URLEncoder.encode("voteForRecipe", "UTF-8") + "&" + params;


			// contact server
			String reply  = client.fetchWithData(ServerUrls.getAccessUrl(), data);

			// SUCCESSFUL, FAILED and ALREADY_VOTED show the server's reply body, INCORRECT and
			// SQL_ERROR show local warnings, and any other reply shows nothing.
			if("SUCCESSFUL".equals(reply)){
              	client.showBodyIfNotEmpty();
			}else if("FAILED".equals(reply)){
                client.showBodyIfNotEmpty();
			}else if("INCORRECT".equals(reply)){
				JOptionPane.showMessageDialog(null,
											  Messages.getMessage("incorrectLoginInfoWarning"));
        	}else if("SQL_ERROR".equals(reply)){
				JOptionPane.showMessageDialog(null,
											  Messages.getMessage("SQLErrorWarning"));
		    }else if("ALREADY_VOTED".equals(reply)){
				client.showBodyIfNotEmpty();
			}

		}catch(Exception e){
			e.printStackTrace();

			JOptionPane.showMessageDialog(null, Messages.getMessage("internetConnectionFailedMss"));
		}
	}

	public void selectNewRecipes(){
		// If no item equals this localized name, the non-editable box keeps its current selection.
		categoryBox.setSelectedItem(Messages.getMessage("newRecipesCategoryName"));
	}

	public void selectMyRecipes(){
		categoryBox.setSelectedItem(Messages.getMessage("myRecipesCategoryName"));
	}

	public void selectFavoriteRecipes(){
		categoryBox.setSelectedItem(Messages.getMessage("favoriteRecipesCategoryName"));
	}

	// ensures start of the registration process
	// return true if user is registered
	public static boolean ensureRegistered(){
		// An empty rNum opens the registration dialog; the result re-reads rNum after the dialog's
		// constructor returns.
		if(ShoppingList.getPreference("rNum").equals("")){

			RegistrationDialog3 dialog = new RegistrationDialog3(null);
		}

		return !ShoppingList.getPreference("rNum").equals("");
	}// ensureRegistered

	public void showUpdateResult(){
		if(ensureRegistered()){
			// Zero, one and several updates each get their own message; a negative result shows
			// nothing.
			int result = recipeIndex.updateRecipeIndex();

			if(result == 0){
				JOptionPane.showMessageDialog(this,
											  Messages.getMessage("noRecipeUpdatedMss"));
			}else if(result == 1){
				JOptionPane.showMessageDialog(this,
											  Messages.getMessage("oneRecipeUpdatedMss"));
			}else if(result > 1){
				JOptionPane.showMessageDialog(this,
											  Messages.getMessage("severalRecipesUpdatedMss1")
											  + String.valueOf(result)
											  + Messages.getMessage("severalRecipesUpdatedMss2"));
			}
		}
	}

	public void downloadRecipeIndex(){
		if(ensureRegistered()){
			int answer = JOptionPane.showConfirmDialog(this,
													   Messages.getMessage("confirmDownloadDARecipeIndexMss"));

			if (answer == JOptionPane.YES_OPTION){
				recipeIndex.stopLifecycles();

				// A fresh download also clears the language-change flag so that loadRecipeIndex
				// does not reload on its next call.
				ShoppingList.setPreference("DADownloadLanguageChanged","false");
				ShoppingList.savePreferences();

				if(categoryBox.getItemCount() > 0){
					categoryBox.setSelectedIndex(0);
				}

				updateButtonStates();
			}
		}
	}// downloadRecipeIndex

	public void deleteRecipe(){
		Recipe recipe = selectedRecipe;
		int answer;

		if(recipe != null){
			answer = JOptionPane.showConfirmDialog(this,
												   Messages.getMessage("confirmDeleteDARecipeMss1")
												   + recipe.getName()
												   + Messages.getMessage("confirmDeleteDARecipeMss2"),
												   "",
												   JOptionPane.YES_NO_OPTION);

			// On yes, the recipe is deleted through the index, the views are cleared, the filter
			// is reapplied with nothing selected, and the buttons are updated.
			if (answer == JOptionPane.YES_OPTION){
				((DirectAccessRecipeList)getRecipeIndex()).deleteRecipe((DownloadedRecipe)recipe);

				selectedRecipe = null;

				headerPanel.clear();
				recipePanel.clearView();
				ingredientsPanel.clear();
				nutritionPanel.clearView();

				needsTabReset = true;

				updateCategorySelection();

				updateButtonStates();
			}
		}
	}// deleteRecipe

	public void sendRecipes(){
		Recipe[] recipes = getSelectedRecipes();

		// Same fallback as printing: zero or one selected row sends only the shown recipe.
		if(recipes.length <= 1){
			recipes = new Recipe[]{selectedRecipe};
		}

		DocumentExporter.emailRecipesWithChoice(recipes, "", true);
	}

	protected RecipeIndex getRecipeIndex(){
		return recipeIndex;
	}

	public boolean hasSelectedRecipe(){// used to enable menu items or not
		return (selectedRecipe != null);
	}

	protected void clearSelection(){
		headerPanel.clear();
        recipePanel.clearView();
		ingredientsPanel.clear();
		nutritionPanel.clearView();

		// Set after the views are cleared and before updateButtonStates, so the actions and menus
		// see no recipe.
		selectedRecipe = null;

		needsTabReset = true;

		updateButtonStates();
	}

	public void showSelectedRecipe(){
		try{
			refreshDetails();

			// Only the first show after a clear jumps to the recipe preview tab; later shows keep
			// whichever tab the user chose.
			if(needsTabReset){
				tabbedPane.setSelectedIndex(0);// recipe preview

				needsTabReset = false;
			}

			headerPanel.repaint();

			// Tab 0 is the recipe view, tab 1 the ingredients tree and tab 2 nutrition, in the
			// order they are added in buildLayout.
			if(tabbedPane.getSelectedIndex() == 0){
				recipePanel.repaint();
			}else if(tabbedPane.getSelectedIndex() == 1){
				ingredientsPanel.repaint();
			}else if(tabbedPane.getSelectedIndex() == 3){
				nutritionTabPanel.repaint();
			}else if(tabbedPane.getSelectedIndex() == 2){
				nutritionPanel.repaint();
			}

			// Because needsTabReset is now false, this call also refreshes all four views.
			loadRecipeIndex();

			updateButtonStates();

			recipePanel.scrollToTop();
	    }catch(Exception e){
			JOptionPane.showMessageDialog(this,
										  Messages.getMessage("readRecipeFailedWarning"));
		}
	}

	public boolean isIngredientsTabSelected(){
		return (tabbedPane.getSelectedIndex() == 1);
	}

	// fills the supplied menu with the export menu items
	public void fillMenu(JMenu menu){
		ActionCommandListener commandListener = new ActionCommandListener(this);

		// Existing items are removed so that repeated calls do not duplicate the export entries.
		menu.removeAll();

		DocumentExporter.buildRecipeExportMenu(commandListener, menu);
	}// fillMenu

	// the command sent from the menu action, corresponding to the export template
	public void emailRecipe(String command){
		// Only the shown recipe is exported, through the template named by command.
		DocumentExporter.exportRecipes(command, new Recipe[]{getSelectedRecipe()}, "");
	}

	public void exportSelectedRecipe(){
		DocumentExporter.copyRecipes(new Recipe[]{getSelectedRecipe()}, "");
	}

	// menu bar requests, passed on to the panel's own methods

	public int getSelectedIndex(){
		// Returns -1 before the list exists; otherwise the list's own result, also -1 when no row
		// is selected.
		if(recipeList == null) return -1;
		return recipeList.getSelectedIndex();
	}

	// after a recipe was saved into a cookbook: show the list again as it is now
	public void refreshRecipes(){
		if(recipeList != null) recipeList.repaint();
		updateButtonStates();
	}

}// DirectAccessPanel
