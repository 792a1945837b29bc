package norrirex.shoppinglist;

/**
 * The state of the main window when a menu opens: which tab is shown and
 * what is selected in it. Built by MainMenuBar.getMenuState() and handed to
 * each menu action, which enables itself from it.
 */
public class ItemSelection
{
    final MainMenuBar owner;
    final boolean recipesTab;
    final boolean recipeSelected;
    final boolean treeView;
    final boolean shoppinglistTab;
    final boolean sublistTab;
    final boolean menuTab;
    final boolean directAccess;
    final boolean supermarketSelected;
    final boolean itemsSelected;
    final boolean mainWindow;
    final boolean recentFiles;
    final boolean dbAccount;

    public ItemSelection( MainMenuBar owner, boolean recipesTab, boolean recipeSelected,
			  boolean treeView, boolean shoppinglistTab, boolean sublistTab,
			  boolean menuTab, boolean directAccess, boolean supermarketSelected,
			  boolean itemsSelected, boolean mainWindow, boolean recentFiles,
			  boolean dbAccount )
    {
	this.owner = owner;
	this.recipesTab = recipesTab;
	this.recipeSelected = recipeSelected;
	this.treeView = treeView;
	this.shoppinglistTab = shoppinglistTab;
	this.sublistTab = sublistTab;
	this.menuTab = menuTab;
	this.directAccess = directAccess;
	this.supermarketSelected = supermarketSelected;
	this.itemsSelected = itemsSelected;
	this.mainWindow = mainWindow;
	this.recentFiles = recentFiles;
	this.dbAccount = dbAccount;
    }

    // the tabs

    public boolean isRecipeTab()
    {
	return recipesTab;
    }

    public boolean isRecipeManager()
    {
	return recipesTab;
    }

    public boolean isCookbookView()
    {
	return recipesTab;
    }

    // what the tab shows can go on the shopping list: a recipe, online recipes, a menu
    public boolean isShoppingListTab()
    {
	return itemsSelected;
    }

    public boolean isShoppingListView()
    {
	return shoppinglistTab;
    }

    public boolean isListSelected()
    {
	return shoppinglistTab;
    }

    public boolean isTreeView()
    {
	return treeView;
    }

    public boolean isSublistTab()
    {
	return sublistTab;
    }

    public boolean isSublistManager()
    {
	return sublistTab;
    }

    public boolean isMenuTab()
    {
	return menuTab;
    }

    public boolean isMenuPanel()
    {
	return menuTab;
    }

    public boolean isDirectAccessTab()
    {
	return directAccess;
    }

    public boolean isDirectAccess()
    {
	return directAccess;
    }

    public boolean isSupermarkets()
    {
	return supermarketSelected;
    }

    public boolean hasSupermarketSelected()
    {
	return supermarketSelected;
    }

    // the price list (inventory) tab
    public boolean isPriceListView()
    {
	return owner.frame.getCurrentTab() == 0;
    }

    // the selection

    public boolean hasSelection()
    {
	return itemsSelected;
    }

    public boolean hasRecipes()
    {
	return itemsSelected;
    }

    public boolean isRecipe()
    {
	return recipesTab && itemsSelected;
    }

    public boolean hasSingleItem()
    {
	if( recipesTab )
	    return getCookbookView().getSelectedRecipes().length == 1;
	if( directAccess )
	    return itemsSelected
		&& owner.frame.getDirectAccessPanel().getIndex().getSelectedIndex() != -1;
	return false;
    }

    public boolean hasCategory()
    {
	return recipesTab && getCookbookView().hasCategorySelected();
    }

    // the cookbook shown in the recipes tab

    public boolean isUnlocked()
    {
	return !getCookbookView().cookbook.hasLock();
    }

    public boolean isCookbookEditable()
    {
	return recipesTab && isUnlocked();
    }

    public boolean isDefaultCookbook()
    {
	String name = getCookbookView().getCookbookName();
	return name == null || name.equals( "" );
    }

    public boolean isCookbookUnavailable()
    {
	return !getCookbookView().cookbook.isOpen();
    }

    public boolean isRemoteCookbook()
    {
	return getCookbookView().cookbook.isLinked();
    }

    public boolean isEditing()
    {
	return owner.frame.isEditing();
    }

    private CookbookPanel getCookbookView()
    {
	return owner.frame.getRecipeManagerPanel().getView();
    }
}
