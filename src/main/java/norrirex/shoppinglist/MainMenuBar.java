/*
 * Builds the application's menu bar from menus created here and by the MainTabbedPane, and wires
 * each entry to a listener or a state-aware item. The constructor calls buildMenus once. It fills
 * an eight-slot array and then populates slots 0, 2, 3 and 4 by index before adding the menus to
 * the bar. getMenuState captures the current tab and panel selections in an ItemSelection, which
 * state-aware items such as AddIngredientsMenuItem read for enablement and for their actions.
 * refresh rebuilds only the menu held in recentMenu.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MainMenuBar
    extends JMenuBar
{
    /**
     * The tabbed pane that every listener reaches through menuBar.frame to get panels and switch
     * tabs. Its create methods are called during buildMenus, so it must be set first.
     */
    MainTabbedPane frame;
    /**
     * The slot order is fixed: 0 file, 1 edit, 2 cookbook, 3 recipes, 4 costing, 5 sync, 6 window,
     * 7 recentMenu. The build methods address menus by these indexes, so reordering the array
     * means changing every build method.
     */
    JMenu[] menus;
    /**
     * Stays null on Mac OS, where buildFileMenu adds no quit entry.
     */
    JMenuItem quitItem = null;
    /**
     * Kept in a field so that refresh can rebuild it; it is also the last slot of menus.
     */
    HelpMenu recentMenu;

    public MainMenuBar (MainTabbedPane frame)
    {
        this.frame = frame;
        // frame is assigned before this call because buildMenus immediately asks it to create
        // menus.
        buildMenus();
    }

    /**
     * Computed from scratch on every call, with nothing cached, so callers always see the current
     * tabs and selections. Tab indexes used: 1 shopping list, 2 sublist, 3 recipes, 4 direct
     * access, 5 menu, 6 supermarkets.
     */
    public ItemSelection getMenuState()
    {
        int index = frame.getCurrentTab();

        boolean recipesTab = (index == 3);
        // This is read whatever tab is current, unlike itemsSelected, which depends on the tab.
        boolean recipeSelected = frame.getRecipeManagerPanel().getRecipes()
                                 .hasSelection();
        // True only on tab 1 while the shopping list panel is not showing its preview; on tab 1
        // with the preview shown it is false while shoppinglistTab stays true.
        boolean menuTreePanel = (index == 1) && (!frame.getShoppingListPanel()
                                 .isPreviewShown());
        boolean shoppinglistTab = (index == 1);
        boolean sublistTab = (index == 2);
        boolean menuTab = (index == 5);
        // True only on tab 6 with a non-null supermarket. On any other tab it is false even if the
        // supermarkets panel holds one.
        boolean supermarketSelected =
        (index == 6) &&
        (frame.getSupermarketsPanel()
         .getSupermarket() != null);
        boolean directAccess = index == 4;
        // Its meaning depends on the tab. On the recipes tab it is whether there is a current
        // recipe; on direct access, whether a recipe is selected; on the menu tab, whether the
        // view has data. On every other tab it stays false.
        boolean itemsSelected = false;
        if (recipesTab)
            itemsSelected = frame.getRecipeManagerPanel()
                            .getRecipes().hasCurrentRecipe();
        else if (directAccess)
            itemsSelected = frame.getDirectAccessPanel().getDirectAccessList()
                            .hasSelectedRecipe();
        else if (menuTab)
            itemsSelected = frame.getMenuPanel().getView().hasData();
        // The main window counts as active whenever the frame is not editing.
        boolean mainWindow = (!frame.isEditing());
        String[] recentList = ShoppingList.getInstance().getRecentFiles();
        // Requires a non-null, non-empty array whose first entry is non-empty: null gives false,
        // an empty array gives false, a first entry equal to "" gives false, and any named first
        // file gives true.
        boolean recentFiles = (recentList != null) && (recentList.length > 0) &&
                              (!recentList[0].equals (""));
        // The preference must be exactly "false", compared case-sensitively, so "False" does not
        // count; DBcontId must also be present.
        boolean DBaccount = (ShoppingList.getPreference ("isRandomDBAccount").equals ("false")) &&
                            (ShoppingList.getPreference ("DBcontId") != null);
        // The twelve booleans are passed by position and must follow the ItemSelection
        // constructor's parameter order. Swapping two of them still compiles, so any change here
        // has to be checked against that constructor.
        ItemSelection
        state = new ItemSelection (this, recipesTab, recipeSelected, menuTreePanel,
                                   shoppinglistTab, sublistTab, menuTab,
                                   directAccess, supermarketSelected,
                                   itemsSelected, mainWindow, recentFiles, DBaccount);

        return state;
    }

    /**
     * Only recentMenu is rebuilt; the other menus keep the entries buildMenus gave them.
     */
    public void refresh()
    {
        recentMenu.rebuild();
    }

    private void buildMenus()
    {
        // Created first because it is both kept in the field for refresh and placed in the last
        // slot of the array.
        recentMenu = frame.createHelpMenu();
        // Slots 0, 2, 3 and 4 must be StatefulMenu instances, because the build methods cast them
        // to call addSubmenu. The other slots come ready-built from the frame.
        menus = new JMenu[]
                {
                    new StatefulMenu (this, Messages.getMessage ("fileMenu")),
                    frame.createEditMenu (true),
                    new StatefulMenu (this, Messages.getMessage ("cookbookMenu")),
                    new StatefulMenu (this, Messages.getMessage ("recipesMenu")),
                    new StatefulMenu (this, Messages.getMessage ("costingMenu")),
                    frame.createSyncMenu(),
                    frame.createWindowMenu(),
                    recentMenu
                };
        // These calls need the array to exist. Each one fills a different slot, so their order
        // among themselves does not matter.
        buildFileMenu();
        buildCookbookMenu();
        buildRecipesMenu();
        buildEditMenu();

        // the costing menu (index 4) is built but not added
        for (int i = 0; i < menus.length; i++)
        {
            // Menus join the bar in array order, so recentMenu ends up last.
            if (i != 4)
                add (menus[i]);
        }
    }

    /**
     * Fills the file menu in groups separated by separators: cookbooks, files, sublists,
     * supermarkets, export, import, and printing and sending, with a quit group at the end off Mac
     * OS. Plain JMenuItems only get a listener and are added. Action and menu objects are also
     * passed to addSubmenu.
     */
    private void buildFileMenu()
    {
        JMenuItem createCookbookItem =
        new JMenuItem (Messages.getMessage ("createCookbookItem"));
        createCookbookItem.addActionListener (new CreateCookbookListener (this));
        menus[0].add (createCookbookItem);
        JMenuItem openOtherCookbookItem =
        new JMenuItem (Messages.getMessage ("openOtherCookbookItem"));
        openOtherCookbookItem.addActionListener
        (new OpenOtherCookbookListener (this));
        menus[0].add (openOtherCookbookItem);
        // Every state-aware entry here is first passed to addSubmenu on the StatefulMenu and then
        // added as a visible entry; a new entry of this kind needs both calls.
        DeleteCookbookAction deleteCookbookAction = new DeleteCookbookAction (this);
        ((StatefulMenu) menus[0]).addSubmenu (deleteCookbookAction);
        menus[0].add (deleteCookbookAction);
        JMenuItem updateCookbookListItem =
        new JMenuItem (Messages.getMessage ("updateCookbookListItem"));
        updateCookbookListItem.addActionListener
        (new UpdateCookbookListListener (this));
        menus[0].add (updateCookbookListItem);
        menus[0].addSeparator();
        JMenuItem openFileItem = new JMenuItem (Messages.getMessage ("openFileItem"));
        openFileItem.addActionListener (new OpenFileListener (this));
        menus[0].add (openFileItem);
        SaveAsAction saveAsAction = new SaveAsAction (this);
        ((StatefulMenu) menus[0]).addSubmenu (saveAsAction);
        menus[0].add (saveAsAction);
        JMenuItem clearAllItem = new JMenuItem (Messages.getMessage ("clearAllItem"));
        clearAllItem.addActionListener (new ClearAllListener (this));
        menus[0].add (clearAllItem);
        menus[0].addSeparator();
        JMenuItem newSublistItem = new JMenuItem (Messages.getMessage ("newSublistItem"));
        newSublistItem.addActionListener (new NewSublistListener (this));
        menus[0].add (newSublistItem);
        SaveAsSublistAction saveAsSublistAction = new SaveAsSublistAction (this);
        ((StatefulMenu) menus[0]).addSubmenu (saveAsSublistAction);
        menus[0].add (saveAsSublistAction);
        DeleteSublistAction deleteSublistAction = new DeleteSublistAction (this);
        ((StatefulMenu) menus[0]).addSubmenu (deleteSublistAction);
        menus[0].add (deleteSublistAction);
        menus[0].addSeparator();
        JMenuItem newSupermarketItem = new JMenuItem (Messages.getMessage ("newSupermarketItem"));
        newSupermarketItem.addActionListener (new NewSupermarketListener (this));
        menus[0].add (newSupermarketItem);
        JMenuItem getSupermarketOnlineItem =
        new JMenuItem (Messages.getMessage ("getSupermarketOnlineItem"));
        getSupermarketOnlineItem.addActionListener (new GetSupermarketOnlineListener (this));
        menus[0].add (getSupermarketOnlineItem);
        DeleteSupermarketAction deleteSupermarketAction = new DeleteSupermarketAction (this);
        ((StatefulMenu) menus[0]).addSubmenu (deleteSupermarketAction);
        menus[0].add (deleteSupermarketAction);
        menus[0].addSeparator();
        ExportMenu exportMenu = new ExportMenu (this);
        ((StatefulMenu) menus[0]).addSubmenu (exportMenu);
        menus[0].add (exportMenu);
        ExportToClipboardAction2 exportToClipboardAction = new ExportToClipboardAction2 (this);
        ((StatefulMenu) menus[0]).addSubmenu (exportToClipboardAction);
        menus[0].add (exportToClipboardAction);
        menus[0].addSeparator();
        JMenuItem importRecipeItem = new JMenuItem (Messages.getMessage ("importRecipeItem"));
        importRecipeItem.addActionListener (new ImportRecipeListener (this));
        menus[0].add (importRecipeItem);
        JMenuItem importRecipeFromClipboardItem =
        new JMenuItem (Messages.getMessage ("importRecipeFromClipboardItem"));
        importRecipeFromClipboardItem.addActionListener
        (new ImportRecipeFromClipboardListener (this));
        menus[0].add (importRecipeFromClipboardItem);
        menus[0].addSeparator();
        JMenuItem pageSetupItem = new JMenuItem (Messages.getMessage ("pageSetupItem"));
        pageSetupItem.addActionListener (new PageSetupListener (this));
        menus[0].add (pageSetupItem);
        PrintAction2 printAction = new PrintAction2 (this);
        ((StatefulMenu) menus[0]).addSubmenu (printAction);
        menus[0].add (printAction);
        SendAction2 sendAction = new SendAction2 (this);
        ((StatefulMenu) menus[0]).addSubmenu (sendAction);
        menus[0].add (sendAction);

        // Off Mac OS only, so quitItem stays null on Mac OS.
        if (!Messages.isMacOs())
        {
            menus[0].addSeparator();
            quitItem = new JMenuItem (Messages.getMessage ("quitItem"));
            // The quit shortcut is Q with the platform's menu shortcut key, matching
            // AddIngredientsMenuItem's use of the same mask.
            quitItem.setAccelerator (KeyStroke.getKeyStroke (KeyEvent.VK_Q,
                                     Toolkit.getDefaultToolkit()
                                     .getMenuShortcutKeyMask()));
            quitItem.addActionListener (new QuitListener (this));
            menus[0].add (quitItem);
        }
    }   // buildFileMenu

    /**
     * Fills slot 2. Every entry is a state-aware object given to addSubmenu and then added.
     * Separators split the menu into index updates, cookbook-level actions, info, and category
     * actions.
     */
    private void buildCookbookMenu()
    {
        ResetIndexAction resetIndexAction = new ResetIndexAction (this);
        ((StatefulMenu) menus[2]).addSubmenu (resetIndexAction);
        menus[2].add (resetIndexAction);
        UpdateDirectAccessIndexAction updateDirectAccessIndexAction =
        new UpdateDirectAccessIndexAction (this);
        ((StatefulMenu) menus[2]).addSubmenu (updateDirectAccessIndexAction);
        menus[2].add (updateDirectAccessIndexAction);
        menus[2].addSeparator();
        RenameCookbookAction renameCookbookAction = new RenameCookbookAction (this);
        ((StatefulMenu) menus[2]).addSubmenu (renameCookbookAction);
        menus[2].add (renameCookbookAction);
        LockCookbookAction lockCookbookAction = new LockCookbookAction (this);
        ((StatefulMenu) menus[2]).addSubmenu (lockCookbookAction);
        menus[2].add (lockCookbookAction);
        UnlockCookbookAction unlockCookbookAction = new UnlockCookbookAction (this);
        ((StatefulMenu) menus[2]).addSubmenu (unlockCookbookAction);
        menus[2].add (unlockCookbookAction);
        ExportCookbookAction exportCookbookAction = new ExportCookbookAction (this);
        ((StatefulMenu) menus[2]).addSubmenu (exportCookbookAction);
        menus[2].add (exportCookbookAction);
        ExportCookbookToXmlAction exportCookbookToXmlAction = new ExportCookbookToXmlAction (this);
        ((StatefulMenu) menus[2]).addSubmenu (exportCookbookToXmlAction);
        menus[2].add (exportCookbookToXmlAction);
        menus[2].addSeparator();
        ShowInfoAction showInfoAction = new ShowInfoAction (this);
        ((StatefulMenu) menus[2]).addSubmenu (showInfoAction);
        menus[2].add (showInfoAction);
        EditInfoAction editInfoAction = new EditInfoAction (this);
        ((StatefulMenu) menus[2]).addSubmenu (editInfoAction);
        menus[2].add (editInfoAction);
        menus[2].addSeparator();
        SortCategoriesAction sortCategoriesAction = new SortCategoriesAction (this);
        ((StatefulMenu) menus[2]).addSubmenu (sortCategoriesAction);
        menus[2].add (sortCategoriesAction);
        EditChaptersAction editChaptersAction = new EditChaptersAction (this);
        ((StatefulMenu) menus[2]).addSubmenu (editChaptersAction);
        menus[2].add (editChaptersAction);
        RenameCategoryAction renameCategoryAction = new RenameCategoryAction (this);
        ((StatefulMenu) menus[2]).addSubmenu (renameCategoryAction);
        menus[2].add (renameCategoryAction);
        RemoveCategoryAction removeCategoryAction = new RemoveCategoryAction (this);
        ((StatefulMenu) menus[2]).addSubmenu (removeCategoryAction);
        menus[2].add (removeCategoryAction);
    }   // buildCookbookMenu

    /**
     * Fills slot 3 with recipe actions. These include AddIngredientsMenuItem and
     * AddCategoryMenuItem, whose isEnabledFor methods read the ItemSelection built by
     * getMenuState.
     */
    private void buildRecipesMenu()
    {
        NewRecipeAction newRecipeAction = new NewRecipeAction (this);
        ((StatefulMenu) menus[3]).addSubmenu (newRecipeAction);
        menus[3].add (newRecipeAction);
        EditRecipeAction editRecipeAction = new EditRecipeAction (this);
        ((StatefulMenu) menus[3]).addSubmenu (editRecipeAction);
        menus[3].add (editRecipeAction);
        DeleteRecipeAction2 deleteRecipeAction = new DeleteRecipeAction2 (this);
        ((StatefulMenu) menus[3]).addSubmenu (deleteRecipeAction);
        menus[3].add (deleteRecipeAction);
        menus[3].addSeparator();
        SaveAsScaledRecipeAction saveAsScaledRecipeAction = new SaveAsScaledRecipeAction (this);
        ((StatefulMenu) menus[3]).addSubmenu (saveAsScaledRecipeAction);
        menus[3].add (saveAsScaledRecipeAction);
        // This entry sets its own keyboard shortcut in its constructor, so nothing is added for it
        // here.
        AddIngredientsMenuItem addIngredientsMenuItem = new AddIngredientsMenuItem (this);
        ((StatefulMenu) menus[3]).addSubmenu (addIngredientsMenuItem);
        menus[3].add (addIngredientsMenuItem);
        ExportRecipeAction exportRecipeAction = new ExportRecipeAction (this);
        ((StatefulMenu) menus[3]).addSubmenu (exportRecipeAction);
        menus[3].add (exportRecipeAction);
        ShareRecipeAction shareRecipeAction = new ShareRecipeAction (this);
        ((StatefulMenu) menus[3]).addSubmenu (shareRecipeAction);
        menus[3].add (shareRecipeAction);
        CopyToCookbookMenu copyToCookbookMenu = new CopyToCookbookMenu (this);
        ((StatefulMenu) menus[3]).addSubmenu (copyToCookbookMenu);
        menus[3].add (copyToCookbookMenu);
        MoveToCookbookMenu moveToCookbookMenu = new MoveToCookbookMenu (this);
        ((StatefulMenu) menus[3]).addSubmenu (moveToCookbookMenu);
        menus[3].add (moveToCookbookMenu);
        AddCategoryMenuItem addCategoryMenuItem = new AddCategoryMenuItem (this);
        ((StatefulMenu) menus[3]).addSubmenu (addCategoryMenuItem);
        menus[3].add (addCategoryMenuItem);
        menus[3].addSeparator();
        ViewRecipeAction2 viewRecipeAction = new ViewRecipeAction2 (this);
        ((StatefulMenu) menus[3]).addSubmenu (viewRecipeAction);
        menus[3].add (viewRecipeAction);
        FullScreenRecipeAction fullScreenRecipeAction = new FullScreenRecipeAction (this);
        ((StatefulMenu) menus[3]).addSubmenu (fullScreenRecipeAction);
        menus[3].add (fullScreenRecipeAction);
    }

    /**
     * Fills slot 4, the StatefulMenu created with the costing title; slot 1 comes ready-built from
     * frame.createEditMenu. It holds one plain item wired to EditTemplateListener.
     */
    private void buildEditMenu()
    {
        JMenuItem editTemplateItem = new JMenuItem (Messages.getMessage ("editTemplateItem"));
        editTemplateItem.addActionListener (new EditTemplateListener (this));
        menus[4].add (editTemplateItem);
    }

}
