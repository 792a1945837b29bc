package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Main user interface of the application.
 * This panel displays the cost table, the row header, the summary table
 * and the toolbar. It is displayed in the main application window.
 */
public class ShoppingListPanel extends JPanel {
    
    private static final String plainTextFormatKey =
        Messages.getMessage("plainTextWithLineBreakFormatItem");
    
    // Parent window of the panel
    private MainTabbedPane        owner;
    
    private TablePairPane         mainView;
    
    // Not used by this panel.
    private boolean               modified = false;
    
    // Flag indicating if the short list is shown.
    private boolean               shortList = true;
    
    // Not used by this panel.
    private boolean               enabled = true;
    
    // Template holding the displayed shopping list.
    private TemplateStore         template;
    private String                templatePath;
    
    // Controls the opening / saving of the shopping list.
    private ShoppingListDocument  fileManager;
    
    // Whether the user is asked to save changes before the list is replaced.
    private boolean               promptOnSave = true;
    
    // Local actions.
    private Action                importAction;
    private Action                exportAction;
    private Action                printAction;
    private Action                clearAllAction;
    private Action                longListAction;
    
    // Other components to be notified when a change occurs
    // to the shopping list.
    protected Vector              listeners = new Vector();
    
    // Components of the user interface.
    protected ItemView            bottomLeftTable;
    protected ItemView            bottomRightTable;
    protected ItemTableModel      rowHeader;
    protected CategoryRowModel    tableModel;
    
    // Stores selected (and expanded) tree items
    // so they can be reselected later.
    private TreeNode[] savedSelection = null;
    
    // Toolbar.
    private JToolBar              toolBar;
    // Item of the toolbar switching between short and long list.
    private JButton               listToggleButton;
    
    // Search field in the toolbar.
    private JTextField            searchField;
    
    // Context menu displayed when the table is right-clicked.
    private JPopupMenu popupMenu;
    
    // Filesystem path to the most recent directory imports/exports were made from/to.
    public String exportDirectory = Messages.DEFAULT_DIRECTORY;
    
    /**
     * Creates a new ShoppingListPanel object.
     *
     * @param mainWindow        parent main window of the new panel
     */
    public ShoppingListPanel(MainTabbedPane mainWindow) {
        
        owner = mainWindow;
        
        // Load the default template.
        loadTemplate();
        
        setLayout(new BorderLayout());
        
        // Create actions.
        createActions();
        
        // Create toolbar.
        if (toolBar == null)
            createToolBar();
        
        add(toolBar, BorderLayout.NORTH);
        
        // Create user interface components.
        createComponents();
        
        // Create context menu.
        setupPopupMenu();
        
        // Take over the template held by the file manager.
        if (fileManager.loadDefault() == 0) {
            template = fileManager.getShop();
            tableModel.setShoppingList(template.getTemplate());
        }
    }
    
    private void loadTemplate() {
        try {
            // Load the default template (doesn't open the file).
            templatePath = ShoppingList.getSetting("defaultTemplateId");
            template = TemplateStore.load(templatePath);
            //If the template failed to load, it is because the trial is over
            if (template == null) {
                DialogHelper.showNotYetDialog(Messages.getMessage("templateTrialOverWarning"));
                //Perform some cleanup before quitting
                ShoppingList.removeSetting("trialKeyDate");
                ShoppingList.removeSetting("rName");
                ShoppingList.removeSetting("rNum");
                ShoppingList.removeSetting("didCheckRegOnline");
                ShoppingList.saveSettings();
                //Delete crashcheck to indicate normal quit
                File crashCheckFile = new File(Messages.getDataFolderPath() + "crashcheck");
                if (crashCheckFile.exists())
                    crashCheckFile.delete();
                //Delete out and err redirection file, as it will not be useful
                File outFile = new File(Messages.getDataFolderPath() + "stdouterr_old.txt");
                if (outFile.exists())
                    outFile.delete();
                
                System.exit(0);
            }
            template.getTemplate().refreshAll();
            
            fileManager = new ShoppingListDocument(template);
            
            updateTitle();
        }
        catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this,
                Messages.getMessage("templateReadFailedWarning"),
                Messages.getMessage("templateReadFailedTitle"),
                JOptionPane.WARNING_MESSAGE);
            System.exit(1);
        }
    }
    
    /**
     * Sets the flag indicating whether the user is asked to save changes.
     * Also triggers an auto-save.
     *
     * @param flag  new value of the flag
     *          (true if the list is modified and a file must not be accidentally lost)
     */
    protected void setPromptOnSave(boolean flag) {
        promptOnSave = flag;
        
        autoSave();
    }
    
    /**
     * Updates the title bar according to the current document opened.
     */
    public void updateTitle() {
        owner.getMainFrame().setTitle(ShoppingList.APP_NAME + " - " +
            fileManager.getFileName());
    }
    
    /**
     * Ends editing of table cells.
     * Tell the cells they have been edited.
     */
    protected void commitEdits() {
        
        // End editing of cells of the tree.
        mainView.stopEditing();
        
        // End editing of cells of the table.
        owner.getShoppingListPanel().commitEditor();
    }
    
    /**
     * Clears the display-mode shopping list.
     */
    public void clearList() {
        
        TreeNode[] nodes = mainView.getExpandedNodes();
        mainView.getLeftTable().clearSelection();
        getShoppingList().clear();
        tableModel.fireTableDataChanged();
        mainView.restoreExpansion(nodes, true);
        
        setPromptOnSave(false);
        notifyListenersAfterChange();
    }
    
    /**
     * Reloads the template held by the file manager.
     */
    public void revertFile() {
        fileManager.loadDefault();
        handleOpenResult(0);
    }
    
    /**
     * Launches an auto-save.
     *
     * @see DocumentManager#autoSaveFile()
     */
    public void autoSave() {
        try {
            fileManager.saveDefault();
        }
        catch (IOException e) {
            // Errors are only logged.
            e.printStackTrace();
        }
    }
    
    /**
     * Initialise actions associated to the user interface.
     */
    private void createActions() {
        importAction = new ImportAction(this);
        exportAction = new ExportToClipboardAction3(this);
        printAction = new PrintAction(this);
        clearAllAction = new ClearAllAction2(this);
        longListAction = new ExtendedListAction(this);
    }
    
    /**
     * Initialise the different components of the cost table.
     */
    private void createComponents() {
        // Create model of the category table.
        tableModel = new CategoryRowModel(getShoppingList(), shortList);
        
        // Create model of the item table (the short list hides the extra items not on the list).
        rowHeader = new ItemTableModel(shortList, false);
        
        int initWidth = Integer.parseInt(ShoppingList.getSetting("windowWidth")) - 200;
        
        ItemStamp bottomLeftStamp = new ItemStamp(true, initWidth);
        bottomLeftTable = new TextItemStamp(shortList, false, initWidth, ShoppingList.highlightColor);
        bottomRightTable = new TextItemStamp(shortList, true, initWidth, ShoppingList.highlightColor);
        
        RecipeCellEditor leftTablePanel =
            new RecipeCellEditor(new ItemStamp(false, initWidth), bottomLeftStamp, 1);
        RecipeCellEditor rightTablePanel =
            new RecipeCellEditor(bottomLeftTable, bottomRightTable, 1);
        
        RecipeCellEditor costTablePanel =
            new RecipeCellEditor(new RowHeader(200, ShoppingList.DEFAULT_FONT), null, 2);
        
        // Measure the preferred heights of a text field and a label
        // in a temporary window.
        JWindow temp = new JWindow();
        // Add text box.
        JTextField background = new JTextField("bpA|");
        JLabel foreground = new JLabel("bpA|");
        temp.getContentPane().add(background);
        // Calculate height.
        temp.pack();
        int textFieldHeight = background.getSize().height;
        // Add label.
        temp.getContentPane().add(foreground);
        // Calculate height.
        temp.pack();
        int labelHeight = foreground.getSize().height;
        //Clean up frame.
        temp.dispose();
        
        // Create split pane: categories on the left, their items on the right.
        mainView = new TablePairPane(tableModel,
            new RecipeCellEditor(new RowHeader(200, ShoppingList.DEFAULT_FONT),
            null, 2),
            costTablePanel,
            labelHeight,
            textFieldHeight,
            rowHeader,
            leftTablePanel,
            rightTablePanel,
            textFieldHeight,
            textFieldHeight,
            new TemplateHeaderRow(false, initWidth));
        
        // Set up events
        mainView.addLeftListener(new ShoppingListCallback(this));
        mainView.addRightListener(new ShoppingListCallback(this));
        
        leftTablePanel.addCellEditorListener(new CellEditorHandler(this));
        costTablePanel.addCellEditorListener(new CellEditorHandler(this));
        rightTablePanel.addCellEditorListener(new CellEditorHandler(this));
        
        // Add split pane to panel.
        add(mainView, BorderLayout.CENTER);
    }
    
    /**
     * Creates the application context menu.
     */
    private void createPopupMenu() {
        popupMenu = new JPopupMenu();
        
        JMenuItem clearAllItem = new JMenuItem(getClearAllAction());
        clearAllItem.setIcon(null);
        popupMenu.add(clearAllItem);
    }
    
    /**
     * Fill in the list component with the context menu.
     */
    private void setupPopupMenu() {
        createPopupMenu();
        mainView.setLeftPopup(popupMenu);
    }
    
    /**
     * Creates the toolbar.
     */
    private void createToolBar() {
        
        // Define key actions.
        
        // Menu shortcut key + Shift + L.
        KeyStroke shortcut = KeyStroke.getKeyStroke(KeyEvent.VK_L,
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + KeyEvent.SHIFT_MASK);
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(shortcut, "changeShoppingListLocale");
        getActionMap().put("changeShoppingListLocale", new ShoppingListAction(this));
        
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        
        toolBar.setBackground(ShoppingList.getToolBarColor());
        
        JButton button;
        
        // Clear list button.
        button = Dialogs.createButton(getClearAllAction(), Messages.getMessage("clearAllButtonText"), 'A');
        
        if (!System.getProperty("java.specification.version").equals("1.3") &&
            !Messages.isLicensed()) {
        }
        toolBar.add(button);
        
        // Add switch button for extended and normal mode.
        button = Dialogs.createButton(getLongListAction(), Messages.getMessage("longListItem"));
        listToggleButton = button;
        toolBar.add(listToggleButton);
        
        toolBar.addSeparator(new Dimension(20, 30));
        
        // Add search field.
        toolBar.add(new JLabel(Messages.getMessage("searchPrompt")));
        searchField = new ExpandingTextField(this, "", 60);
        
        toolBar.add(searchField);
        
        // Search button.
        button = Dialogs.decorateButton(Dialogs.createIconButton("search.png", 25), null, Messages.getMessage("searchTip"));
        
        button.addActionListener(new ShoppingListListener(this));
        
        toolBar.add(button);
        
        // Search action for keyboard shortcut.
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        searchField.getInputMap().put(enter, "search");
        searchField.getActionMap().put( "search", new ButtonClickAction2(this, button) );
        
        toolBar.addSeparator(new Dimension(20, 30));
        
        // Add buy button if requested (if we have a non-registered, non-free edition)
        if (!ShoppingList.isRegistered() && !AppEdition.isFree()) {
            button = Dialogs.decorateButton(Dialogs.loadIcon("buyNow.png"),
                Messages.getMessage("buyNowButtonText"), Messages.getMessage("buyNowTip"));
            button.addActionListener(new ShoppingListListener2(this));
            toolBar.add(button);
        }
    }
    
    /**
     * Adds another <code>ShoppingListListener</code>
     * observing shopping list changes made by the user.
     */
    public void addListener(RefreshListener5 listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
    
    /**
     * Remove a <code>ShoppingListListener</code>
     * observing shopping list changes made by the user.
     */
    public void removeListener(RefreshListener5 listener) {
        listeners.remove(listener);
    }
    
    /**
     * Notifies shopping list listeners we're going to
     * change shopping lists.
     */
    public void notifyListenersBeforeChange() {
        for (int i = 0; i < listeners.size(); i++)
            ((RefreshListener5)listeners.elementAt(i)).beforeChange();
    }
    
    /**
     * Notifies shopping list listeners a shopping list
     * change has occurred.
     */
    public void notifyListenersAfterChange() {
        for (int i = 0; i < listeners.size(); i++)
            ((RefreshListener5)listeners.elementAt(i)).afterChange();
    }
    
    /**
     * Returns the shopping list (tree root) of the panel.
     * Warning: no action is taken to manage transition from one
     * value to another to ensure consistency.
     */
    public ListContext getShoppingList() {
        return template.getTemplate();
    }
    
    /**
     * Sets a shopping list model for the panel.
     * Automatically carries consistency updates.
     */
    public void setShoppingList(ListContext root) {
        commitEdits();
        
        // Save selection.
        TreeNode[] nodes = mainView.getExpandedNodes();
        template.setTemplate(root);
        
        refreshModel();
        mainView.restoreExpansion(nodes, true);
    }
    
    /**
     * Returns the template currently being edited.
     */
    public ListContext getTemplate() {
        return template.getTemplate();
    }
    
    /**
     * Returns the string contained in the search field.
     */
    private String getSearchText() {
        return searchField.getText();
    }
    
    /**
     * Show the language selection dialog.
     */
    final void showLanguageDialog() {
        LocaleComboBox comboBox = new LocaleComboBox(ShoppingList.getLocales(), ShoppingList.getCurrentLocale());
        
        GridBagPanel languagePanel = new GridBagPanel();
        languagePanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("shoppingListLanguagePrompt")));
        languagePanel.addComponent(new JLabel(Messages.getMessage("languagePrompt")),
            0,
            0,
            1,
            1,
            5,
            0,
            0,
            0,
            GridBagConstraints.NONE,
            GridBagConstraints.WEST);
        languagePanel.addComponent(comboBox,
            1,
            0,
            1,
            1,
            5,
            0,
            1,
            0,
            GridBagConstraints.NONE,
            GridBagConstraints.WEST);
        
        String restartWarning = "<HTML><DIV style=\"width:300px\">" +
            Messages.getMessage("restartSoftwareForLocaleChangeMss");
        languagePanel.addComponent(new JLabel(restartWarning),
            0,
            1,
            2,
            1,
            5,
            10,
            1,
            0,
            GridBagConstraints.HORIZONTAL);
        
        JOptionPane.showMessageDialog(null, languagePanel);
        
        if (!ShoppingList.getSetting("defaultLocale").equals(comboBox.getSelectedLocale().toString())) {
            ShoppingList.setPreference("defaultLocale", comboBox.getSelectedLocale().toString());
            ShoppingList.saveSettings();
        }
    }
    
    /**
     * Searches for a product matching the search string.
     * This search is based on the <code>TreeSearch</code> class.
     */
    public void search() {
        
        commitEdits();
        
        TreeSearch ts = new TreeSearch(getShoppingList());
        
        if (!ts.findNextMatch(getSearchText(), mainView.getExpandedNodes(), shortList)) {
            
            if (isShortList()) {
                int option = JOptionPane.showConfirmDialog(this, Messages.getMessage("searchInExtendedModeQuestion"));
                
                if (option == JOptionPane.YES_OPTION) {
                    setShortList(false);
                    search();
                }
            }
            else {
                JOptionPane.showMessageDialog(this, Messages.getMessage("searchNoResultWarning"));
            }
        }
        else
            mainView.restoreExpansion(ts.getPath(), true);
    }
    
    /**
     * Called when the panel becomes active. Does nothing.
     */
    public void onActivate() {
    }
    
    /**
     * Called to let the panel finish its edits before the window
     * exits.
     */
    public boolean canClose() {
        commitEdits();
        return true;
    }
    
    /**
     * Returns a reference to the parent window of the panel.
     */
    public MainTabbedPane getOwnerFrame() {
        return owner;
    }
    
    /**
     * Return the current display mode of the product list
     * (short list or not).
     *
     * @return <code>true</code> if the short list is shown.<br/>
     *         <code>false</code> otherwise.
     */
    public boolean isShortList() {
        return shortList;
    }
    
    /**
     * Save selected items in the tree.
     */
    public void saveSelection() {
        commitEdits();
        savedSelection = mainView.getExpandedNodes();
    }
    
    /**
     * Reselect the tree items saved with the <code>saveSelection()</code> function.
     *
     * @see #saveSelection()
     */
    public void restoreSelection() {
        commitEdits();
        mainView.getLeftTable().clearSelection();
        tableModel.fireTableDataChanged();
        if (savedSelection != null)
            mainView.restoreExpansion(savedSelection, true);
        savedSelection = null;
    }
    
    /**
     * Set the display mode of the product list (short list or not).
     *
     * @param flag <code>true</code> for the short list.<br/>
     *             <code>false</code> for the extended product list.
     */
    public void setShortList(boolean flag) {
        commitEdits();
        TreeNode[] nodes = mainView.getExpandedNodes();
        mainView.getLeftTable().clearSelection();
        shortList = flag;
        
        // Change action.
        if (shortList) {
            longListAction.putValue(Action.NAME, Messages.getMessage("longListItem"));
            longListAction.putValue(Action.SMALL_ICON, Dialogs.loadIcon("extendedList.png"));
        }
        else {
            longListAction.putValue(Action.NAME, Messages.getMessage("shortListItem"));
            longListAction.putValue(Action.SMALL_ICON, Dialogs.loadIcon("mainList.png"));
        }
        
        // Also change the toolbar button label.
        listToggleButton.setText(null);
        if (flag)
            listToggleButton.setToolTipText(Messages.getMessage("longListItem"));
        else
            listToggleButton.setToolTipText(Messages.getMessage("shortListItem"));
        
        tableModel.setShortList(flag);
        rowHeader.onStateChanged(flag);
        ((BooleanListener)bottomLeftTable).onStateChanged(flag);
        ((BooleanListener)bottomRightTable).onStateChanged(flag);
        
        mainView.restoreExpansion(nodes, true);
    }
    
    /**
     * Hands the current shopping list to the table model again.
     */
    public void refreshModel() {
        commitEdits();
        tableModel.setShoppingList(getShoppingList());
    }
    
    /**
     * Confirm whether changes must be saved.
     *
     * @return <code>true</code> if the product list has been saved
     *                           or if the user does not want to save changes.<br/>
     *          <code>false</code> if the user cancels or the list could not be saved.
     */
    public boolean confirmSaveChanges() {
        switch (JOptionPane.showConfirmDialog(this,
            Messages.getMessage("saveModQuestion"),
            Messages.getMessage("saveModTitle"),
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE))
        {
            case JOptionPane.YES_OPTION:
                return saveFile();
            case JOptionPane.NO_OPTION:
                return true;
            case JOptionPane.CANCEL_OPTION:
            case JOptionPane.CLOSED_OPTION:
                return false;
            default:
                return false;
        }
    }
    
    /**
     * Replaces the current list with a fresh copy of the default template,
     * asking first whether changes must be saved.
     *
     * @return <code>true</code>  if the template was loaded.<br/>
     *              <code>false</code> otherwise.
     */
    public boolean saveTemplate() {
        commitEdits();
        if (promptOnSave) {
            if (confirmSaveChanges())
                return reloadTemplate();
            else
                return false;
        }
        else
            return reloadTemplate();
    }
    
    private boolean reloadTemplate() {
        try {
            TemplateStore result = TemplateStore.load(templatePath);
            //If the template failed to load, it is because the trial is over
            if (result == null) {
                DialogHelper.showNotYetDialog(Messages.getMessage("templateTrialOverWarning"));
                return false;
            }
            template = result;
            template.getTemplate().refreshAll();
            fileManager.reset(template);
            tableModel.setShoppingList(template.getTemplate());
            setPromptOnSave(false);
            updateTitle();
            notifyListenersBeforeChange();
            notifyListenersAfterChange();
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this,
                Messages.getMessage("readTemplateFailedWarning"));
            return false;
        }
    }
    
    /**
     * Open a product list file.
     *
     * @return True if the list has been opened.<br/>
     *         False depending on the following conditions:
     * <ul>
     * <li>The user cancels the file selection.
     * <li>An error occurs while opening the file.
     * </ul>
     */
    public boolean openFile() {
        commitEdits();
        if (promptOnSave) {
            if (confirmSaveChanges())
                return handleOpenResult(fileManager.open());
            else
                return false;
        }
        else
            return handleOpenResult(fileManager.open());
    }
    
    private boolean handleOpenResult(int result) {
        
        switch (result) {
            case 0:
                template = fileManager.getShop();
                tableModel.setShoppingList(template.getTemplate());
                setPromptOnSave(false);
                updateTitle();
                notifyListenersBeforeChange();
                notifyListenersAfterChange();
                return true;
            case 1:
                JOptionPane.showMessageDialog(this,
                    Messages.getMessage("fileLoadIncompleteWarning"),
                    Messages.getMessage("fileLoadIncompleteTitle"),
                    JOptionPane.WARNING_MESSAGE);
                return true;
            case 2:
                return false;
            case 3:
                JOptionPane.showMessageDialog(this,
                    Messages.getMessage("openFailedWarning"),
                    Messages.getMessage("openFailedTitle"),
                    JOptionPane.WARNING_MESSAGE);
                return false;
            case 4:
                DialogHelper.showNotYetDialog(Messages.getMessage("fileTrialOverWarning"));
                return false;
            default:
                return false;
        }
    }
    
    /**
     * Save the shopping list.
     *
     * @return True if the list has been saved.<br/>
     *         False if saving was cancelled or an error occurred.
     *
     * @see FileDialog
     */
    public boolean saveFile() {
        commitEdits();
        switch (fileManager.save()) {
            case 0:
                setPromptOnSave(false);
                updateTitle();
                return true;
            case 1:
                return false;
            case 2:
                JOptionPane.showMessageDialog(this,
                    Messages.getMessage("fileSaveFailedWarning"),
                    Messages.getMessage("fileSaveFailedTitle"),
                    JOptionPane.WARNING_MESSAGE);
                return false;
            default:
                return false;
        }
    }
    
    /**
     * Save the purchase list under a name chosen by the user.
     *
     * @return True if the list has been saved.<br/>
     *         False depending on the following conditions:<br/>
     * <ul>
     * <li>"Save As" was cancelled.
     * <li>An error occurred while saving the file.
     * </ul>
     *
     * @see FileDialog
     */
    public boolean saveFileAs() {
        commitEdits();
        switch (fileManager.saveAs()) {
            case 0:
                setPromptOnSave(false);
                updateTitle();
                return true;
            case 1:
                return false;
            case 2:
                JOptionPane.showMessageDialog(this,
                    Messages.getMessage("fileSaveFailedWarning"),
                    Messages.getMessage("fileSaveFailedTitle"),
                    JOptionPane.WARNING_MESSAGE);
                return false;
            default:
                return false;
        }
    }
    
    /**
     * Commits edits and, if the navigator allows leaving the list,
     * switches the owner window to page 2.
     */
    public void refreshStatus() {
        commitEdits();
        if (canClose()) {
            owner.selectTab(2);
        }
    }
    
    /**
     * Builds the costing dialog for the given subtree.
     * The items in the table include subtotals for the stores.
     * @param root Definition of the node used as the root of the shopping list.
     */
    private CostingDialog buildCostingDialog(DefaultMutableTreeNode root) {
        commitEdits();
        Vector costingItems = new Vector();
        
        // Current supermarket in progress, if applicable.
        boolean store = false;
        DefaultMutableTreeNode currentStoreNode = null;
        
        Enumeration enm = root.preorderEnumeration();
        DefaultMutableTreeNode node;
        while (enm.hasMoreElements()) {
            node = (DefaultMutableTreeNode)enm.nextElement();
            
            if (node == root || !(node.getUserObject() instanceof CostingItemFactory))
                continue;
            
            if (node.getUserObject() instanceof SupermarketSnapshot ||
                node.getUserObject() instanceof ListContext) {
                if (store) {
                    //Add overhead rate, if applicable
                    if(currentStoreNode.getUserObject() instanceof SupermarketSnapshot)
                    {
                        double rate = ((SupermarketSnapshot)currentStoreNode.getUserObject()).getAmount();
                        if (rate != 0)
                            costingItems.add(new CostingOverhead(rate));                    
                    }
                    costingItems.add(new CostingSubtotal());
                }
                store = true;
                currentStoreNode = node;
            }
            
            costingItems.add(((CostingItemFactory)node.getUserObject()).createItem(true));
        }
        
        // Add last Subtotal.
        if (store) {
            //Add overhead rate, if applicable
            if(currentStoreNode.getUserObject() instanceof SupermarketSnapshot)
            {
                double rate = ((SupermarketSnapshot)currentStoreNode.getUserObject()).getAmount();
                if (rate != 0)
                    costingItems.add(new CostingOverhead(rate));                    
            }
            costingItems.add(new CostingSubtotal());
        }
        
        owner.getMainFrame();
        
        //Update overhead rate if the costing root is a supermarket
        if (root.getUserObject() instanceof SupermarketSnapshot) {
            ((SupermarketSnapshot)root.getUserObject()).updateOverhead();
        }
        
        //Add overhead rate, if applicable
        if(root.getUserObject() instanceof SupermarketSnapshot) {
            double rate = ((SupermarketSnapshot)root.getUserObject()).getAmount();
            if (rate != 0)
                costingItems.add(new CostingOverhead(rate));
        }
        costingItems.add(new CostingTitledSubtotal(Messages.getMessage("costingTableTotalPrompt")));
        
        CostingDialog cd = new CostingDialog(owner.getMainFrame(), costingItems, false);
        
        return cd;
    }
    
    /**
     * Shows the costing table in a dialog.
     * This method builds a <code>CostingDialog</code> and displays it.
     *
     * @param root The root node of the costing tree.
     */
    public void showCosting(DefaultMutableTreeNode root) {
        CostingDialog cd = buildCostingDialog(root);
        cd.show();
    }
    
    /**
     * Shows the costing table in a dialog for the whole inventory.
     * @see #showCosting(DefaultMutableTreeNode)
     */
    public void showCostingForList() {
        showCosting((DefaultMutableTreeNode)new ShoppingTreeModel(getShoppingList(), null).getRoot());
    }
    
    /**
     * Print the costing table.
     * Conceive the print with a root node other than the root of the shopping list.
     */
    public void printCosting(DefaultMutableTreeNode root) {
        CostingDialog cd = buildCostingDialog(root);
        cd.print();
        cd.dispose();
    }
    
    /**
     * Print the cost table of an entire inventory.
     * @see #printCosting(DefaultMutableTreeNode)
     */
    public void printCostingForList() {
        printCosting((DefaultMutableTreeNode)new ShoppingTreeModel(getShoppingList(), null).getRoot());
    }
    
    /**
     * Copy the costing table to the clipboard.
     */
    public void copyCosting(DefaultMutableTreeNode root) {
        CostingDialog cd = buildCostingDialog(root);
        cd.copyToClipboard();
        cd.dispose();
    }
    
    /**
     * Copy the costing table of an entire inventory to the Clipboard.
     * @see #copyCosting(DefaultMutableTreeNode)
     */
    public void copyCostingForList() {
        copyCosting((DefaultMutableTreeNode)new ShoppingTreeModel(getShoppingList(), null).getRoot());
    }
    
    public void exportCostData() {
        FileDialog dialog = new FileDialog(new JFrame(),
            Messages.getMessage("exportCostDataToFileTitle"),
            FileDialog.SAVE);
        dialog.setFile(Messages.getMessage("untitledFilename") + ".txt");
        dialog.setDirectory(exportDirectory);
        dialog.show();
        
        if (dialog.getFile() == null)
            return;
        
        try {
            File chosenFile = new File(dialog.getDirectory(), dialog.getFile());
            exportDirectory = dialog.getDirectory();
            Dialogs.prepareFile(chosenFile);
            
            BufferedWriter out =
                new BufferedWriter(new OutputStreamWriter(new FileOutputStream(chosenFile), "UTF-8"));
            
            Locale currentLocale = ShoppingList.getCurrentLocale();
            out.write(LocalizedText.get(currentLocale, "costingTableIdColumnName") + "\t" +
                LocalizedText.get(currentLocale, "costingTableItemColumnName") + "\t" +
                LocalizedText.get(currentLocale, "costingTableQuantityColumnName") + "\t" +
                LocalizedText.get(currentLocale, "costingTableUnitColumnName") + "\t" +
                LocalizedText.get(currentLocale, "costingTableCostColumnName"));
            out.newLine();
            
            ListContext root = getShoppingList();
            ItemCategory currentCategory;
            ShoppingListItem currentItem;
            String itemName;
            for (int i = 0; i < root.getCategoryCount(); i++) {
                currentCategory = root.getCategory(i);
                for (int j = 0; j < currentCategory.getItemCount(); j++) {
                    currentItem = currentCategory.getItem(j);
                    if (!currentItem.getCost().equals("")) {
                        itemName = Dialogs.replaceChars(currentItem.getName(), '\t', " ");
                        out.write(currentItem.getItemId() + "\t" + itemName + "\t" +
                            currentItem.getCostQuantity() + "\t" +
                            currentItem.getCostUnit() + "\t" + currentItem.getCost());
                        out.newLine();
                    }
                }
            }
            
            out.flush();
            out.close();
        }
        catch (IOException e) {
            JOptionPane.showMessageDialog(null,
                Messages.getMessage("errorWhileWritingFileWarning"));
        }
    }
    
    public void chooseSupermarketCosts() {
        GridBagPanel panel = new GridBagPanel();
        JComboBox supermarketList = new JComboBox(ShoppingList.getMainState().getSortedArticles());
        
        panel.addComponent(new JLabel(Messages.getMessage("selectSupermarketPrompt")),
            0,
            0,
            1,
            1,
            5,
            5,
            0,
            0,
            GridBagConstraints.HORIZONTAL);
        panel.addComponent(supermarketList,
            1,
            0,
            1,
            1,
            5,
            5,
            1,
            0,
            GridBagConstraints.NONE,
            GridBagConstraints.WEST);
        
        int result = JOptionPane.showConfirmDialog(this,
            panel,
            null,
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE);
        if (result == JOptionPane.OK_OPTION) {
            result = JOptionPane.showConfirmDialog(null, new JLabel("<HTML><DIV style=\"width:400px\">" +
                Messages.getMessage("confirmOverwriteCostData")
                ),
                null,
                JOptionPane.OK_CANCEL_OPTION);
            
            if (result == JOptionPane.OK_OPTION)
                applySupermarketCosts(template, ((SupermarketSnapshot)supermarketList.getSelectedItem()).getId());
        }
    }
    
    public void applySupermarketCosts(TemplateStore template, String supermarketFilename) {
        try {
            ListContext root = template.getTemplate();
            SupermarketMatcher supermarketMatcher =
                new SupermarketMatcher(supermarketFilename, root, false);
            
            for (Iterator groups = supermarketMatcher.getGroups().iterator(); groups.hasNext(); ){
                MatchGroup group = (MatchGroup)groups.next();
                for (Iterator i = group.getRows().iterator(); i.hasNext(); ) {
                    MatchRow row = (MatchRow)i.next();
                    if (row.getItemId() > -1 && !row.getCostText().equals("")) {
                        ShoppingListItem item = root.findItemById(row.getItemId());
                        
                        if (!row.getQuantityText().equals("")) {
                            item.setCostUnit(row.getUnit());
                            item.setCostQuantity(quantityFormat.format(row.getQuantityValue()));
                        }
                        else {
                            item.setCostUnit(row.getDefaultUnit());
                            item.setCostQuantity("1");
                        }
                        
                        item.setCost(row.getCostText());
                    }
                }
            }
            
            try {
                template.save();
            }
            catch (IOException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, Messages.getMessage("saveTemplateFailedWarning"));
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, Messages.getMessage("errorOpeningSupermarketMss"));
        }
    }
    
    public static NumberFormat quantityFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
    static {
        quantityFormat.setMinimumFractionDigits(0);
        quantityFormat.setMaximumFractionDigits(3);
        quantityFormat.setGroupingUsed(false);
    }
    
    public void chooseCostFileToImport() {
        
        FileDialog chooseDialog = new FileDialog(new Frame(),
            Messages.getMessage("importCostFromFileTitle"),
            FileDialog.LOAD);
        chooseDialog.setDirectory(exportDirectory);
        chooseDialog.show();
        if (chooseDialog.getFile() != null) {
            int result = JOptionPane.showConfirmDialog(null,
                new JLabel("<HTML><DIV style=\"width:400px\">" +
                Messages.getMessage("confirmOverwriteCostData")),
                null,
                JOptionPane.OK_CANCEL_OPTION);
            
            if (result == JOptionPane.OK_OPTION) {
                File chosenFile = new File(chooseDialog.getDirectory(), chooseDialog.getFile());
                exportDirectory = chooseDialog.getDirectory();
                importCostFile(template, chosenFile, true);
            }
        }
    }
    
    public static void importCostFile(TemplateStore template, File costFile, boolean warnings) {
        try {
            BufferedReader in =
                new BufferedReader(new InputStreamReader(new FileInputStream(costFile), "UTF-8"));
            ListContext root = template.getTemplate();
            
            String line = in.readLine();
            Locale currentLocale = ShoppingList.getCurrentLocale();
            if (line == null || !line.equals(LocalizedText.get(currentLocale, "costingTableIdColumnName") + "\t" +
                LocalizedText.get(currentLocale, "costingTableItemColumnName") + "\t" +
                LocalizedText.get(currentLocale, "costingTableQuantityColumnName") + "\t" +
                LocalizedText.get(currentLocale, "costingTableUnitColumnName") + "\t" +
                LocalizedText.get(currentLocale, "costingTableCostColumnName"))) {
                
                if (warnings)
                    Dialogs.showError((Component) null, Messages.getMessage("errorFileFormatWarning"));
                return;
            }
            
            line = in.readLine();
            String[] lineFields;
            int id;
            ShoppingListItem item;
            StringBuffer errors = new StringBuffer();
            while (line != null) {
                lineFields = Dialogs.splitFields(line, '\t');
                try {
                    if (lineFields.length == 5) {
                        id = Integer.parseInt(lineFields[0]);
                        item = root.findItemById(id);
                        if (item == null || !item.getName().equals(lineFields[1])) {
                            errors.append(line + "\n");
                        }
                        else {
                            Double.parseDouble(lineFields[2]);
                            if (!lineFields[4].equals(""))
                                Double.parseDouble(lineFields[4]);
                            item.setCostQuantity(lineFields[2]);
                            item.setCostUnit(lineFields[3]);
                            item.setCost(lineFields[4]);
                        }
                        
                    }
                    else {
                        errors.append(line + "\n");
                    }
                }
                catch (NumberFormatException e) {
                    errors.append(line + "\n");
                }
                line = in.readLine();
            }
            
            in.close();
            
            try {
                template.save();
                String errorsStr = errors.toString();
                
                if (warnings) {
                    if (errors.toString().equals(""))
                        JOptionPane.showMessageDialog(null,
                            new JLabel("<HTML><DIV style=\"width:400px\">" +
                            Messages.getMessage("importCostNoErrorsMss")));
                    else {
                        JDialog errorsDialog =
                            new JDialog(new JFrame(), Messages.getMessage("errorImportingCostDataTitle"), true);
                        GridBagPanel contentPane = new GridBagPanel();
                        String errorMessage = "<HTML><DIV style=\"width:400px\">" +
                            Messages.getMessage("importCostWithErrorsMss");
                        contentPane.addComponent(new JLabel(errorMessage),
                            0,
                            0,
                            1,
                            1,
                            5,
                            5,
                            0,
                            1,
                            GridBagConstraints.HORIZONTAL);
                        
                        JTextArea errorsArea = new JTextArea(errorsStr);
                        errorsArea.setEditable(false);
                        errorsArea.setLineWrap(true);
                        errorsArea.setWrapStyleWord(true);
                        contentPane.addComponent(new JScrollPane(errorsArea),
                            0,
                            1,
                            1,
                            1,
                            5,
                            5,
                            1,
                            1,
                            GridBagConstraints.BOTH);
                        JButton okButton = new JButton(Messages.getMessage("OKButton"));
                        okButton.addActionListener(new CloseDialogListener(errorsDialog));
                        
                        contentPane.addComponent(okButton,
                            0,
                            2,
                            1,
                            1,
                            10,
                            10,
                            0,
                            0,
                            GridBagConstraints.NONE);
                        
                        // Currently modal.
                        errorsDialog.getContentPane().add(contentPane, BorderLayout.CENTER);
                        errorsDialog.pack();
                        Point center = ShoppingList.getDialogCenter();
                        errorsDialog.setLocation(center.x - errorsDialog.getSize().width / 2,
                            center.y - errorsDialog.getSize().height / 2);
                        errorsDialog.show();
                    }
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, Messages.getMessage("saveTemplateFailedWarning"));
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, Messages.getMessage("errorWhileReadingFileWarning"));
        }
    }
    
    public void clearCostData() {
        int result = JOptionPane.showConfirmDialog(null,
            new JLabel("<HTML><DIV style=\"width:400px\">" +
            Messages.getMessage("confirmClearCostDataMss")),
            null,
            JOptionPane.OK_CANCEL_OPTION);
        if (result == JOptionPane.OK_OPTION) {
            ListContext root = getShoppingList();
            ItemCategory currentCategory;
            ShoppingListItem currentItem;
            for (int i = 0; i < root.getCategoryCount(); i++) {
                currentCategory = root.getCategory(i);
                for (int j = 0; j < currentCategory.getItemCount(); j++) {
                    currentItem = currentCategory.getItem(j);
                    currentItem.clearCost();
                }
            }
            
            try {
                template.save();
                JOptionPane.showMessageDialog(null, new JLabel("<HTML><DIV style=\"width:400px\">" +
                    Messages.getMessage("clearCostSuccessfullyMss")));
            }
            catch (IOException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, Messages.getMessage("saveTemplateFailedWarning"));
            }
        }
    }
    
    /**
     * Print the product list.
     */
    public void printList() {
        printShoppingList(null);
    }
    
    /**
     * Print the shopping list.
     *
     * @param node content handed to the page printer.
     */
    public void printShoppingList(Object node) {
        commitEdits();
        PrinterJob job = PrinterJob.getPrinterJob();
        if (DocumentExporter.getPageFormat() == null)
            DocumentExporter.setupPageFormat();
        
        if (DocumentExporter.getPageFormat() != null) {
            PrintPreviewPane2 printer = new PrintPreviewPane2(DocumentExporter.getPageFormat());
            printer.expandOnly(node);
            job.setPageable(printer);
            try {
                if (job.printDialog())
                    job.print();
            }
            catch (PrinterException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, Messages.getMessage("printErrorMss"));
            }
            printer.releaseResources();
        }
    }
    
    /**
     * Fills the given "Export to..." menu with the export formats.
     */
    public void populateExportMenu(JMenu exportMenu) {
        exportMenu.removeAll();
        
        CommandListener al = new CommandListener(this);
        JMenuItem csv = new JMenuItem("SplashShopper (*.CSV)");
        csv.addActionListener(al);
        exportMenu.add(csv);
        
        JMenuItem html = new JMenuItem("HTML (*.HTML)");
        html.addActionListener(al);
        exportMenu.add(html);
        
        JMenuItem text = new JMenuItem(plainTextFormatKey);
        text.addActionListener(al);
        exportMenu.add(text);
    }
    
    /**
     * Copy the product list to the clipboard as plain text.
     */
    public void copyToClipboard() {
        commitEdits();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)new ShoppingTreeModel(getShoppingList(), null).getRoot();
        // The purchase list will be documented in plain text.
        // Set the maximum number of characters per line to 70.
        ShoppingListExporter report =
            new ShoppingListExporter(root, 70, ShoppingList.getSetting("encoding"));
        report.writeText();
        StringSelection ss = new StringSelection(report.toString());
        
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
    }
    
    /**
     * Export the product list to a file in the given format.
     * Display a file selection dialog.
     */
    public void exportToFile(String format) {
        commitEdits();
        
        String extension = ".txt";
        
        if (format.equals("HTML (*.HTML)"))
            extension = ".html";
        else if (format.equals("SplashShopper (*.CSV)"))
            extension = ".csv";
        
        SaveFileDialog dialog = new SaveFileDialog(new Frame(),
            "", Messages.messages, Messages.getMessage("untitledFilename") + extension, extension);
        if (dialog.isAccepted()) {
            File f = dialog.getSelectedFile();
            OutputStreamWriter writer = null;
            try {
                if (format.equals("SplashShopper (*.CSV)")) {
                    CsvExporter export = new CsvExporter(getShoppingList());
                    // Create missing intermediate folders.
                    Dialogs.prepareFile(f);
                    
                    writer = new OutputStreamWriter(new FileOutputStream(f),
                        ShoppingList.getSetting("encoding"));
                    writer.write(export.getText());
                }
                else if (format.equals("HTML (*.HTML)")) {
                    DefaultMutableTreeNode root =
                        (DefaultMutableTreeNode)new ShoppingTreeModel(getShoppingList(), null).getRoot();
                    // Output will be in HTML format.
                    // Set the maximum number of characters per line to 70.
                    ShoppingListExporter report =
                        new ShoppingListExporter(root, 70, ShoppingList.getSetting("encoding"));
                    report.exportHtml();
                    
                    // Create missing intermediate folders.
                    Dialogs.prepareFile(f);
                    
                    writer = new OutputStreamWriter(new FileOutputStream(f),
                        ShoppingList.getSetting("encoding"));
                    writer.write(report.toString());
                }
                else if (format.equals(plainTextFormatKey)) {
                    DefaultMutableTreeNode root =
                        (DefaultMutableTreeNode)new ShoppingTreeModel(getShoppingList(), null).getRoot();
                    // The file will be in plain text.
                    // Set the maximum number of characters per line to 70.
                    ShoppingListExporter report =
                        new ShoppingListExporter(root, 70, ShoppingList.getSetting("encoding"));
                    report.writeText();
                    
                    // Create missing intermediate folders.
                    Dialogs.prepareFile(f);
                    
                    writer = new OutputStreamWriter(new FileOutputStream(f),
                        ShoppingList.getSetting("encoding"));
                    writer.write(report.toString());
                }
                
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            }
            catch (IOException e) {
                JOptionPane.showMessageDialog(this, Messages.getMessage("errorDuringFileExportWarning"));
            }
        }
    }
    
    /**
     * Asks for confirmation, then clears the shopping list.
     */
    public void confirmClearList() {
        commitEdits();
        owner.getShoppingListPanel().commitEditor();
        if (JOptionPane.showConfirmDialog(this, Messages.getMessage("confirmClearShoppingListQuestion"),
            null, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            clearList();
        }
    }
    
    /**
     * Compose and send an email with a shopping list.
     */
    public void emailShoppingList() {
        sendEmail((DefaultMutableTreeNode)new ShoppingTreeModel(getShoppingList(), null).getRoot());
    }
    
    /**
     * Compose and send an email with the shopping list below the given node.
     * <ol>
     * <li> If there is no SMTP server configured, this function offers to edit the settings.
     * <li> Get address, subject and message from the user.
     * <li> Handle any errors that may occur while the email is transmitted.
     * </ol>
     *
     * @param root The root node of the model.
     *
     * @see norrirex.shoppinglist.EmailMessageDialog
     * @see norrirex.shoppinglist.EmailSender#send(String,String,String,boolean,String,String,String,boolean)
     */
    public void sendEmail(DefaultMutableTreeNode root) {
        commitEdits();
        boolean errorOccured = false;
        while (ShoppingList.getSetting("SMTPServer").equals("") && !errorOccured) {
            int option = JOptionPane.showConfirmDialog(this,
                Messages.getMessage("initialiseSMTPQuestion"),
                Messages.getMessage("initialiseSMTPTitle"),
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE);
            if (option == JOptionPane.YES_OPTION) {
                // the preferences closed without an SMTP server end the sending: the question is not asked again
                if (!getOwnerFrame().openEditDialog(PreferencesTabbedPane.TAB_COUNT_HINT)
                    || ShoppingList.getSetting("SMTPServer").equals(""))
                    errorOccured = true;
            }
            else if (option == JOptionPane.NO_OPTION) {
                JOptionPane.showMessageDialog(this,
                    Messages.getMessage("cannotSendEmailWithoutInitWarning"),
                    Messages.getMessage("cannotSendEmailWithoutInitTitle"),
                    JOptionPane.WARNING_MESSAGE);
                errorOccured = true;
            }
            else { // Cancel
                errorOccured = true;
            }
        }
        if (!errorOccured) {
            try {
                EmailPanel dialog = new EmailPanel();
                int option = JOptionPane.showOptionDialog(this,
                    dialog,
                    Messages.getMessage("sendShoppingListEmailTitle"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.PLAIN_MESSAGE,
                    null,
                    new String[] {Messages.getMessage("sendButton"),
                        Messages.getMessage("cancelButton")},
                    Messages.getMessage("sendButton"));
                if (option == JOptionPane.YES_OPTION) {
                    // Maximum characters per line come from the preferences.
                    ShoppingListExporter report =
                        new ShoppingListExporter(root,
                        Integer.parseInt(ShoppingList.getSetting("emailWidth")),
                        ShoppingList.getSetting("encoding"));
                    
                    if (dialog.isHtmlFormat()) {
                        report.writeHtmlPage(Dialogs.replaceChars(dialog.getMessage(), '\n', "<br />"));
                        Mailer.send(dialog.getRecipient(),
                            dialog.getSubject(),
                            report.toString(),
                            true,
                            null,
                            null,
                            null,
                            false);
                    }
                    else {
                        report.writeText();
                        Mailer.send(dialog.getRecipient(),
                            dialog.getSubject(),
                            dialog.getMessage() + "\n" + report.toString(),
                            false,
                            null,
                            null,
                            null,
                            false);
                    }
                }
            }
            catch (AddressException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, Messages.getMessage("addressSyntaxErrorMss"));
            }
            catch (MessagingException e) {
                e.printStackTrace();
                if (System.getProperty("java.specification.version").equals("1.3")) {
                    JOptionPane.showMessageDialog(this, Messages.getMessage("unsupportedEncodingErrorMss"));
                }
                else {
                    JOptionPane.showMessageDialog(this, Messages.getMessage("errorDuringSendingMss"));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, Messages.getMessage("errorDuringSendingMss"));
            }
        }
    }
    
    /**
     * Sets display mode of the product list to the extended list.
     */
    public void showLongList() {
        setShortList(false);
    }
    
    /**
     * Sets display mode of the product list to the short list.
     */
    public void showShortList() {
        setShortList(true);
    }
    
    public Action getLongListAction() {
        return longListAction;
    }
    
    public Action getClearAllAction() {
        return clearAllAction;
    }

    /** The document of the shopping list open in this panel. */
    public ShoppingListDocument getDocument() {
        return fileManager;
    }

}
