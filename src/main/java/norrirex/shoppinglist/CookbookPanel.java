/*
 * Builds and drives a Swing panel for browsing and editing one cookbook. It holds a recipe list on
 * the left and, on the right, a recipe toolbar above tabs for the recipe, its ingredients and its
 * nutrition data, with a top toolbar and a shared popup menu. State is shared through
 * currentRecipe, the Cookbook2 model and two view flags. A selection goes through
 * recipeSelectionChanged or selectRecipe to showCurrentRecipe, which fills the views through
 * updateRecipeViews and then calls refreshActions to set every action and the host's menus. The
 * rest covers cookbook tasks: switching, locking, exporting, copying and moving recipes, category
 * edits and uploading a recipe over HTTP.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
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
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Component to display cookbooks with navigation.
 *
 */
public class CookbookPanel extends JPanel implements Refreshable3, Refreshable4,
ImageImporter, SearchCallback {
	/**
	 * Built in createToolBar and placed at the top of the panel; onSelected and onCleared
	 * revalidate it after they hide or show the category controls.
	 */
	private JToolBar toolBar = null;
	/**
	 * Created on the first call of installPopupMenu and bound to every main component, so one menu
	 * serves the list, the tabs and the recipe toolbar.
	 */
	private JPopupMenu popupMenu = null;
	/**
	 * Lists the cookbook's categories, or its sections in section mode. An empty-string entry
	 * counts as no category, both in hasCategorySelected and in the category commands.
	 */
	JComboBox categoryCombo;
	/**
	 * Created only when the user is neither registered nor has purchased the edition; otherwise it
	 * stays null.
	 */
	private JButton buyNowButton;
	
	/**
	 * Every ActionBase field is built in createActions with this panel as its argument. The same
	 * action objects back both the toolbar buttons and the popup items, so a single setEnabled
	 * call in updateActionStates updates both.
	 */
	private ActionBase addIngredientsAction;
	private ActionBase editRecipeAction;
	private ActionBase printRecipeAction;
	private ActionBase deleteRecipeAction;
	
	private ActionBase newRecipeAction;
	private ActionBase shareRecipeAction;
	private ActionBase nutritionAction;
	private ActionBase sendRecipeAction;
	private ActionBase getRecipesAction;
	
	private ActionBase addToMenuAction;
	private ActionBase addToMenuRecipeAction;
	
	private ActionBase editChaptersAction;
	private ActionBase recipeModeAction;
	
	private ActionBase copyRecipeAction;
	private ActionBase moveRecipeAction;
	
	
	private ActionBase printPreviewAction;
	
	private ActionBase addCategoryAction;
	private ActionBase renameCategoryAction;
	
	private ActionBase importFromClipboardAction;
	private ActionBase fullScreenAction;
	
	/**
	 * Left side holds the scrolled recipe list, right side the recipe toolbar plus tabs; the
	 * divider starts at 200 pixels.
	 */
	private JSplitPane splitPane;
	private JTabbedPane tabbedPane = null;
	
	/**
	 * Filtered view over the cookbook; refresh switches it to single selection when the cookbook
	 * reports a maximum selection, otherwise it allows multiple intervals.
	 */
	FilteredItemList recipeList;
	JLabel categoryLabel;
	Cookbook2 cookbook;	
	// start toolbox
	private RecipeToolBar recipeToolBarPanel;
    private RecipeView recipeTab;
    private RecipeTreePane ingredientsTab;
    private RecipeEditorPane chaptersTab;
    private DataTablePane nutritionTab;
    // end toolbox
	
    private ListContext context;
    /**
     * Host panel: its viewport extent gives this panel's size, and it receives menu states, recipe
     * previews and refresh or tree-rebuild calls from here.
     */
    private RecipePanel scrollPane;
    
    /**
     * Null while no recipe is selected. Several commands use it without a null check, such as the
     * single-recipe delete and the upload; refreshActions keeps their actions disabled while it is
     * null.
     */
    protected Recipe currentRecipe = null;
    /**
     * True when the views show nothing at all; set by clearRecipeSelection when no draft is shown
     * and cleared by showCurrentRecipe.
     */
    private boolean recipeListEmpty = true;
    /**
     * True when the recipe tab shows the draft from newRecipeDraft instead of a selected recipe;
     * refreshIfVisible then refreshes only that tab.
     */
    private boolean recipeListSelectedView = false;
    /**
     * Start directory for the cookbook open and export dialogs, replaced by the directory of each
     * confirmed dialog.
     */
    private String lastFilePath = Messages.defaultDirectory;
    /**
     * Built with a null argument; used by importRecipesFromFile and importClipboardText.
     */
    private RecipeImporter2 importer;
	
	/**
	 * Order matters: createActions must run before buildLayout, because the toolbar buttons and
	 * popup items are built from the action fields and would get null actions otherwise.
	 */
	public CookbookPanel(RecipePanel s, ListContext context) {
		super();
		this.scrollPane = s;
		this.context = context;
		importer = new RecipeImporter2(null);
		createActions();
		buildLayout();
	}

	/**
	 * Preferred, minimum and maximum sizes all equal the host viewport's visible extent, so the
	 * panel always fills exactly the visible area and never asks the host to scroll.
	 */
	@Override
	public Dimension getPreferredSize() {
		return scrollPane.getViewport().getExtentSize();
	}

	@Override
	public Dimension getMinimumSize() {
		return scrollPane.getViewport().getExtentSize();
	}

	@Override
	public Dimension getMaximumSize() {
		return scrollPane.getViewport().getExtentSize();
	}
	
	private void buildLayout() {
		this.setLayout(new BorderLayout());
		
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setBorder(null);
		// A resize weight of 0 gives all extra width to the right-hand side, so the recipe list
		// keeps its divider position when the window grows.
		splitPane.setResizeWeight(0.0);
		splitPane.setDividerSize(1);
		add(splitPane, BorderLayout.CENTER);
		
		try {
			// A null or empty cookbookAtStart property opens the default cookbook; any failure
			// while opening the named one falls back to a new default, so cookbook is never null
			// after this block.
			String startName = ShoppingList.getProperty("cookbookAtStart");
			if (startName != null && !startName.equals("")) {
				cookbook = (Cookbook2) Cookbook2.create(context, startName);
			}
			else {
				cookbook = (Cookbook2) Cookbook2.createNew(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			cookbook = (Cookbook2) Cookbook2.createNew(context);
		} 

		// The panel registers with the cookbook as an observer before the list and toolbar are
		// built on the same model.
		cookbook.addObserver(this);
		recipeList = new FilteredItemList(context, cookbook, true, true);
		recipeList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		recipeList.addMouseListener(new DoubleClickHandler(this));
   	    recipeList.addListSelectionListener(new RecipeSelectionListener(this));
		// The host is given the cookbook as a listener, so host events reach the model directly.
		scrollPane.addListener(cookbook);
		recipeList.addListener(this);
		JScrollPane scroller = new JScrollPane(recipeList);
		splitPane.setDividerLocation(200);
		splitPane.setLeftComponent(scroller);
		
		// Must run after the cookbook exists: the toolbar reads its categories and adds refresh
		// listeners to it.
		createToolBar();
	    add(toolBar, BorderLayout.NORTH);
	    tabbedPane = new JTabbedPane();
	    tabbedPane.setBackground(ShoppingList.getBackgroundColor());
	    tabbedPane.setOpaque(true);
	    
	    recipeTab = new RecipeView(true);
	    ingredientsTab = new RecipeTreePane();
	    nutritionTab = new DataTablePane();
	    recipeToolBarPanel = new RecipeToolBar(this);
	    recipeToolBarPanel.addToolBarListener(new OwnerRefreshCallback(this));
	    
	    TextCellEditor textEditor = new TextCellEditor(this, false, false);
	    // The list's own transfer handler is cast to ExportTransferHandler, so the list must
	    // already carry a handler of that type.
	    ExportTransferHandler one = (ExportTransferHandler) recipeList.getTransferHandler();
	    ExportTransferHandler two = new ImageTransferHandler(this);
	    ExportTransferHandler three = textEditor;
	    
	    // One composite handler combines the list's handler, an image handler and the text editor;
	    // the three tabs and the recipe toolbar share it, so a drop anywhere on the right side
	    // goes through the same chain.
	    CompositeTransferHandler t = new CompositeTransferHandler(new ExportTransferHandler[] {one, two, three});
	    recipeTab.setTransferHandler(t);
	    ingredientsTab.setTransferHandler(t);
	    nutritionTab.setTransferHandler(t);		
	    recipeToolBarPanel.setTransferHandler(t);
	    
	    tabbedPane.addTab(Messages.getMessage("recipeTab"), recipeTab);
	    tabbedPane.addTab(Messages.getMessage("ingredientsTab"), ingredientsTab);
	    tabbedPane.addTab(Messages.getMessage("nutritionTab"), nutritionTab);
	    tabbedPane.addChangeListener(new TabChangeListener(this));
	    
	    JPanel rightPanel = new JPanel();
	    rightPanel.setBackground(ShoppingList.getBackgroundColor());
	    rightPanel.setOpaque(true);
	    rightPanel.setLayout(new BorderLayout());
	    rightPanel.add(recipeToolBarPanel, BorderLayout.NORTH);
	    rightPanel.add(tabbedPane, BorderLayout.CENTER);
	    splitPane.setRightComponent(rightPanel);
	    
	    // Runs after every bound component exists, since the binder is given each one.
	    installPopupMenu();
	    // Sets the starting view (draft or empty) and the first action states.
	    clearRecipeSelection();
	}
	
	/**
	 * Acts only when the cookbook is not open. The title index is keyed by the trimmed,
	 * lower-cased localized title, and each key maps to a Vector of recipes; the first whose name
	 * equals the untrimmed title exactly is selected. For a title of " Welcome " the key is
	 * "welcome", but the name must still be " Welcome ". Selecting it in the list leaves the
	 * display to the list's selection listener.
	 */
	public void selectWelcomeRecipe() {
    	if (!cookbook.isOpen()) {
    		Vector welList = (Vector) cookbook.getTitleIndex().get(Messages.getMessage("welcomeRecipeTitle").trim().toLowerCase());
    		if (welList != null) { 
	    		for (int i=0; i < welList.size(); ++i) {
	    			Recipe e = (Recipe) welList.get(i);
	    			if (e.getName().equals(Messages.getMessage("welcomeRecipeTitle"))) {
			    		recipeList.selectItem(e);
	    				break;
	    			}
	    		}
    		}
    	}	
	}
	
	/**
	 * Every action receives this panel; the fields must be set before createToolBar and
	 * createPopupMenu read them.
	 */
	private void createActions() {
		addIngredientsAction = new AddIngredientsAction2(this);
		editRecipeAction = new EditRecipeAction2(this);
	    printRecipeAction = new PrintAction4(this);
		deleteRecipeAction = new DeleteRecipeAction3(this);
		
		newRecipeAction = new NewRecipeAction2(this);			
		shareRecipeAction = new ShareAction(this);
		nutritionAction = new NutritionAction2(this);
		
		sendRecipeAction = new SendAction3(this);	
		getRecipesAction = new GetRecipesAction(this);

	    addToMenuAction = new AddToMenuAction2(this);
		fullScreenAction = new FullScreenAction2(this);
		addToMenuRecipeAction = new AddToMenuRecipeAction(this);
		addCategoryAction = new AddCategoryAction2(this);
		renameCategoryAction = new RenameCategoryAction2(this);
		editChaptersAction = new EditChaptersAction2(this);
		recipeModeAction = new RecipeModeAction(this);
		
		copyRecipeAction = new CopyRecipeAction(this);
		moveRecipeAction = new MoveRecipeAction(this);
		importFromClipboardAction = new ImportClipboardAction(this);

		printPreviewAction = new PrintPreviewAction(this);	
	}
	
    /**
     * Builds the menu only once, then binds it to the split pane, the tabbed pane, the list, the
     * three tabs and the recipe toolbar.
     */
    protected void installPopupMenu() {
        if(popupMenu == null) {
        	createPopupMenu();
        }

        PopupMenuBinder binder = new PopupMenuBinder(popupMenu, this);
        binder.addComponent(splitPane);
        binder.addComponent(tabbedPane);
        binder.addComponent(recipeList);
        binder.addComponent(recipeTab);
        binder.addComponent(ingredientsTab);
        binder.addComponent(recipeToolBarPanel);
        binder.addComponent(nutritionTab);
    }
	 
    /**
     * Items come in four groups split by separators: recipe use, recipe editing, cookbook
     * categories, and mode or chapters. Icons are removed, so the menu shows text only while the
     * toolbar buttons built from the same actions keep theirs.
     */
    private void createPopupMenu() {
        popupMenu = new JPopupMenu();

        JMenuItem menuItem = new JMenuItem(addIngredientsAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);

        menuItem = new JMenuItem(addToMenuRecipeAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);

        menuItem = new JMenuItem(addToMenuAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);
        
        menuItem = new JMenuItem(fullScreenAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);
        
        menuItem = new JMenuItem(printPreviewAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);
        
        menuItem = new JMenuItem(printRecipeAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);
        
        menuItem = new JMenuItem(sendRecipeAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);
        
        menuItem = new JMenuItem(shareRecipeAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);
        
        popupMenu.addSeparator();        
        
        menuItem = new JMenuItem(newRecipeAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);

        menuItem = new JMenuItem(editRecipeAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);
        
        menuItem = new JMenuItem(deleteRecipeAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);

        menuItem = new JMenuItem(copyRecipeAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);  
        
        menuItem = new JMenuItem(importFromClipboardAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);
        
        menuItem = new JMenuItem(moveRecipeAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);  
        
        popupMenu.addSeparator();
        
        menuItem = new JMenuItem(getRecipesAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);

        menuItem = new JMenuItem(addCategoryAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);
        
        menuItem = new JMenuItem(renameCategoryAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);
        
        
      
        popupMenu.addSeparator();   
        
        
        menuItem = new JMenuItem(recipeModeAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);        
        
        menuItem = new JMenuItem(editChaptersAction);
        menuItem.setIcon(null);
        popupMenu.add(menuItem);        
    }
    
	private void createToolBar() {
		 // Four shortcuts are built from the platform menu shortcut modifier plus Shift with the
		 // keys 0, 1, 2 and 5. The masks are distinct bits, so adding them works like OR; on a
		 // platform whose menu key is Ctrl (2), adding Shift (1) gives 3.
		 KeyStroke stroke = 
		 KeyStroke.getKeyStroke(KeyEvent.VK_0, Toolkit.getDefaultToolkit().
				 getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK);
		 // WHEN_IN_FOCUSED_WINDOW fires the binding whenever any component in the window has
		 // focus, not only this panel.
		 getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "traceSync");
		 getActionMap().put("traceSync", new CollapseAction(this));
		 
		 KeyStroke stroke2 = 
		 KeyStroke.getKeyStroke(KeyEvent.VK_1, Toolkit.getDefaultToolkit().
				 getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK);
		 getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke2, "trackSyncComm");
		 getActionMap().put("trackSyncComm", new ExpandAction(this));
		 
		 KeyStroke stroke3 = 
		 KeyStroke.getKeyStroke(KeyEvent.VK_2, Toolkit.getDefaultToolkit().
				 getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK);
		 getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke3, "traceRecordSync");
		 getActionMap().put("traceRecordSync", new SortAction(this));
		 
		 KeyStroke stroke4 = 
		 KeyStroke.getKeyStroke(KeyEvent.VK_5, Toolkit.getDefaultToolkit().
				 getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK);
		 getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke4, "traceIndexing");
		 getActionMap().put("traceIndexing", new ToggleAction2(this));
		
	    toolBar = new JToolBar();
	    toolBar.setFloatable(false);
	    toolBar.setBackground(ShoppingList.getBackgroundColor());
	    // The combo box starts from the cookbook's current category list.
	    categoryCombo = new SizedComboBox(cookbook.getCategories(), 110);
	    categoryCombo.setMaximumRowCount(20);
	    categoryCombo.setBackground(ShoppingList.getBackgroundColor());
	    // The editor gets a white background even though the combo box is set read-only on the
	    // next line.
	    categoryCombo.getEditor().getEditorComponent().setBackground(Color.white);
	    categoryCombo.setEditable(false);
	    categoryCombo.setRenderer(new CategoryCellRenderer2(this));
	    // Three listeners on the cookbook keep the category combo, ingredient data and chapter
	    // state in step with model changes.
	    cookbook.addRefresher(new CategoryComboUpdater(this));
	    cookbook.addListener(new IngredientComboUpdater(this));
	    cookbook.addRefreshListener(new ChapterToggleListener(this));
	    categoryCombo.addActionListener(new MenuListener2(this));
	    // The label is kept in a field so onSelected and onCleared can hide and show it with the
	    // combo box.
	    categoryLabel = new JLabel(Messages.getMessage("recipeCategoryPrompt"));
	    
	    GridBagPanel categoryPanel = new CategoryPanel(this);
	    categoryPanel.setOpaque(false);
	    categoryPanel.addComponent(categoryLabel, 0, 0, 1, 1, 0, 0, 0, 1, 1);
	    categoryPanel.addComponent(categoryCombo, 0, 1, 1, 1, 0, 0, 0, 0, 2);
	    toolBar.add(categoryPanel);
	    
	    // Fixed 20 by 30 separators split the buttons into groups: ingredients and menu, output
	    // and sharing, then recipe creation and editing.
	    toolBar.addSeparator(new Dimension(20, 30));
	    JButton addIngredientsButton = AppUtils.createToolButton(addIngredientsAction, Messages.getMessage("addIngredientsRecipeButtonText"));
	    toolBar.add(addIngredientsButton);
	    JButton addToMenuRecipeButton = AppUtils.createToolButton(addToMenuRecipeAction, Messages.getMessage("addToMenuRecipeButtonText"));
	    toolBar.add(addToMenuRecipeButton);

	    toolBar.addSeparator(new Dimension(20, 30));
	    JButton printRecipeButton = AppUtils.createToolButton(printRecipeAction, Messages.getMessage("printRecipeButtonText"));
	    toolBar.add(printRecipeButton);
	    JButton sendRecipeButton = AppUtils.createToolButton(sendRecipeAction, Messages.getMessage("sendRecipeButtonText"));
	    toolBar.add(sendRecipeButton);
	    JButton showInFullScreenButton = AppUtils.createToolButton(fullScreenAction, Messages.getMessage("fullScreenRecipeItem"));	    
	    toolBar.add(showInFullScreenButton);
	    JButton shareRecipeButton = AppUtils.createToolButton(shareRecipeAction, Messages.getMessage("shareRecipeButtonText"));
	    toolBar.add(shareRecipeButton);

	    toolBar.addSeparator(new Dimension(20, 30));
	    JButton importClipboardButton = AppUtils.createToolButton(importFromClipboardAction, Messages.getMessage("importRecipeFromClipboardButtonText"));
	    toolBar.add(importClipboardButton);	    
	    JButton newRecipeButton = AppUtils.createToolButton(newRecipeAction, Messages.getMessage("newRecipeButtonText"));
	    toolBar.add(newRecipeButton);
	    JButton editRecipeButton = AppUtils.createToolButton(editRecipeAction, Messages.getMessage("editRecipeButtonText"));
	    toolBar.add(editRecipeButton);
	    JButton deleteRecipeButton = AppUtils.createToolButton(deleteRecipeAction, Messages.getMessage("deleteRecipeButtonText"));
	    toolBar.add(deleteRecipeButton);
	    
	    // The extra button group appears only when ShoppingList.isRegistered and
	    // AppEdition.isPurchased are both false.
	    if (!ShoppingList.isRegistered() && !AppEdition.isPurchased()) {
	    	toolBar.addSeparator(new Dimension(20, 30));
		    buyNowButton = AppUtils.createIconButtonWithTooltip(AppUtils.loadIcon("buyNow.png"), Messages.getMessage("buyNowButtonText"), Messages.getMessage("buyNowTip"));
			buyNowButton.addActionListener(new ShowHelpListener(this));
		    toolBar.add(buyNowButton);
	    }
	    
	    // An empty transparent panel is appended after all buttons, at the end of the toolbar.
	    GridBagPanel panel = new GridBagPanel();
	    panel.setOpaque(false);
	    JPanel spacer = new JPanel();
	    spacer.setOpaque(false);
	    panel.addComponent(spacer, 0, 0, 1, 1, 0, 0, 1, 1, 1);
	    toolBar.add(panel);
	}	
	
	/**
	 * Derives a single flag from whether a recipe is current and hands it to updateActionStates.
	 */
	protected void refreshActions() {
	    if (currentRecipe == null) {
	    	updateActionStates(false);
	    }
	    else {
	    	updateActionStates(true);
	    }		
	}

	/**
	 * Works in layers: first each action is set from e or from cookbook state, then later checks
	 * can only turn actions off. Because of that order, moving any of the first setEnabled calls
	 * below the checks would enable actions again in states where they must stay disabled.
	 */
	protected void updateActionStates(boolean e) {
		// Clipboard import depends only on the archived flag and new recipe only on the lock, so
		// both work with no recipe selected.
		importFromClipboardAction.setEnabled(!cookbook.archived);
		newRecipeAction.setEnabled(!cookbook.isLocked());
		
		addIngredientsAction.setEnabled(e);
		addToMenuAction.setEnabled(e);
		fullScreenAction.setEnabled(e);
		shareRecipeAction.setEnabled(e);
	    editRecipeAction.setEnabled(e);
	    printRecipeAction.setEnabled(e);		
	    sendRecipeAction.setEnabled(e);
		copyRecipeAction.setEnabled(e);
		moveRecipeAction.setEnabled(e);

		// Adding a category needs a selected recipe and category mode; renaming needs a non-empty
		// category in the combo box and category mode.
		addCategoryAction.setEnabled(e && !cookbook.isSectionMode());
		renameCategoryAction.setEnabled(hasCategorySelected() && !cookbook.isSectionMode());

		// Mode switching and chapter editing are offered only for an open cookbook, and chapter
		// editing only in section mode.
		recipeModeAction.setEnabled(cookbook.isOpen());
		editChaptersAction.setEnabled(cookbook.isOpen() && cookbook.isSectionMode());
		addToMenuRecipeAction.setEnabled(e);
		nutritionAction.setEnabled(e);
		deleteRecipeAction.setEnabled(e);
		
		if (e) {			
			// A recipe with no file skips this check.
			if (currentRecipe.getFile() != null) {
				try {
					String filename = currentRecipe.getFile().getName();
					// The file name minus its first character and its extension is read as a
					// number. With a name of "x250" plus the extension the number is 250, below
					// 100000, so sharing is disabled. A name that does not parse only prints the
					// stack trace and leaves sharing as it was.
					long timestamp = Long.parseLong(filename.substring(1, filename.length() - RecipeIndex.fileExtension.length()));
					if (timestamp < 100000)
						shareRecipeAction.setEnabled(false);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			// An expired trial turns off viewing, printing, sending, sharing, editing, copying and
			// moving. Delete, add-to-menu-recipe, new recipe and clipboard import keep their
			// earlier state.
			if (currentRecipe.isTrialExpired()) {
				addIngredientsAction.setEnabled(false);
				addToMenuAction.setEnabled(false);
				fullScreenAction.setEnabled(false);
				editRecipeAction.setEnabled(false);
				printRecipeAction.setEnabled(false);
				nutritionAction.setEnabled(false);
				sendRecipeAction.setEnabled(false);
				shareRecipeAction.setEnabled(false);
				
				moveRecipeAction.setEnabled(false);
				copyRecipeAction.setEnabled(false);
			}

			// A locked cookbook also forbids editing, deleting and copying the selected recipe.
			if (cookbook.isLocked()) {
				editRecipeAction.setEnabled(false);
				deleteRecipeAction.setEnabled(false);
				copyRecipeAction.setEnabled(false);
			}
			
			// Nutrition display needs nutrition data on the recipe.
			if (!currentRecipe.hasNutrition()) {
				nutritionAction.setEnabled(false);
			}
		}
		
		// These lock checks sit outside the selection test because category, share and chapter
		// actions also exist with no recipe selected.
		if (cookbook.isLocked()) {
			addCategoryAction.setEnabled(false);
			renameCategoryAction.setEnabled(false);
			shareRecipeAction.setEnabled(false);
			editChaptersAction.setEnabled(false);	
		}
		
		// Moving is turned off whenever the cookbook forbids it, whatever the selection.
		if (!cookbook.canMoveRecipes()) {
			moveRecipeAction.setEnabled(false);
		}
		
		// Passes the same state to the host's menus. The second flag comes from
		// isRecipeTabSelected; with no recipe every recipe-related flag is false, while the
		// category and cookbook flags are still reported.
		if (e) {
		    scrollPane.updateMenus(true, isRecipeTabSelected(), 
		    currentRecipe.hasIngredients(),    
		    hasCategorySelected(),	    
		    currentRecipe.isTrialExpired(),
		    currentRecipe.hasNutrition(),
		    cookbook.isOpen(), 
		    cookbook.isLocked(),
		    cookbook.canMoveRecipes(),
		    cookbook.isSectionMode());
		}
		else {
		    scrollPane.updateMenus(false, false, 
		    false,    
		    hasCategorySelected(),		    
		    false, 
		    false, 
		    cookbook.isOpen(), 
		    cookbook.isLocked(),
		    cookbook.canMoveRecipes(),
		    cookbook.isSectionMode());	
		}
	}
	
	public void clearIngredients() {
		// Ends any cell edit in progress in the ingredients tab.
		ingredientsTab.stopEditing();
	}
	
	public boolean hasCategorySelected() {
		// A null item and an empty-string item both count as no category.
		boolean b = false;
		if (categoryCombo.getSelectedItem() != null && 
				!categoryCombo.getSelectedItem().equals(""))
				b = true;
		return b;
	}
	
	public ListContext getContext() {
		return context;
	}
	
	public void setContext(ListContext context) {
		// The cookbook's owner follows the new context, then currentRecipe is synced with the list
		// exactly as recipeSelectionChanged does.
		this.context = context;
		cookbook.setOwner(context);
		
		if (recipeList.isSelectionEmpty()) 
			clearRecipeSelection();
		else {
			currentRecipe = recipeList.getSelectedItem();
			if (currentRecipe != null)
				showCurrentRecipe();
			else
				clearRecipeSelection();
		}	
	}
	
	/**
	 * Refreshes the host, clears the list selection and the category, shows the empty or draft
	 * view, then hides the category combo and label. The toolbar is revalidated and repainted
	 * because hidden components change its layout.
	 */
	@Override
    public void onSelected() {
		refreshCookbookView();
		scrollPane.rebuildTree();
		// An empty index array clears every selected row.
		recipeList.setSelectedIndices(new int[] {});
		selectCategory("");

		clearRecipeSelection();
		
		// hide the category combo
		this.categoryCombo.setVisible(false);
		this.categoryCombo.setEnabled(false);
		this.categoryLabel.setVisible(false);
		toolBar.revalidate();
		toolBar.repaint();
	}

	/**
	 * Rebuilds the host tree, refreshes, resets the category and shows the category controls
	 * again, undoing what onSelected hid.
	 */
	@Override
	public void onCleared() {
		scrollPane.rebuildTree();
		refreshCookbookView();
		selectCategory("");
		
		// restore the category combo
		this.categoryCombo.setVisible(true);
		this.categoryCombo.setEnabled(true);
		this.categoryLabel.setVisible(true);
		toolBar.revalidate();
		toolBar.repaint();
	}
    
	/**
	 * A recipe not yet saved is first stored through addToShoppingList(true); a saved one is
	 * reloaded with refreshAll. When useSubstitutionsWhenScaled is "true", a scaled copy with the
	 * recipe's note and instructions goes to the recipe and nutrition tabs. The ingredients tab
	 * keeps the original, so edits change the stored recipe. The property must exist, since equals
	 * is called on its value. An IOException reaches the caller.
	 */
	public void updateRecipeViews() throws IOException {
		if (!currentRecipe.isSaved())
			currentRecipe.addToShoppingList(true);
		else
			this.currentRecipe.refreshAll();
		currentRecipe.updateSubRecipes();
		Recipe result = this.currentRecipe;
		if (ShoppingList.getProperty("useSubstitutionsWhenScaled").equals("true")) {
			result = this.currentRecipe.copyScaled(this.currentRecipe.getShoppingList(), false, 0,
					false, (int) this.currentRecipe.getScaledPortions(), this.currentRecipe.getScaleFactor(), true);
			result.setNote(this.currentRecipe.getNote());
			result.setInstructions(this.currentRecipe.getInstructions());
			result.refreshAll();
		}
		
	 	// The recipe toolbar gets the original and, only when a scaled copy was made, the copy;
	 	// otherwise its second argument is null.
	 	recipeToolBarPanel.setRecipe(this.currentRecipe, result == this.currentRecipe 
	 			? null : result);
        recipeTab.setRecipe(result);
	    // Ingredients and nutrition are editable only while the cookbook is not locked.
	    ingredientsTab.setRecipe(this.currentRecipe, !cookbook.isLocked());
	    nutritionTab.setRecipe(result, !cookbook.isLocked());
	}
	
	public Recipe getCurrentRecipe() {
		return this.currentRecipe;
	}
	
	public Recipe [] getSelectedRecipes() {
		// Returns the list's selected items, possibly an empty array.
		return recipeList.getSelectedItems();
	}
	
	/**
	 * In section mode the combo's index picks a section; otherwise the selected item becomes the
	 * one filter tag, an empty string included. The current recipe is then selected again in the
	 * filtered list, or the selection and views are cleared when there is none. Action states are
	 * updated last.
	 */
	public void applyCategoryFilter() {
		if (cookbook.isSectionMode()) {
			cookbook.selectSection(categoryCombo.getSelectedIndex());
		}
		else {
			cookbook.setFilterTags(new String [] {(String) categoryCombo.getSelectedItem()});
		}
		
		if (currentRecipe != null) {
			recipeList.selectItem(currentRecipe);
		}
		else {
			recipeList.clearSelection();
			clearRecipeSelection();
		}
		refreshActions();
	}

	/**
	 * Compares case-insensitively and does not stop at the first hit, so the last match wins: for
	 * items "", "Soup" and "soup", the text "SOUP" selects index 2. With no match the combo keeps
	 * its selection. A single selected row is then scrolled into view.
	 */
	public void selectCategory(String category) {
		ComboBoxModel model = categoryCombo.getModel();
		int size = model.getSize();
		int index = -1;
		for (int i=0; i < size; ++i) {
			Object o = model.getElementAt(i);
			if (o.toString().equalsIgnoreCase(category))
				index = i;
		}
		
		if (index != -1) {
			categoryCombo.setSelectedIndex(index);		
		}
		
		if (recipeList.getSelectedIndices().length == 1)
			recipeList.ensureIndexIsVisible(recipeList.getSelectedIndex());
	}

	/**
	 * Does nothing when the views are empty. With a draft shown only the recipe tab is refreshed;
	 * otherwise the recipe toolbar and all three tabs are.
	 */
	public void refreshIfVisible() {
		if (!recipeListEmpty) {
			if (!recipeListSelectedView) {
				recipeToolBarPanel.refresh();
				recipeTab.refresh();
    			ingredientsTab.refresh();
    			nutritionTab.refresh();
			}
			else {
				recipeTab.refresh();
			}
		}			
	}	

	public void copyRecipeToClipboard() {
	    // The list's handler is cast to RecipeTransferHandler, so a handler of another type would
	    // fail the cast; only null is skipped.
	    RecipeTransferHandler t = (RecipeTransferHandler) recipeList.getTransferHandler();
	    
	    if (t != null) {
	    	t.exportToClipboard(recipeList, Toolkit.getDefaultToolkit().getSystemClipboard(), javax.swing.TransferHandler.COPY);
	    }
	}
	
	public void addIngredientsToMenu() {	
		// Editing is stopped first so a pending cell edit is committed before the checked items
		// are read.
		ingredientsTab.stopEditing();
		
		// warn: no ingredient required
		if (!currentRecipe.hasCheckedItems()) {
		    JOptionPane.showMessageDialog(this, 
		    Messages.getMessage("recipeNoItemCheckedWarning"));
		}
		else {
			// Marks the ingredients as checked, refreshes the host's shopping list, then shows a
			// confirmation for 5000 ms.
			ingredientsTab.setChecked(true);
			scrollPane.refreshShoppingList();
			ShoppingList.showTimedMessage(Messages.getMessage("ingredientsAddedWarning"), 5000);
		}
	}
	
	public void printSelectedRecipes() {
		// With zero or one selected row only currentRecipe is printed, so the current recipe
		// stands in for a single selection.
		Recipe [] recipeList = getSelectedRecipes();
		if (recipeList.length <= 1) {
			recipeList = new Recipe [] {currentRecipe};
		}
		DocumentExporter.printRecipesWithOptions(recipeList, true);
	}
	
	public void showRecipeInfo() {
		// A new dialog is built for the current recipe on each call; the instance is not kept.
		new NutritionDialog2(currentRecipe, 
				Messages.getLocale());
	}
	
	public void showRecipeOnScreen() {
		DocumentExporter.showRecipeWindow(currentRecipe);
	}
	
	public void showRecipeInNewWindow() {
		// Each call opens a new frame.
		JFrame frame = new JFrame();
		DocumentExporter.showRecipeFrame(frame, currentRecipe);
	}

	public void previewRecipePrint() {
		// The host shows the current recipe with the cookbook's categories and the value of
		// isRecipeTabSelected.
		scrollPane.showRecipe(currentRecipe, 
				cookbook.getCategories(), isRecipeTabSelected(), false);
	}
	
	public void openRecipeLinksInBrowser() {
		// The writers collect the response and error output of the browser call.
		StringWriter response = new StringWriter();
		StringWriter error = new StringWriter();

		String url = ShoppingList.getProperty("recipeLinksURL");
		// An error dialog appears only if opening fails and text was written to the error writer;
		// a failure with no error text is silent.
		if (!AppUtils.openUrl(url, response, error)) {
			if (!error.toString().equals("")) {
				System.err.println("Get recipes: error opening browser");
				System.err.println(error.toString());
				JOptionPane.showMessageDialog(null, 
						Messages.getMessage("errorOpeningBrowserMss"));			
			}
		}
	}
	
	/**
	 * The list creates and selects the next item, which becomes current. With
	 * useRecipeEditorWizard set to "true" the wizard runs first, and any of its exceptions is only
	 * printed, so the recipe is still shown. The views are filled, the host shows the recipe and
	 * the recipe tab is selected. An IOException shows a warning and RecipeLimitException shows
	 * the limit dialog.
	 */
	public void newRecipe() {
		try {
			currentRecipe = recipeList.selectNextItem();
			if (ShoppingList.getProperty("useRecipeEditorWizard").equals("true")) {
				try {
					RecipeWizardDialog wizardDialog = new RecipeWizardDialog(currentRecipe, 
						currentRecipe.getLocale());
					wizardDialog.show();
					// The dialog is disposed once show returns.
					wizardDialog.dispose();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}		
			}
			updateRecipeViews();
			scrollPane.showRecipe(currentRecipe, cookbook.getCategories(), false, true);
			tabbedPane.setSelectedIndex(0);
			refreshActions();
		} catch (IOException ex) {
			ex.printStackTrace();
		    JOptionPane.showMessageDialog(this, 
		    Messages.getMessage("newRecipeFailedWarning"));
		}
		catch (RecipeLimitException ex) {	
			DialogHelper.showNotYetDialog(Messages.getMessage("maxUnregisteredRecNbReachedWarning"));
		}
	}
	
	public void importRecipeFromClipboard() {	
		// A null result from the prompt means the user gave up, and nothing is imported.
		Recipe recipe = DocumentExporter.promptScaledRecipe(this, currentRecipe, true);
		if (recipe == null)
			return;
	
	    // The data source is set before refreshAll so the recipe is refreshed against this
	    // cookbook.
	    recipe.setDataSource(cookbook);
	    recipe.refreshAll();
	    
		try {
			// addRecipes takes a Vector, so the single recipe is wrapped in one before it is added
			// and selected on the recipe tab.
			Vector recipes = new Vector();
			recipes.add(recipe);
			cookbook.addRecipes(recipes);
			
		    selectRecipe(recipe, false);
		}
		catch (IOException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, 
			Messages.getMessage("newRecipeFailedWarning"));
		}
		catch (RecipeLimitException ex) {	
			DialogHelper.showNotYetDialog(Messages.getMessage("maxUnregisteredRecNbReachedWarning"));   
		}		
	}
	
	public void deleteRecipes() {
		// With more than one selected row the whole selection is deleted; otherwise currentRecipe
		// alone is. When a category is selected an extra message is inserted into the
		// confirmation. After a successful delete the views are cleared and the filter applied
		// again; a false result shows a warning.
		Recipe [] recipeList = this.recipeList.getSelectedItems();
		if (recipeList.length > 1) {
			String message = "";
			if (!(categoryCombo.getSelectedItem() == null || 
					categoryCombo.getSelectedItem().equals("")))
					message = Messages.getMessage("deleteRecipesFromAllCategoriesWarning");
			// Only an explicit Yes deletes; No or closing the dialog leaves the recipes untouched.
			if (JOptionPane.showConfirmDialog(this,  
					Messages.getMessage("confirmDeleteSelectedRecipesMss1") + 
					message + Messages.getMessage("confirmDeleteSelectedRecipesMss2"),
					"", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {			
				if (getCookbookModel().deleteRecipes(recipeList)) {
					clearRecipeSelection();
					applyCategoryFilter();
				}
				else {
				    JOptionPane.showMessageDialog(this, 
				    Messages.getMessage("deleteSelectedRecipesFailedWarning"));
				}
			}
		}
		else {
			// The single-recipe branch names currentRecipe in the prompt and also runs when no row
			// is selected.
			String message = "";
			if (!(categoryCombo.getSelectedItem() == null || 
					categoryCombo.getSelectedItem().equals("")))
				message = Messages.getMessage("deleteRecipeFromAllCategoriesWarning");
			
			if (JOptionPane.showConfirmDialog(this,  
					Messages.getMessage("confirmDeleteRecipeMss1") + currentRecipe.getName() + Messages.getMessage("confirmDeleteRecipeMss2") +  
					message + Messages.getMessage("confirmDeleteRecipeMss3"),
					"", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {			
				if (getCookbookModel().deleteRecipe(currentRecipe)) {
					clearRecipeSelection();
					applyCategoryFilter(); 
				}
				else {
				    JOptionPane.showMessageDialog(this, 
				    Messages.getMessage("deleteRecipeFailedWarning"));
				}
			}
		}	
	}
	
	public void resetCookbookIndex() {
		// After the index is reset the mode follows the same rule as refresh: mode 1 when the
		// cookbook has sections that contain every recipe, otherwise mode 0. The views are then
		// cleared and the filter applied again.
		int option =  JOptionPane.showConfirmDialog(null, 
				Messages.getMessage("confirmResetCurrentCookbookIndexMss"), null, JOptionPane.YES_NO_OPTION);
		if (option == JOptionPane.YES_OPTION) {
			getCookbookModel().resetIndex();
			// reset mode
			if (cookbook.getSectionCount() > 0 && cookbook.containsAllRecipes())
				cookbook.setMode(1);
			else {
				cookbook.setMode(0);		
			}
			
			clearRecipeSelection();
			applyCategoryFilter();
	    }
	}

	public void searchRecipes() {
		ListContext context = this.context;
		// The cookbook's path is passed to the shared search panel instance with an empty third
		// argument.
		String cookbookName = Cookbook2.getCookbookPath(cookbook.getName3());
		
		CookbookSelectionPanel recipeSearchPanel = 
			CookbookSelectionPanel.getInstance(context, cookbookName, "");
		// With the two custom buttons, choosing the first, Search, returns YES_OPTION (0); Cancel
		// or closing returns something else and nothing happens.
		if (JOptionPane.showOptionDialog(this, 
				recipeSearchPanel,
				Messages.getMessage("recipeSearchTitle"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.PLAIN_MESSAGE,
				null, 
				new String [] {Messages.getMessage("searchButton"),
					Messages.getMessage("cancelButton")}, Messages.getMessage("searchButton"))
					== JOptionPane.YES_OPTION) { //Search button
			// The global recipe index is reset, the list starts filtering, and the panel's
			// selection is queued as a task before the host refreshes.
			ShoppingList.getRecipeIndex().reset();	
			recipeList.startFiltering();
		
			ShoppingList.getRecipeIndex().addTask(recipeSearchPanel.buildSelection(), 1);
			refreshCookbookView();
		}   					
	}
	
	public void setSelectionEnabled(boolean b) {
		// True starts filtering in the list, false stops it.
		if (b)
			recipeList.startFiltering();
		else
			recipeList.stopFiltering();
	}
	
	public boolean hasSelection() {
		// Returns whether the list is filtering; clearRecipeSelection shows a draft only when this
		// is false.
		return recipeList.isFiltering();
	}
	
	public boolean hasFilteredModel() {
		return recipeList.hasFilteredModel();
	}

	/**
	 * Without a DBcontId property the account setup dialog runs first, and the upload goes on only
	 * if a DBcontId exists afterwards. The server is asked whether terms were accepted, and an
	 * answer of "NO" shows the terms for acceptance. The recipe is then exported to XML and posted
	 * with the upload dialog's choices. Any exception shows the connection-failed message.
	 * afterAction runs only when the method reaches its end, not after an early return.
	 */
	public void uploadRecipeToDB() {
		try {
				if (ShoppingList.getProperty("DBcontId") == null) // without DB account
				{
					new AccountSetupDialog(true, false);
				}
				if (ShoppingList.getProperty("DBcontId") != null) { // has an account
					String email = ShoppingList.getProperty("DBemail");
					String pss = ShoppingList.getProperty("DBpassword");

					// test that the Database contract has been correctly accepted on the server
					String requestString = "email=" + URLEncoder.encode(email, "UTF-8")
						+ "&pss=" + URLEncoder.encode(pss, "UTF-8");

					// The URL-encoded email and password string is reused in the terms check, the
					// accept request and the upload.
					HttpClient cl = new HttpClient();
					String response = cl.fetchWithData(ServerUrls.getAccessUrl(),
							"action=" + URLEncoder.encode("isTermsAccepted", "UTF-8") + "&"
							+ requestString + "&messageLocale=" + Messages.getMessage("locale")
							+ "&editionLetter=" + URLEncoder.encode(AppEdition.getEditionLetter(), "UTF-8"));

					// The server answers with a keyword: FAILED shows the response body if it has
					// one, INCORRECT clears the stored login, SQL_ERROR shows a database warning;
					// each of these ends the method here.
					if ("FAILED".equals(response)) // connection failed
					{
						cl.showBodyIfNotEmpty();
						return;
					}
					else if ("INCORRECT".equals(response)) { // invalid email/pss combination
						ShoppingList.clearLoginInfo();
						JOptionPane.showMessageDialog(this, Messages.getMessage("incorrectLoginInfoWarning"));
						return;
					}
					else if ("SQL_ERROR".equals(response)) {
						JOptionPane.showMessageDialog(this, Messages.getMessage("SQLErrorWarning"));
						return;
					}
					else if ("NO".equals(response)) { // Database terms not accepted
						// The terms text is fetched and shown in an HTML label 400 pixels wide, in
						// a scroll pane with no horizontal and an always-visible vertical bar.
						JScrollPane termsScrollPane = new JScrollPane(new JLabel("<HTML><DIV style=\"width:400px\">" + cl.fetch(ServerUrls.resolve("http://www.cookbook-service.example/DBTerms.txt"))));
						termsScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
						termsScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
						int result = JOptionPane.showOptionDialog(this, termsScrollPane, Messages.getMessage("messageFromServerTitle"), 
							JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String [] {Messages.getMessage("IAgreeOption")
							, Messages.getMessage("IDisagreeOption"), Messages.getMessage("cancelOption") }, Messages.getMessage("IAgreeOption"));

						// The options are indexed in order: 0 is agree, 1 is disagree, and 2
						// (cancel) or a closed dialog end the method silently.
						if (result == 0) // I agree
						{
							String accept = cl.fetchWithData(ServerUrls.getAccessUrl(),
									"action=" + URLEncoder.encode("acceptTerms", "UTF-8") + "&"
									+ requestString + "&messageLocale=" + Messages.getMessage("locale")
									+ "&editionLetter=" + URLEncoder.encode(AppEdition.getEditionLetter(), "UTF-8"));
							if ("FAILED".equals(accept))
							{
								cl.showBodyIfNotEmpty();
								return;
							}
							else if ("INCORRECT".equals(accept))
							{
								ShoppingList.clearLoginInfo();
								JOptionPane.showMessageDialog(this, Messages.getMessage("incorrectLoginInfoWarning"));
							}
							if ("SQL_ERROR".equals(accept))
							{
								JOptionPane.showMessageDialog(this, Messages.getMessage("SQLErrorWarning"));
								return;
							}
						}
						else if (result == 1) {
							JOptionPane.showMessageDialog(this, Messages.getMessage("mustAcceptDBTermsMss"));
							return;
						}
						else // cancelled or closed
							return;
					}
					
					// An unsaved recipe is stored first, as in updateRecipeViews, so the upload
					// works on a saved recipe.
					if (!currentRecipe.isSaved())
						currentRecipe.addToShoppingList(true);
					RecipeUploadDialog rud = new RecipeUploadDialog(currentRecipe, cookbook.isOpen());
					int confirmation = JOptionPane.showConfirmDialog(this, rud, currentRecipe.getName(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
					if (confirmation == JOptionPane.OK_OPTION) {
						Recipe [] exportedRecipes = new Recipe [] {currentRecipe};
						// The recipe's categories are swapped for the description typed in the
						// upload dialog only for the export, then put back right after the XML is
						// written.
						String old = currentRecipe.getCategories();
						currentRecipe.setCategories(rud.getDescription());
						StringWriter writer = new StringWriter();
						
						// export recipe
						XmlHeader export = new XmlHeader(writer, exportedRecipes, 
								cookbook.getTitle(), false, rud.isYesImageSelected(), true, 1);
						// The XML is written into the StringWriter, and its text becomes the
						// recipe parameter of the request.
						export.write();
						String recipe = writer.toString();
						currentRecipe.setCategories(old); 
						
						// The isUpdate parameter follows the dialog's update choice and is false
						// by default.
						String isUpdate = "&isUpdate=false";
						if (rud.isUpdateSelected())
							isUpdate = "&isUpdate=true";
						String request = requestString + "&recipe=" + URLEncoder.encode(recipe, "UTF-8") + "&" 
							+ rud.selectedCategoryParams() + isUpdate;

						// registered user
						if (ShoppingList.isRegistered())
							request += "&regNum=" + URLEncoder.encode(ShoppingList.getProperty("rNum"), "UTF-8");
						// The registration number is sent only for registered users, then the
						// locale and edition letter are added to every upload.
						request += "&messageLocale=" + Messages.getMessage("locale");
						request += "&editionLetter=" + URLEncoder.encode(AppEdition.getEditionLetter(), "UTF-8");

						response = cl.fetchWithData(ServerUrls.getAccessUrl(),
								"action=" + URLEncoder.encode("uploadRecipe", "UTF-8") + "&" + request);

						if ("FAILED".equals(response)) { // connection failed
							cl.showBodyIfNotEmpty();
							return;
						}
						else if ("INCORRECT".equals(response)) { // incorrect email/pss combination
							ShoppingList.clearLoginInfo();
							JOptionPane.showMessageDialog(this, Messages.getMessage("incorrectLoginInfoWarning"));
						} 
						else if ("SQL_ERROR".equals(response)) {
							JOptionPane.showMessageDialog(this, Messages.getMessage("SQLErrorWarning"));
							return;
						}
						else if ("ERROR".equals(response)) { // Invalid data
							JOptionPane.showMessageDialog(this, Messages.getMessage("uploadRecipeErrorWarning") + cl.getBody());
							return;
						}
						else if (response.equals("SUCCESSFUL")) {
							String responseMessage = cl.getBody();
							BufferedReader r = new BufferedReader(new StringReader(responseMessage));
							String recipeId = r.readLine();
							String confirmationMss = r.readLine();
							r.close();

							currentRecipe.setOrder(recipeId);
							currentRecipe.save();
							JOptionPane.showMessageDialog(this,  Messages.getMessage("recipeUploadSuccessfulMss1") + confirmationMss + Messages.getMessage("recipeUploadSuccessfulMss2"));	
						}
					}
				}
		} catch (Exception e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(this,Messages.getMessage("internetConnectionFailedMss")); 
		}

		afterAction();		
	}
	

	public void exportSelectedRecipes() {
		// Same rule as printing: with zero or one selected row only currentRecipe is emailed,
		// under the cookbook's title.
		Recipe [] recipeList = getSelectedRecipes();
		if (recipeList.length <= 1) {
			recipeList = new Recipe [] {currentRecipe};
		}
		DocumentExporter.emailRecipesWithChoice(recipeList, getCookbookModel().getTitle(), true);
	}

	public void removeCategory() {
		// The selected item is cast to String; an empty category is ignored.
		String cat = (String) categoryCombo.getSelectedItem();
		if (!cat.equals("")) {
		    try {
		    	// A plain showConfirmDialog has Yes, No and Cancel, and only Yes removes the
		    	// category.
		    	if (JOptionPane.showConfirmDialog(this, Messages.getMessage("removeCategoryConfirmMss1") + cat + Messages.getMessage("removeCategoryConfirmMss2")) 
		    			== JOptionPane.YES_OPTION) {
		    		getCookbookModel().removeCategory(cat);
		    		selectCategory("");
		    		refreshCurrentRecipe();
		    	}
		    }
		    catch (IOException ex) {
		    	// On an I/O error the index is restored, a warning is shown, the index is reset
		    	// and the list selection cleared.
		    	getCookbookModel().restoreIndex();
		        JOptionPane.showMessageDialog(this, 
		        Messages.getMessage("renameCategoryFailedWarning"));
		        getCookbookModel().resetIndex();
		        recipeList.clearSelection();
		    }
		}
	}
	
	/**
	 * Cancelling the input dialog (null) does nothing. Blank input means removal and asks for
	 * confirmation first. Any other text renames the category and selects it by its new name,
	 * case-insensitively.
	 */
	public void renameCategory() {
		String cat = (String) categoryCombo.getSelectedItem();
		if (!cat.equals("")) {
		    String newCategory = JOptionPane.showInputDialog(this, 
		    Messages.getMessage("renameCategoryPrompt1") + cat + Messages.getMessage("renameCategoryPrompt2"));
		    if (newCategory != null) {
			    try {
			    	if (newCategory.trim().equals("")) { // remove category
				    	if (JOptionPane.showConfirmDialog(this, Messages.getMessage("removeCategoryConfirmMss1") + cat + Messages.getMessage("removeCategoryConfirmMss2")) 
				    			== JOptionPane.YES_OPTION) {
				    		getCookbookModel().removeCategory(cat);
				    		selectCategory("");
				    		refreshCurrentRecipe();
				    	}		    		
			    	}
			    	else {
			    		getCookbookModel().renameCategory(cat, newCategory);
				    	selectCategory(newCategory);
				    	refreshCurrentRecipe();
			    	}
			    }
			    catch (IOException ex) {
			    	getCookbookModel().restoreIndex();
			        JOptionPane.showMessageDialog(this, 
			        Messages.getMessage("renameCategoryFailedWarning"));
			        getCookbookModel().resetIndex();
			        recipeList.clearSelection();
			    }
		    }
		}
	}

	public void addCategory() {
		// Exactly one selected row is replaced by currentRecipe; with no selection the empty array
		// goes to addCategory.
		Recipe [] exportedRecipes = getSelectedRecipes();
		if (exportedRecipes.length == 1) {
			exportedRecipes = new Recipe [] {currentRecipe};
		}
	    String categoryName = JOptionPane.showInputDialog(this, 
	    Messages.getMessage("addCategoryPrompt"));
	    if (categoryName != null) {
		    try {
		    	// A blank name only shows an error message, and nothing is added.
		    	if (categoryName.trim().equals("")) {
		    		AppUtils.showMessage(Messages.getMessage("addEmptyCategoryNameErrorMss"));
		    	}
		    	else if (JOptionPane.showConfirmDialog(this, Messages.getMessage("addCategoryConfirmMss1") + categoryName + Messages.getMessage("addCategoryConfirmMss2")) == JOptionPane.YES_OPTION) {
		    		getCookbookModel().addCategory(exportedRecipes, categoryName);
			    	refreshCurrentRecipe();
		    	}
		    }
		    catch (IOException ex) {
		    	getCookbookModel().restoreIndex();
		        JOptionPane.showMessageDialog(this, 
		        Messages.getMessage("addCategoryFailedWarning"));
		        getCookbookModel().resetIndex();
		        recipeList.clearSelection();
		    }
	    }
	}

	/**
	 * Hook run at the end of uploadRecipeToDB, manageAccount and showLogin; a subclass overrides
	 * it to react after these account actions.
	 */
	protected void afterAction() {
		// does nothing but can be overriden
	}
	
	public void manageAccount() {
		// A stored account that is not marked random opens the login update dialog; no account
		// opens account setup; a random account opens account creation.
		if (!"true".equals(ShoppingList.getProperty("isRandomDBAccount")) && ShoppingList.getProperty("DBcontId") != null)
			new UpdateLoginDialog();
		else if (ShoppingList.getProperty("DBcontId") == null)
			new AccountSetupDialog(false, false);
		else
			new CreateAccountDialog();
		afterAction();
	}
	
	public void showLogin() {
		new LoginDialog();	 
		afterAction();
	}
	
	public void refreshCookbookView() {
	  	// Hands the refresh to the host panel.
	  	scrollPane.refresh();
	}
	
	// LOCK MANAGEMENT
//////////////////////////////////////////////////////////////////////////////	
	public String getCookbookName() {
		// switchCookbook treats an empty name as the default cookbook.
		return cookbook.getName3();
	}
	
	/**
	 * Loops until the panel reports valid input or the user cancels or closes the dialog. The same
	 * panel is shown each time, so earlier entries remain between attempts. Returns null when
	 * cancelled, otherwise the panel holding the password and hint.
	 */
	private CookbookPasswordPanel promptCookbookPassword(String title) {
		int option = 0;
		int input = JOptionPane.OK_OPTION;
		CookbookPasswordPanel passwordPanel = new CookbookPasswordPanel();
		while (option == 0 && input == JOptionPane.OK_OPTION) {
			input = JOptionPane.showConfirmDialog(null, passwordPanel, title, JOptionPane.OK_CANCEL_OPTION);
			if (input == JOptionPane.OK_OPTION) {
				if (passwordPanel.isInputValid())
					option = 1;
				else
					JOptionPane.showMessageDialog(null, Messages.getMessage("cookbookPasswordInputIncorrectMss"));
			}
		}

		if (option == 0)
			return null;
		else
			return passwordPanel;
	}
	
	public void lockCookbook() {		
		if (JOptionPane.showConfirmDialog(null, new JLabel("<HTML><DIV style=\"width:400px\">" + Messages.getMessage("lockCookbookConfirmMss"))
			, "", JOptionPane.OK_CANCEL_OPTION)
			== JOptionPane.OK_OPTION) {
				
			// If the cookbook is not fully indexed a warning appears, and only an explicit
			// CANCEL_OPTION stops the lock.
			if (!ShoppingList.getRecipeIndex().isFullyIndexed(cookbook.getName3())) {
				if (JOptionPane.showConfirmDialog(this, Messages.getMessage("cookbookNotFullyIndexedWarning"),
						null, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION)
					return;
			}
			
			CookbookPasswordPanel passwordPanel = promptCookbookPassword(Messages.getMessage("lockCookbookTitle1") + cookbook.getTitle() +
					Messages.getMessage("lockCookbookTitle2"));
			if (passwordPanel != null) {
				try {
					// The cookbook is locked with the password and hint read from the panel; any
					// failure is reported with an error dialog.
					cookbook.lock(passwordPanel.getPassword(), passwordPanel.getPasswordHint());
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, Messages.getMessage("errorLockingCookbookMss"));
				}	
			}
		}
	}
	
	/**
	 * The default file name is the cookbook name, or the localized default item for the unnamed
	 * cookbook, with ".scb" added. A locked cookbook is exported with a hash of the entered
	 * password, or -1 when it has no password lock; a false result means a wrong password. An
	 * unlocked cookbook asks for a new password and hint and exports with them.
	 */
	public void exportCookbookEncrypted() {
		// warn if not indexed
		if (!ShoppingList.getRecipeIndex().isFullyIndexed(cookbook.getName3())) {
			if (JOptionPane.showConfirmDialog(this, Messages.getMessage("cookbookNotFullyIndexedWarning"),
					null, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION)
				return;
		}
		
		String defaultFileName = cookbook.getName3().equals("") ? Messages.getMessage("defaultCookbookItem")
				: cookbook.getName3();
		defaultFileName += ".scb";
		// A new Frame is made as the owner of each file dialog.
		FileDialogHelper fd = new FileDialogHelper(new Frame(), "", 
				lastFilePath, defaultFileName, ".scb");
		// Cancelling the save dialog returns before lastFilePath changes.
		if (!fd.showSaveDialog())
			return;
		lastFilePath = fd.getDirectory();
		
		try {
			if (cookbook.isLocked()) {
				int passwordHash = -1; 
				if (cookbook.hasLock()) {
					String pss = JOptionPane.showInputDialog(null, Messages.getMessage("cookbookPasswordPrompt"));
					if (pss == null)
						return;
					passwordHash = AppUtils.hashPassword(pss);
				}
				if (!cookbook.exportZip(passwordHash, fd.getFileObject(), false, false))
					JOptionPane.showMessageDialog(null, Messages.getMessage("wrongPasswordCookbookMss"));
			}
			else {
				CookbookPasswordPanel passwordPanel = promptCookbookPassword(Messages.getMessage("exportCookbookTitle1")
						+ cookbook.getTitle() + Messages.getMessage("exportCookbookTitle2"));
				if (passwordPanel != null) {
					if (!cookbook.exportWithNewPassword(-1, fd.getFileObject(), 
							passwordPanel.getPassword(), passwordPanel.getPasswordHint(), false, false))
						JOptionPane.showMessageDialog(null, Messages.getMessage("wrongPasswordCookbookMss"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, Messages.getMessage("errorSavingCookbookMss"));
		}
	}	
	
	/**
	 * Writes the cookbook to a ".sxb" file through exportXml, with no index check. A locked
	 * cookbook needs the password hash as in the encrypted export; an unlocked one passes -1.
	 */
	public void exportCookbookPlain() {	
		String defaultFileName = cookbook.getName3().equals("") ? Messages.getMessage("defaultCookbookItem")
				: cookbook.getName3();
		defaultFileName += ".sxb";
		FileDialogHelper fd = new FileDialogHelper(new Frame(), "", 
				lastFilePath, defaultFileName, ".sxb");
		if (!fd.showSaveDialog())
			return;
		lastFilePath = fd.getDirectory();		
		
		try {
			if (cookbook.isLocked()) {
				int passwordHash = -1; 
				if (cookbook.hasLock()) {
					String pss = JOptionPane.showInputDialog(null, Messages.getMessage("cookbookPasswordPrompt"));
					if (pss == null)
						return;
					passwordHash = AppUtils.hashPassword(pss);
				}
				if (!cookbook.exportXml(passwordHash, fd.getFileObject(), false))
					JOptionPane.showMessageDialog(null, Messages.getMessage("wrongPasswordCookbookMss"));
			}
			else {
				if (!cookbook.exportXml(-1, fd.getFileObject(), false))
					JOptionPane.showMessageDialog(null, Messages.getMessage("wrongPasswordCookbookMss"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, Messages.getMessage("errorSavingCookbookMss"));
		}
	}	
	
	/**
	 * With no password lock the hash stays -1; otherwise a cancelled prompt aborts and the entered
	 * text is hashed. A false result means a wrong password, and an exception shows the unlock
	 * error.
	 */
	public void unlockCookbook() {
					int passwordHash = -1; 
					if (cookbook.hasLock()) {
						String pss = JOptionPane.showInputDialog(null, Messages.getMessage("cookbookPasswordPrompt"));
						if (pss == null)
							return;
						passwordHash = AppUtils.hashPassword(pss);
					}
					try {
						if (!cookbook.unlockCookbook(passwordHash))
							JOptionPane.showMessageDialog(null, Messages.getMessage("wrongPasswordCookbookMss"));
					} catch (Exception e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(null, Messages.getMessage("errorUnlockingCookbookMss"));
					}
	}
	
	public void showCookbookInfo() {
		GridBagPanel panel = new GridBagPanel();
		// The description is shown read-only in a 10-row, 50-column area that wraps at word
		// boundaries.
		JTextArea area = new JTextArea(cookbook.getDescription(), 
				10, 50);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		JScrollPane scroller = new JScrollPane(area);
		panel.addComponent(scroller, 0, 0, 1, 1, 5, 5, 1, 1, 1);
		
		JOptionPane.showMessageDialog(null, 
				panel, 
				Messages.getMessage("cookbookInformationTitle"),  
				JOptionPane.PLAIN_MESSAGE, null);		
	}

	/**
	 * The info panel starts from the cookbook's current image. After OK, an image larger than
	 * maximumImageWidth or maximumImageHeight is shrunk by the smaller of the two ratios to keep
	 * its aspect. Comment, author and image are then saved with setMetadata. Cancelling saves
	 * nothing.
	 */
	public void editCookbookInfo() {
		CookbookInfoPanel panel = 
			new CookbookInfoPanel(this, cookbook.getImage());

		if (JOptionPane.showConfirmDialog(null, panel, null, JOptionPane.OK_CANCEL_OPTION)
				== JOptionPane.OK_OPTION) {
		    try {
		    	BufferedImage image = panel.getImage();
		    	
				if (image != null) {
				    int maximumImageWidth = Integer.parseInt(ShoppingList.getProperty("maximumImageWidth"));
				    int maximumImageHeight = Integer.parseInt(ShoppingList.getProperty("maximumImageHeight"));
				    // image too big: scale down
				    if (image.getWidth() > maximumImageWidth || image.getHeight() > maximumImageHeight) {
			        	// With limits of 800 by 600, a 1600 by 900 image gives min(0.5, 0.667) =
			        	// 0.5 and becomes 800 by 450 after flooring.
			        	double scale = Math.min(((double)maximumImageWidth / (double)image.getWidth()),
                            ((double)maximumImageHeight / (double)image.getHeight()));
			        	AffineTransform af = AffineTransform.getScaleInstance(scale, scale);
			        	RenderingHints hints = new RenderingHints(RenderingHints.KEY_RENDERING,
	                            RenderingHints.VALUE_RENDER_QUALITY);
			        
			        	AffineTransformOp op = new AffineTransformOp(af, hints);
			        	int newWidth = (int) Math.floor(image.getWidth() * scale);
			        	int newHeight = (int) Math.floor(image.getHeight() * scale);
			        	// BufferedImage cannot be built with TYPE_CUSTOM, so such images are drawn
			        	// into a three-byte BGR image; others keep their type.
			        	BufferedImage scaledImage = new BufferedImage(newWidth, newHeight, image.getType() == BufferedImage.TYPE_CUSTOM ? 
			        			BufferedImage.TYPE_3BYTE_BGR : 
			        				image.getType()); // force BGR color model
			        	
			        	scaledImage = op.filter(image, scaledImage);		        		
			        	// The source image is flushed once the scaled copy exists.
			        	image.flush(); // clean it to free memory
			        	image = scaledImage;
				    }
				}
				
				cookbook.setMetadata(panel.getComment(), panel.getAuthor(), image);
		    }
		    catch (IOException ex) {
		        AppUtils.showMessage(Messages.getMessage("errorSavingCookbookInfoMss"));
		    }
		}
		
		// When the views show nothing or the draft, clearRecipeSelection builds them again; a
		// displayed recipe is left as it is.
		if (recipeListEmpty || recipeListSelectedView)
			clearRecipeSelection();
	}
	
	public boolean createCookbook() {
		// Cancelling the name prompt returns false. After createCookbook succeeds the result is
		// true, whatever switchCookbook returns; a failure shows an error and gives false.
		String cookbookName = JOptionPane.showInputDialog(null, 
				Messages.getMessage("inputCookbookNamePrompt"));
		if (cookbookName != null) {
        	try {
        		switchCookbook(cookbook.createCookbook(cookbookName));
        		return true;
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, 
						Messages.getMessage("errorCreatingCookbookMss"));
			}
		}
		return false;
	}
	
	public void deleteCookbook() {
		// Filtering is stopped first, and the prompt differs for a linked cookbook and a real one.
		recipeList.stopFiltering();
		String message = "";
		if (cookbook.isLinked())
			message = Messages.getMessage("confirmationDeleteAliasMss1") + cookbook.getTitle() + Messages.getMessage("confirmationDeleteAliasMss2");
		else
			message = Messages.getMessage("confirmationDeleteCookbookMss1") + cookbook.getTitle() + Messages.getMessage("confirmationDeleteCookbookMss2");
		
		if (AppUtils.showYesNo(null, message)) {
			// The path is read before stopLifecycles so it can still be shown when the files must
			// be removed by hand.
			String p = cookbook.getFilePath();
			if (!cookbook.stopLifecycles())
				AppUtils.showMessage(Messages.getMessage("deleteByHandCookbookMss1") + p + 
					Messages.getMessage("deleteByHandCookbookMss2"));
			
			clearRecipeSelection(); // reset the view
		}
	}
	
	public void renameCookbook() {
		// The prompt starts with the current title; cancelling keeps it, and a failed rename shows
		// an error.
		String cookbookName = JOptionPane.showInputDialog(null, 
				Messages.getMessage("inputCookbookNamePrompt"), cookbook.getTitle());
		if (cookbookName != null) {
        	try {
				cookbook.rename(cookbookName);
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, 
						Messages.getMessage("errorRenamingCookbookMss"));
			}
		}		
	}
	
	public void selectDefaultCookbook() {	
		// The empty name stands for the default cookbook in switchCookbook.
		switchCookbook("");
	}
	
	/**
	 * Returns false and changes nothing when the name is already the current one. An empty name
	 * clears to the default cookbook and any other loads by name, then the views are cleared and
	 * true is returned. An alias that can't be resolved or any other error shows its own message,
	 * refreshes the host and returns false.
	 */
	public boolean switchCookbook(String cookbookName) {
		recipeList.stopFiltering();
		if (!cookbookName.equals(getCookbookName())) {
			try {
				if (cookbookName.equals(""))
					cookbook.clearCookbook();
				else
					cookbook.loadCookbook(cookbookName);

				clearRecipeSelection();
				return true;
			} catch (AliasResolveException ex) {
				JOptionPane.showMessageDialog(null,
						Messages.getMessage("cannotResolveAliasCookbookMss"));
				scrollPane.refresh();
				return false;
			}
			catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, 
						Messages.getMessage("errorOpeningCookbookMss"));
				scrollPane.refresh();
				return false;
			}
		}
		return false;
	}

	public boolean openCookbookFile() {
		File cookbookFile = null;
		String cookbookName = null;
		
		FileDialogHelper fd = new FileDialogHelper(new Frame(), "", 
				lastFilePath, null, ".scb");
		if (!fd.showOpenDialog())
			return false;
		lastFilePath = fd.getDirectory();	
		cookbookName = fd.getFileName();
		// The chosen name is assumed to end with ".scb", and its last four characters are removed:
		// "Family.scb" gives "Family".
		cookbookName = cookbookName.substring(0, cookbookName.length() - 
				".scb".length());
		cookbookFile = new File(fd.getDirectory(), fd.getFileName());
		

		
		// A file inside the cookbook directory is opened by name; one elsewhere goes through
		// openCookbookFromFile as an alias.
		if (cookbookFile.getParentFile().equals(Cookbook2.cookbookDir)) { // return to dir open existing
			return switchCookbook(cookbookName);
		}
		else {
			return openCookbookFromFile(cookbookFile);
		}
	}
	
	/**
	 * The file is resolved to a cookbook name and switched to; true is returned once resolving
	 * succeeds, and a failure shows the alias error and refreshes the host.
	 */
	protected boolean openCookbookFromFile(File cookbookFile) {
		try {
			switchCookbook(cookbook.resolveAlias(cookbookFile));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, 
					Messages.getMessage("errorCreatingCookbookAlias"));
			scrollPane.refresh();
		}
		return false;
	}
	
	/**
	 * A null or empty name targets the default cookbook: the current one if it is the default,
	 * otherwise a new default instance. Otherwise the current cookbook is used when names match,
	 * or the named one is opened. RecipeExportAction copies the recipes as a background task; a
	 * stopped worker rethrows its error. The target index is saved at the end and, on most errors,
	 * saved as far as it got or restored if that save fails.
	 */
	public void copyRecipes(String cookbookName) {
		RecipeIndex fragment = null;
		try {
			Recipe [] exportedRecipes = getSelectedRecipes();
			// Exactly one selected row is replaced by currentRecipe, so a single copy uses the
			// current recipe.
			if (exportedRecipes.length == 1) {
				exportedRecipes = new Recipe [] {currentRecipe};
			}

			if (cookbookName == null || cookbookName.equals("")) {
				if (cookbook.getName3() == null || cookbook.getName3().equals("")) {
					fragment = cookbook;
				}
				else {
					fragment =
						Cookbook2.createNew(context);
				}
			}
			else {
				if (cookbookName.equals(cookbook.getName3()))
					fragment = cookbook;
				else
					fragment =
					Cookbook2.create(context, cookbookName);
			}
		
			RecipeIndex finalFragment = fragment;
			BackgroundWorker worker = new RecipeExportAction(this, exportedRecipes.length, 
					exportedRecipes, finalFragment);  
			BackgroundTask task = new BackgroundTask(worker, ""); 
			task.execute(); // runs in the background

            // A worker that stopped rethrows its stored error, which the catch blocks below
            // handle.
            if (worker.isStopped())
            	throw worker.getError();
    		
            fragment.saveIndex();
		} catch (RecipeLimitException e) {
			if (fragment != null) {
				try {
					fragment.saveIndex();
				} catch (IOException e2) {
					fragment.restoreIndex();
					e.printStackTrace();
				}			
			}
			DialogHelper.showNotYetDialog(Messages.getMessage("maxUnregisteredRecNbReachedWarning"));
		} catch (AliasResolveException e) {
			JOptionPane.showMessageDialog(null, 
					Messages.getMessage("cannotResolveAliasCookbookMss"));
			scrollPane.refresh();
		} catch (Exception e) {
			if (fragment != null) {
				try {
					fragment.saveIndex();
				} catch (IOException e1) {
					fragment.restoreIndex();
					e.printStackTrace();
				}			
			}
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, 
					Messages.getMessage("errorCopyingRecipesCookbookMss"));
		}		
	}

	public void copyRecipesToCookbook() {
		copyRecipes(null);
	}

	/**
	 * Resolves the target like copyRecipes but returns early, before the final refresh, when the
	 * target is the current cookbook or both are the default. Recipes are moved by RecipeAddAction
	 * in a background task. The target's index is saved, and then the current cookbook's index
	 * when they differ, since both change. Each failed save restores that index and warns. Apart
	 * from the early returns, every path ends with the views cleared and the filter applied again.
	 */
	public void moveRecipes(String cookbookName) {
		RecipeIndex cookbook2 = null;
		try {
			Recipe [] exportedRecipes = getSelectedRecipes();
			if (exportedRecipes.length == 1) {
				exportedRecipes = new Recipe [] {currentRecipe};
			}

			if (cookbookName == null || cookbookName.equals("")) {
				if (cookbook.getName3() == null || cookbook.getName3().equals("")) {
					return;
				}
				else {
					cookbook2 =
						Cookbook2.createNew(context);
				}
			}
			else {
				if (cookbookName.equals(cookbook.getName3()))
					return;
				else {
					cookbook2 =
					Cookbook2.create(context, cookbookName);
				}
			}
			

			RecipeIndex finalFragment = cookbook2;
			BackgroundWorker worker = new RecipeAddAction(this, exportedRecipes.length, 
					exportedRecipes, finalFragment);  
			BackgroundTask task = new BackgroundTask(worker, ""); 
			task.execute(); // runs in the background

            if (worker.isStopped())
            	throw worker.getError();
            
            try {
				cookbook2.saveIndex();
			} catch (IOException e) {
				cookbook2.restoreIndex();
				e.printStackTrace();

			    JOptionPane.showMessageDialog(null, 
			    Messages.getMessage("recipeIndexSaveFailedWarning"));
			}	
            
            if (cookbook2 != cookbook) {
	            try {
					cookbook.saveIndex();
				} catch (IOException e) {
					cookbook.restoreIndex();
					e.printStackTrace();
	
				    JOptionPane.showMessageDialog(null, 
				    Messages.getMessage("recipeIndexSaveFailedWarning"));
				}	
            }
		} catch (RecipeLimitException e) {
			// Before the limit dialog, both indexes are saved as far as the move got; if either
			// save fails both are restored.
			if (cookbook2 != null) {
				try {
					cookbook2.saveIndex();
		            if (cookbook2 != cookbook) {
		    			cookbook.saveIndex();
		            }
				} catch (IOException e2) {
					cookbook2.restoreIndex();
					cookbook.restoreIndex();
					e.printStackTrace();
				}			
			}
			DialogHelper.showNotYetDialog(Messages.getMessage("maxUnregisteredRecNbReachedWarning"));
		} catch (AliasResolveException e) {
			JOptionPane.showMessageDialog(null, 
					Messages.getMessage("cannotResolveAliasCookbookMss"));
			scrollPane.refresh();
		} catch (Exception e) {
			if (cookbook2 != null) {
				try {
					cookbook2.saveIndex();
		            if (cookbook2 != cookbook) {
		    			cookbook.saveIndex();
		            }
				} catch (IOException e2) {
					cookbook2.restoreIndex();
					cookbook.restoreIndex();
					e.printStackTrace();
				}			
			}
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, 
					Messages.getMessage("errorMovingRecipesCookbookMss"));
		}	
		
		clearRecipeSelection();
		applyCategoryFilter();
	}

	/**
	 * A null name means the default cookbook as the target.
	 */
	public void moveRecipesToCookbook() {
		moveRecipes(null);
	}
	
	/**
	 * Stops filtering and then flips between mode 0 and section mode 1.
	 */
	public void toggleCookbookMode() {
		recipeList.stopFiltering();
		if (cookbook.isSectionMode())
			cookbook.setMode(0);		
		else
			cookbook.setMode(1);		
	}
	

	/**
	 * After the chapter editor, the data is saved and chapter listeners are told of the change; a
	 * failed save is only printed and the event still fires.
	 */
	public void showCookbookDetails() {	
		recipeList.stopFiltering();
		new ChapterEditor(null, 
				cookbook.getChapterList(), cookbook.getSections());

		try {
			cookbook.saveData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		cookbook.fireChaptersChanged();	
	}

	// shows the recipe selected in the list (called by the list's selection listener)
	void recipeSelectionChanged() {
		// Empty selection clears the views; otherwise the selected item becomes current and is
		// shown, and a null item also clears.
		if (recipeList.isSelectionEmpty())
			clearRecipeSelection();
		else {
			currentRecipe = recipeList.getSelectedItem();
			if (currentRecipe != null)
				showCurrentRecipe();
			else
				clearRecipeSelection();
		}
	}

	public boolean hasCurrentRecipe() {
		return currentRecipe != null;
	}
	
	protected Cookbook2 getCookbookModel() {
		return cookbook;
	}
	
	protected void clearRecipeSelection() {
		// A draft is asked for only when the list is not filtering. With a draft, the recipe tab
		// shows it, the first tab is selected and the flags mark a draft view; without one every
		// view is cleared and the flags mark an empty view. In both cases currentRecipe becomes
		// null before the refresh and the action update.
		Recipe result = null;
		if (!hasSelection())
			result = cookbook.newRecipeDraft();
		if (result == null) {
		    recipeToolBarPanel.clear();
		    recipeTab.setRecipe(null);
		    ingredientsTab.clear();
		    nutritionTab.clear();
		    recipeListSelectedView = false;
			recipeListEmpty = true;	
		}
		else {
		    recipeToolBarPanel.clear();
		    recipeTab.setRecipe(result);
		    ingredientsTab.clear();
		    nutritionTab.clear();
			tabbedPane.setSelectedIndex(0);
		    recipeListSelectedView = true;
			recipeListEmpty = false;				
		}
		
		currentRecipe = null;
		refreshIfVisible();
		refreshActions();
	}

	/**
	 * Picks the recipe or ingredients tab, selects the recipe's row through the cookbook's index,
	 * then sets it current and shows it directly.
	 */
	public void selectRecipe(Recipe selectedRecipe, boolean showIngredients) {
		if (showIngredients) {
			tabbedPane.setSelectedIndex(1);
		}
		else {
			tabbedPane.setSelectedIndex(0);			
		}
	    recipeList.setSelectedIndex(cookbook.indexOfRecipe(selectedRecipe));
	    currentRecipe = selectedRecipe;
	    showCurrentRecipe();
	}

	/**
	 * Indices are sorted, then the last and then the first are scrolled into view, so the top of a
	 * long range ends visible: {12, 3, 7} becomes {3, 7, 12}, and row 3 is shown last.
	 * currentRecipe is not set here.
	 */
	public void selectRecipes(Vector selectedRecipes, boolean showIngredients) {
		if (showIngredients) {
			tabbedPane.setSelectedIndex(1);
		}
		else {
			tabbedPane.setSelectedIndex(0);			
		}
	    int [] indices = new int [selectedRecipes.size()];
	    for (int i=0; i < indices.length; ++i) {
	    	indices[i] = cookbook.indexOfRecipe((Recipe) selectedRecipes.get(i));	
	    }
	    java.util.Arrays.sort(indices);
	    recipeList.setSelectedIndices(indices);
	    if (indices.length > 0) {
	    	recipeList.ensureIndexIsVisible(indices[indices.length-1]);
	    	recipeList.ensureIndexIsVisible(indices[0]);
	    }
	}
	
	/**
	 * Fills the views first; if they were empty or showed the draft, the recipe tab is selected
	 * and both flags cleared. Only the recipe toolbar and the selected tab are repainted, then
	 * visible views refresh, actions update and the recipe tab scrolls to the top. An IOException
	 * shows a read warning.
	 */
	public void showCurrentRecipe() {
		try {
			updateRecipeViews();
			
			if (recipeListEmpty || recipeListSelectedView) {
				tabbedPane.setSelectedIndex(0);
				recipeListEmpty = false;
				recipeListSelectedView = false;
			}
			
			// only repaint visible recipe view
		    recipeToolBarPanel.repaint();
	    	if (tabbedPane.getSelectedIndex() == 0) 
	    		recipeTab.repaint();
	    	else if (tabbedPane.getSelectedIndex() == 1) 
	    		ingredientsTab.repaint();
	    	else if (tabbedPane.getSelectedIndex() == 3) 
	    		chaptersTab.repaint();
	    	else if (tabbedPane.getSelectedIndex() == 2) 
	    		nutritionTab.repaint();

	    	refreshIfVisible();
		    refreshActions();
	    
	    	recipeTab.scrollToTop();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, 
			Messages.getMessage("readRecipeFailedWarning"));
		}		
	}
	
	public void refreshCurrentRecipe() {
		// Shows the current recipe again, or the empty or draft view when there is none.
		if (currentRecipe != null)
			showCurrentRecipe();
		else
			clearRecipeSelection();
	}
	
	public boolean isRecipeTabSelected() {
		// True when the tab at index 1 is selected, which is the ingredients tab by the order tabs
		// are added in buildLayout.
		return tabbedPane.getSelectedIndex() == 1;
	}

	public void setRecipeMode(int mode) {
		// Mode 1 gives the action the category-mode label, any other mode the chapter-mode label.
		if (mode == 1)
			recipeModeAction.setName(Messages.getMessage("categoryModeItem"));
		else
			recipeModeAction.setName(Messages.getMessage("chapterModeItem"));
	}

	public boolean showComponentDialog(Component c, String title) {
		// The import task runs later on the event thread, so true is returned before any dialog
		// appears.
		SwingUtilities.invokeLater(new RecipeImportTask(this, title, c));
		return true;
	}
	
	/**
	 * With a current recipe, an existing image is replaced only after a Yes; a declined overwrite
	 * returns false. With no recipe but an open cookbook the cookbook's image changes instead, and
	 * true is returned even if declined. Otherwise the method beeps and returns false. A null
	 * image is passed on unchanged without scaling.
	 */
	public boolean setRecipeImage(BufferedImage image) {
		boolean acceptedChange = false;
		if (currentRecipe != null) {
			if (currentRecipe.getImage() != null) {
				if (AppUtils.showYesNo(this, 
						Messages.getMessage("confirmOverwriteImageMss"))) {
					acceptedChange = true;			   
				}
			}
			// recipe has no image
			else {
				acceptedChange = true;
			}
			
			if (acceptedChange) {
			    // scale images too large
				if (image != null) {
				    int maximumImageWidth = Integer.parseInt(ShoppingList.getProperty("maximumImageWidth"));
				    int maximumImageHeight = Integer.parseInt(ShoppingList.getProperty("maximumImageHeight"));
				    // image too big: scale down
				    if (image.getWidth() > maximumImageWidth || image.getHeight() > maximumImageHeight) {
			        	// Same scaling as in editCookbookInfo: the smaller of the width and height
			        	// ratios keeps the aspect, for example 1600 by 900 within 800 by 600
			        	// becomes 800 by 450.
			        	double scale = Math.min(((double)maximumImageWidth / (double)image.getWidth()),
                            ((double)maximumImageHeight / (double)image.getHeight()));
			        	AffineTransform af = AffineTransform.getScaleInstance(scale, scale);
			        	RenderingHints hints = new RenderingHints(RenderingHints.KEY_RENDERING,
	                            RenderingHints.VALUE_RENDER_QUALITY);
			        
			        	AffineTransformOp op = new AffineTransformOp(af, hints);
			        	int newWidth = (int) Math.floor(image.getWidth() * scale);
			        	int newHeight = (int) Math.floor(image.getHeight() * scale);
			        	BufferedImage scaledImage = new BufferedImage(newWidth, newHeight, image.getType() == BufferedImage.TYPE_CUSTOM ? 
			        			BufferedImage.TYPE_3BYTE_BGR : 
			        				image.getType()); // forced BGR model
			        	
			        	scaledImage = op.filter(image, scaledImage);
			        	// clean old image to save memory
			        	image.flush();
			        	image = scaledImage;
				    }
				}
				
				// The image is stored and the recipe saved; a save failure only warns, and the
				// recipe is shown again either way.
				currentRecipe.setImage(image);
	            try {
					currentRecipe.save();
				} catch (IOException e) {
					e.printStackTrace();
				    JOptionPane.showMessageDialog(this, 
				    Messages.getMessage("recipeSaveFailedWarning"));
				}
		
		        // refresh recipe
				showCurrentRecipe();
				return true;
			}
		}
		else if (cookbook.isOpen()) { // no recipe selected, change cookbook image instead
			// cookbook has an image
			if (cookbook.getImage() != null) {
				if (AppUtils.showYesNo(this, 
						Messages.getMessage("confirmOverwriteImageMss"))) {
					acceptedChange = true;			   
				}
			}
			// cookbook has no image
			else {
				acceptedChange = true;
			}

			if (acceptedChange) {
				try {
					// Description and title are passed back unchanged with the new image, then the
					// views are rebuilt.
					cookbook.setMetadata(cookbook.getDescription(), cookbook.getTitle(), image);
					clearRecipeSelection();
				} catch (IOException e) {
					e.printStackTrace();
				    JOptionPane.showMessageDialog(this, 
				    Messages.getMessage("errorSavingCookbookMss"));
				}
			}
			return true;
		}
		else {
			Toolkit.getDefaultToolkit().beep();
		}
		return false;
	}
	
	/**
	 * Rejects images for a locked cookbook; otherwise loading is put on the event queue and true
	 * is returned at once.
	 */
	@Override
	public boolean importImage(Image image) {
		if (!cookbook.isLocked()) {
			SwingUtilities.invokeLater(new ImageLoadTask(this, image));
			return true;
		}
		return false;
	}

	/**
	 * Accepts raw streams only on macOS and only for an unlocked cookbook, deferring the load to
	 * the event queue.
	 */
	@Override
	public boolean importStream(ByteArrayInputStream stream) {
		if (!cookbook.isLocked() && Messages.isMacOs()) {
			SwingUtilities.invokeLater(new PictLoadTask(this, stream));
			return true;
		}
		return false;
	}
	
	/**
	 * Runs the full re-sync after a cookbook change: the host tree is rebuilt, the frame icon
	 * shows a lock for a locked cookbook, and the selection mode follows the maximum selection (-1
	 * means none). Drag transfer is allowed only when unlocked, and the mode rule from
	 * resetCookbookIndex is applied. Then come the filter, the host refresh and the action states.
	 */
	@Override
	public void refresh() {
		scrollPane.rebuildTree(); 
		// change to lock icon if locked
		if (cookbook.isLocked()) {
			ShoppingList.setFrameIcon(AppUtils.loadScaledIcon("smallLock.png", 16));
		}
		else {
			ShoppingList.resetFrameIcon();
		}
		
		if (cookbook.getMaxSelection() != -1) {
			recipeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		} else {
			recipeList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		if (cookbook.isLocked()) {
			recipeList.setTransferAllowed(false);
		}
		else {
			recipeList.setTransferAllowed(true);			
		}

		if (cookbook.getSectionCount() > 0 && cookbook.containsAllRecipes())
			cookbook.setMode(1);
		else {
			cookbook.setMode(0);		
		}
				
		applyCategoryFilter();
		scrollPane.refresh();
		refreshActions();
	}

	public void buildMenu(JMenu menu) {
		// The export menu's commands are sent back to this panel through MenuCommandListener.
		DocumentExporter.buildRecipeExportMenu(new MenuCommandListener(this), menu);	
	}

	public void exportRecipesAs(String type) {
		// More than one selected row exports the selection; otherwise only the current recipe is
		// exported, under the cookbook's title.
		Recipe [] recipes = getSelectedRecipes();	
		if (recipes.length > 1) {	
			DocumentExporter.exportRecipes(type, recipes, getCookbookModel().getTitle());
		}
		else {
			DocumentExporter.exportRecipes(type, new Recipe [] {getCurrentRecipe()}, getCookbookModel().getTitle());
		}
	}

	public void exportRecipes() {
		// Same selection rule as exportSelectedRecipes, with a fixed export type.
		Recipe [] recipes = getSelectedRecipes();
		if (recipes.length <= 1) {
			recipes = new Recipe [] {getCurrentRecipe()};
		}
		DocumentExporter.exportRecipes("Shop'NCook (*.SCX)", recipes, getCookbookModel().getTitle());
	}
	
	/**
	 * The open dialog starts in the exporter's directory and lists the supported import
	 * extensions. A bad URL only prints the stack trace and returns false. The dialog's directory
	 * is stored back whether or not a file was chosen.
	 */
	public boolean importRecipesFromFile() {
		boolean performedImport = false;
		FileDialogHelper fd = new FileDialogHelper(new Frame(), "", 
				DocumentExporter.getDirectory(), null, ".scx,.mm,.mmf,.mxp,.mx2,.txt,.zip");
		if (fd.showOpenDialog()) {
			try {
				performedImport = importer.importUrl(fd.getFileObject().toURL());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		DocumentExporter.setDirectory(fd.getDirectory());
		
		return performedImport;
	}

	public boolean importClipboardText() {
		try {
			// The clipboard is read as plain text; an unavailable clipboard, non-text contents or
			// an I/O error each give false.
			String cb = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this).getTransferData(DataFlavor.stringFlavor);
			boolean r = importer.importFromText(cb);		
			return r;
		} catch (IllegalStateException e) {
			return false;
		} catch (UnsupportedFlavorException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	// copies the recipe selected in the online recipes tab into the given cookbook (the default one if none)
	public void importDirectAccessRecipe(String cookbookName) {
		// With no selected online recipe nothing happens. The target follows the copyRecipes rule:
		// empty name means the default cookbook, a matching name the current one, and otherwise
		// the named cookbook. A copy made for the panel's context is added and the index saved.
		// The views refresh only when the target is the current cookbook. RecipeLimitException is
		// picked out inside the general catch to show the limit dialog.
		RecipeIndex fragment = null;
		try {
			Recipe selected = ShoppingList.getController().getDirectAccessPanel().getView().getSelectedRecipe();
			if (selected == null)
				return;
			if (cookbookName == null || cookbookName.equals("")) {
				if (cookbook.getName3() == null || cookbook.getName3().equals(""))
					fragment = cookbook;
				else
					fragment = Cookbook2.createNew(context);
			}
			else if (cookbookName.equals(cookbook.getName3()))
				fragment = cookbook;
			else
				fragment = Cookbook2.create(context, cookbookName);

			Vector recipes = new Vector();
			recipes.add(selected.copyTo(context));
			fragment.addRecipes(recipes);
			fragment.saveIndex();
			if (fragment == cookbook)
				refreshIfVisible();
		} catch (AliasResolveException e) {
			JOptionPane.showMessageDialog(null, 
					Messages.getMessage("cannotResolveAliasCookbookMss"));
			scrollPane.refresh();
		} catch (Exception e) {
			if (e instanceof RecipeLimitException) {
				DialogHelper.showNotYetDialog(Messages.getMessage("maxUnregisteredRecNbReachedWarning"));
				return;
			}
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, 
					Messages.getMessage("importRecipeFailedMss"));
		}
	}

}
