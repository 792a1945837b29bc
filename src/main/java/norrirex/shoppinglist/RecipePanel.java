package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.TreePath;

/**
 * <p>
 *   UI component for browsing and editing recipes.
 *   The component may be in browsing mode or in edit mode. In browsing mode, a
 *   cookbook view is displayed. In edit mode, a RecipeEditorPanel
 *   is displayed.
 * </p>
 */
public class RecipePanel extends JScrollPane {
  private CookbookPanel view;
  private RecipeEditorPanel editor;
  
  // Is the component in editing mode - when the recipe
  // editor is displayed?
  private boolean editing = false;

  // Was edit mode entered from search mode?
  private boolean returnToSearch = false;

  private MainTabbedPane frame;
  
  // List of objects to notify when a recipe
  // changes. Listener must be of type RecipeChangeHandler.
  protected Vector listeners = new Vector();
  
  public RecipePanel(MainTabbedPane frame, ListContext currentContext) {
    this.frame = frame;

    setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    
    createViews(currentContext);
    rebuildTree();
    
    view.updateActionStates(false);
  }

  /**
   * Create the cookbook view and the recipe editor.
   */
  private void createViews(ListContext currentContext) {
    view = new CookbookPanel(this, currentContext);
    editor = new RecipeEditorPanel(this);

    setViewportView(view);
  }

  /**
   * Does nothing here.
   */
  protected void applyOptions(boolean fruitFlag, boolean fruitJuiceFlag, boolean vegetableFlag,
      boolean vegetableJuiceFlag, boolean grainFlag, boolean redMeatFlag, boolean poultryFlag,
      boolean fishFlag, boolean legumeFlag, boolean dairyFlag) {
  }

  /**
   * Refresh the currently selected view - list or edit mode.
   */
  public void refresh() {
    if(editing)
      editor.refreshActive();
    else
      view.refreshCurrentRecipe();
  }
  
  /**
   * Set the context of the view, saving the edited recipe first when in edit mode.
   */
  public void setDataSource(ListContext context) {
    try{
      if(editing) {
	      Recipe current = editor.getRecipe();
	      if(current != null) current.save();
      }
      view.setContext(context);
    } catch(IOException ex) {ex.printStackTrace();}
  }

  /**
   * Make the underlying frame refresh its content when it is shown.
   */
  protected void onCancel() {
    frame.refreshOnFocus();
  }

  /**
   * Commit the currently selected view - editor or list.
   */
  public void commit() {
    if(editing) editor.refresh2();
    else        view.clearIngredients();
  }
  
  /**
   * Switch to edit mode, display a RecipeEditorPanel
   * ready to edit the specified recipe. 
   */
  public void beginEdit(Recipe recipe, Vector sectionIds, boolean newItem,
      boolean searchMode) {
    editing = true;
    returnToSearch = searchMode;

    frame.enterEditMode();
    
    setViewportView(editor);
    editor.openRecipe(recipe, sectionIds, newItem);
    requestFocus();
  }
  
  /**
   * Switch back to browsing mode. 
   */
  public void endEdit(Recipe editedItem, boolean newItem,
      boolean added) {
    view.selectRecipe(editedItem, newItem);
    view.applyCategoryFilter();
    editing = false;

    frame.exitEditMode();

    setViewportView(view);

    // When editing started from search mode and nothing was added,
    // clear the selection if the model contains the current recipe.
    if(returnToSearch && !added
        && view.getCookbookModel().contains(view.getCurrentRecipe())) {
      view.clearRecipeSelection();
    }


    returnToSearch = false;
    
    view.refreshCurrentRecipe();
    requestFocus();
  }
  
  /**
   * Rebuild the Menu tree
   */
  public void rebuildTree() {
    LabeledNode node;
    LabeledNode root = ShoppingList.getMenuTreePanel().getRootNode();
    root.removeAllChildren();

    Vector cookbookNames = Cookbook2.listCookbooks(0);
    LabeledNode cookbookNode = null;
    
    cookbookNames.add(0, "");
    
    String cookbookName = view.getCookbookName();
    for(Object elem : cookbookNames) {
      node = new ShoppingListNode((String)elem); 
      root.add(node);

      if(cookbookName != null && ((String)elem).equals(cookbookName))
        cookbookNode = node;
    }
    
    // Create the node for the search result
    SearchResultNode resultNode = null;
    
    if(view.hasFilteredModel()) {
      resultNode = new SearchResultNode();
      root.add(resultNode);
    }

    ShoppingList.getMenuTreeModel().nodeStructureChanged(root);

    // Restore selection
    if(view.hasSelection()) {
      ShoppingList.getMenuTreePanel().setSelectionPath(new TreePath(resultNode.getPath()));
      view.refreshActions();
    }
    // Select the node of the current cookbook, or the default
    // cookbook if it no longer exists
    else if(cookbookName != null) {
      if(cookbookNode == null) view.selectDefaultCookbook();
      else {
        ShoppingList.getMenuTreePanel().setSelectionPath(new TreePath(cookbookNode.getPath()));
        view.refreshActions();
      }
    }
  }
  
  /**
   * Ask whether the edited recipe must be saved before closing.
   * Returns false if closing was cancelled or the recipe could not be saved.
   */
  public boolean confirmClose() {
    // Is a recipe being edited?
    if(editing) {
      // Ask does it need to be saved
      int choice = JOptionPane.showConfirmDialog(this, Messages.getMessage("saveRecipeBeforeQuitMss"));

      // Don't close if the dialog box was cancelled or dismissed
      if((choice == JOptionPane.CANCEL_OPTION) || (choice == JOptionPane.CLOSED_OPTION))
        return false;
      
      // Save changes to the recipe or discard them
      else if(choice == JOptionPane.YES_OPTION) { if (!editor.saveRecipe()) return false; }
      else editor.discardChanges();
    }
    
    return true;
  }

  public MainTabbedPane getFrame() {
    return frame;
  }

  public CookbookPanel getView() {
    return view;
  }

  /** The recipes of the shown cookbook, as the menu bar's commands reach them. */
  public CookbookPanel getRecipes() {
    return view;
  }

  protected void notifyItemChanged(Recipe recipe) {
    Enumeration enum2 = listeners.elements();

    while(enum2.hasMoreElements()) {
      RecipeChangeHandler handler =
        (RecipeChangeHandler)enum2.nextElement();

      handler.onRecipeUpdated(recipe);
    }
  }

  public void addListener(RecipeChangeHandler recipeChangeHandler) {
    listeners.add(recipeChangeHandler);
  }

  public String getTitle() {
    if(view.hasSelection())
      return ShoppingList.appName + " - " + Messages.getMessage("recipeSearchTitle");
    else if(view.getCookbookModel().isOpen())
      return ShoppingList.appName + " - " + view.getCookbookModel().getTitle();
    else
      return ShoppingList.appName + " - " + Messages.getMessage("recipeManagerTitle");
  }

  /**
   * Open the recipe in the editor (see beginEdit).
   */
  public void showRecipe(Recipe recipe, Vector categories, boolean searchMode, boolean newItem) {
    beginEdit(recipe, categories, newItem, searchMode);
  }

  /** the menu bar follows the state of the cookbook view */
  public void updateMenus(boolean recipeSelected, boolean recipeTab, boolean hasIngredients,
      boolean categorySelected, boolean isProtected, boolean hasNutrition, boolean cookbookOpen,
      boolean cookbookLocked, boolean canMoveRecipes, boolean chapterMode) {
    if (frame.getMainFrame() != null && frame.getMainFrame().getJMenuBar() instanceof MainMenuBar)
      frame.refreshMenuBar();
  }

  /**
   * Shows again a recipe that was changed, if it is the one viewed.
   */
  public void update(Recipe recipe) {
    if (!editing && view.getCurrentRecipe() == recipe)
      view.refreshCurrentRecipe();
  }

  public void refreshShoppingList() {
    frame.refreshShoppingListPanel();
  }
}
