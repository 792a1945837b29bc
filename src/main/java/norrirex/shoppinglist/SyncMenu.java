/*
 * Builds the Sync menu and keeps its items' enabled states in step with the editing state, the
 * syncEnabled preference and the stored account record. Item clicks go through small listener
 * classes back into enableSync, disableSync, undoSync and showSyncOptions, which change
 * preferences, save them and refresh the recipe manager panel. The static runSync and runQuickSync
 * share one glass pane. They cover the window, disable the menu bar, call the sync manager only
 * when isSyncActive agrees, and restore the window and item states in a finally block.
 * updateItemStates reruns whenever the menu opens and on each UI lock callback.
 */
package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class SyncMenu extends JMenu implements MenuListener, UnitMenuListener {

    /**
     * Field initializers run before the constructor body, so this action already exists when
     * initMenuItems wraps it in syncItem.
     */
    private Action syncAction = new SyncAction2(this);
    private JMenuItem syncItem;
    private JMenuItem resetSyncItem;
    private JMenuItem disableSyncItem;
    private JMenuItem enableSyncItem;
    private JMenuItem showSyncOptionsItem;
    private JMenuItem undoSyncItem;

    private JMenuItem setupAccountItem;
    private JMenuItem loginAnotherAccountItem;

    /**
     * One pane shared by every run of the static runSync and runQuickSync.
     */
    private static JComponent glassPane = new LargeSyncGlassPane();

    public SyncMenu(String name) {
        super(name);

        initMenuItems();
        addMenuListener(this);
        ShoppingList.getController();
        // Registers for the UI lock's disableItems and enableItems callbacks, both of which
        // recompute the item states.
        MainTabbedPane.uiLock.addListener(this);
    }

    private void initMenuItems() {
        syncItem = new JMenuItem(syncAction);
        // The action's icon is removed, so this menu entry shows no picture.
        syncItem.setIcon(null);
        add(syncItem);

        resetSyncItem = new JMenuItem(Messages.getMessage("resetSyncItem"));
        // Same menu shortcut key as sync plus Shift, for example Ctrl+Shift+Y.
        resetSyncItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK));
        resetSyncItem.addActionListener(new ResetSyncListener(this));
        add(resetSyncItem);

        undoSyncItem = new JMenuItem(Messages.getMessage("undoSyncItem"));
        undoSyncItem.addActionListener(new UndoSyncListener(this));
        add(undoSyncItem);

        addSeparator();

        enableSyncItem = new JMenuItem(Messages.getMessage("enableSyncItem"));
        enableSyncItem.addActionListener(new EnableSyncListener(this));
        add(enableSyncItem);

        disableSyncItem = new JMenuItem(Messages.getMessage("disableSyncItem"));
        disableSyncItem.addActionListener(new DisableSyncListener(this));
        add(disableSyncItem);

        addSeparator();

        showSyncOptionsItem = new JMenuItem(Messages.getMessage("showSyncOptionsItem"));
        showSyncOptionsItem.addActionListener(new ShowSyncOptionsListener(this));
        add(showSyncOptionsItem);

        addSeparator();

        setupAccountItem = new SetupAccountItem(this);
        add(setupAccountItem);
        loginAnotherAccountItem = new LoginAnotherAccountItem(this);
        add(loginAnotherAccountItem);

        // Must come after every item field is assigned, because updateItemStates dereferences them
        // all.
        updateItemStates();
    }

    /**
     * While the controller reports editing, every item is disabled. Otherwise all are enabled and
     * then narrowed: with sync on, the enable item is off; with sync off, the disable and options
     * items are off; in both cases undo follows whether undo files exist. Separators are not
     * JMenuItems, so the instanceof checks skip them.
     */
    private void updateItemStates() {
        Component[] childs = getMenuComponents();
        if (ShoppingList.getController().isEditing()) {
            for (int k = 0; k < childs.length; k++)
                if (childs[k] instanceof JMenuItem) childs[k].setEnabled(false);
        } else {
            for (int k = 0; k < childs.length; k++)
                if (childs[k] instanceof JMenuItem) childs[k].setEnabled(true);
            if (ShoppingList.getPreference("syncEnabled").equals("true")) {
                enableSyncItem.setEnabled(false);
                undoSyncItem.setEnabled(ShoppingList.getDialogHelper().hasUndoFiles());
            } else {
                disableSyncItem.setEnabled(false);
                undoSyncItem.setEnabled(ShoppingList.getDialogHelper().hasUndoFiles());
                showSyncOptionsItem.setEnabled(false);
            }
        }

        // Runs whether or not editing is in progress. A record counts only when isRandomDBAccount
        // is exactly "false" and DBcontId is set; "true" or a missing DBcontId gives false, which
        // relabels the reset item and disables the login item.
        boolean recordExist = ShoppingList.getPreference("isRandomDBAccount").equals("false")
                && ShoppingList.getPreference("DBcontId") != null;
        if (recordExist) {
            resetSyncItem.setText(Messages.getMessage("setupAccountItem"));
        } else {
            resetSyncItem.setText(Messages.getMessage("updateLoginInfoItem"));
        }
        loginAnotherAccountItem.setEnabled(recordExist);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void select(int row) {
    }

    /**
     * Both UI lock callbacks recompute from current state instead of forcing a value, so the
     * editing check decides the result.
     */
    @Override
    public void disableItems() {
        updateItemStates();
    }

    @Override
    public void enableItems() {
        updateItemStates();
    }

    public void menuCanceled(MenuEvent event) {
    }

    public void menuDeselected(MenuEvent event) {
    }

    /**
     * Recomputed each time the menu opens, so states reflect preferences changed elsewhere.
     */
    public void menuSelected(MenuEvent event) {
        updateItemStates();
    }

    public void showSyncOptions() {
        // Any value other than exactly "true", including "yes", counts as off.
        boolean supermarketSyncEnabled = ShoppingList.getPreference("supermarketSyncEnabled").equals("true");
        boolean shoppingListSyncEnabled = ShoppingList.getPreference("shoppingListSyncEnabled").equals("true");
        SyncDialog syncDialog = new SyncDialog(supermarketSyncEnabled, shoppingListSyncEnabled);
        // Only a dialog reporting completion is shown and has its checkbox states written back,
        // saved and followed by a panel refresh.
        if (syncDialog.isCompleted()) {
            syncDialog.show();
            ShoppingList.setPreference("supermarketSyncEnabled", syncDialog.isSupermarketChecked() ? "true" : "false");
            ShoppingList.setPreference("shoppingListSyncEnabled", syncDialog.isShoppingListChecked() ? "true" : "false");
            ShoppingList.savePreferences();
            ShoppingList.getController().getRecipeManagerPanel().refresh();
        }
    }

    /**
     * Does nothing unless registration exists (which may prompt for it) and the sync manager's
     * account check passes. Then it turns sync on, sets the items directly, saves, refreshes and
     * opens the options dialog. isSyncActive also reaches this through the controller's sync menu.
     */
    public void enableSync() {
        if (isRegistered()) {
            if (ShoppingList.getDialogHelper().checkAccount()) {
                ShoppingList.setPreference("syncEnabled", "true");
                disableSyncItem.setEnabled(true);
                enableSyncItem.setEnabled(false);
                showSyncOptionsItem.setEnabled(true);
                undoSyncItem.setEnabled(ShoppingList.getDialogHelper().hasUndoFiles());
                ShoppingList.savePreferences();
                ShoppingList.getController().getRecipeManagerPanel().refresh();
                showSyncOptions();
            }
        }
    }

    /**
     * After confirmation, asks the sync manager to disable sync. On failure, only a message is
     * shown and preferences stay as they were, but the panel is refreshed in both cases.
     */
    public void disableSync() {
        boolean confirm = AppUtils.showYesNo(null, Messages.getMessage("confirmDisableSyncMss"));
        if (confirm) {
            boolean disabled = ShoppingList.getDialogHelper().disableSync();
            if (!disabled) {
                AppUtils.showHtmlMessage(this, Messages.getMessage("syncDisablingFailedMss"));
            } else { // sync disabled
                ShoppingList.setPreference("syncEnabled", "false");
                enableSyncItem.setEnabled(true);
                disableSyncItem.setEnabled(false);
                undoSyncItem.setEnabled(ShoppingList.getDialogHelper().hasUndoFiles());
                showSyncOptionsItem.setEnabled(false);
                ShoppingList.savePreferences();
            }
            ShoppingList.getController().getRecipeManagerPanel().refresh();
        }
    }

    public void undoSync() {
        boolean confirm = AppUtils.showYesNo(null, Messages.getMessage("confirmUndoSyncMss"));
        if (confirm) {
            // If the sync manager's disableSync fails, clearAccount runs before the undo; the undo
            // result alone decides whether syncEnabled becomes "false".
            boolean disabled = ShoppingList.getDialogHelper().disableSync();
            if (!disabled) {
                ShoppingList.getDialogHelper().clearAccount();
            }
            boolean undone = ShoppingList.getDialogHelper().undoSync();
            if (!undone) {
                AppUtils.showHtmlMessage(this, Messages.getMessage("syncUndoFailedMss"));
            } else { // sync undone successfully
                ShoppingList.setPreference("syncEnabled", "false");
                enableSyncItem.setEnabled(true);
                disableSyncItem.setEnabled(false);
                showSyncOptionsItem.setEnabled(false);
                undoSyncItem.setEnabled(ShoppingList.getDialogHelper().hasUndoFiles());
                ShoppingList.savePreferences();
            }
            ShoppingList.getController().getRecipeManagerPanel().refresh();
        }
    }

    /**
     * If rNum is empty, a registration dialog is created and the preference is read again, so the
     * result reflects whatever it holds afterwards.
     */
    public static boolean isRegistered() {
        if (ShoppingList.getPreference("rNum").equals(""))
            new RegistrationDialog3(null);
        String rNum = ShoppingList.getPreference("rNum");
        return !rNum.equals("");
    }

    /**
     * For a registered user with sync off, asks whether to enable it and, if yes, runs enableSync
     * on the controller's sync menu. The result is the syncEnabled preference read afterwards, so
     * a declined prompt or failed enable gives false.
     */
    public static boolean isSyncActive() {
        if (isRegistered()) {
            if (!ShoppingList.getPreference("syncEnabled").equals("true")) {
                boolean enableSync = AppUtils.showYesNo(null, Messages.getMessage("initializeSyncQuestion"));
                if (enableSync) ShoppingList.getController().createSyncMenu().enableSync();
            }
            return ShoppingList.getPreference("syncEnabled").equals("true");
        } else return false;
    }

    public static void runSync() {
        // Autosave runs outside the try block, so a failure here leaves the glass pane and menu
        // bar untouched.
        ShoppingList.getTemplateStore().autoSave();
        SyncManager syncManager = ShoppingList.getDialogHelper();

        try {
            // The finally block hides the pane and re-enables the menu bar even if the sync
            // throws.
            ShoppingList.getMainWindow().setGlassPane(glassPane);
            glassPane.setVisible(true);
            ShoppingList.getMainWindow().getJMenuBar().setEnabled(false);

            // Progress starts at 10 before the sync; hideProgress runs in finally.
            ShoppingList.updateProgress(10);
            if (isSyncActive()) {
                boolean success = syncManager.doSync();
                if (success) {
                    ShoppingList.showMessage(Messages.getMessage("syncSuccessfulMss"), 5000);
                    ShoppingList.getController().getRecipeManagerPanel().refresh();
                    // Only the full sync rebuilds the supermarkets tree; runQuickSync refreshes
                    // the recipe panel alone.
                    ShoppingList.getController().getSupermarketsPanel().rebuildTree();
                }
            }
        } finally {
            ShoppingList.hideProgress();

            ShoppingList.getMainWindow().getJMenuBar().setEnabled(true);
            glassPane.setVisible(false);

            // This static method has no instance, so the states are recomputed on the menu that
            // createSyncMenu returns.
            ShoppingList.getController().createSyncMenu().updateItemStates();
        }
    }

    /**
     * Same flow as runSync, but it calls resetSync, skips the template autosave and leaves the
     * supermarkets tree alone.
     */
    public static void runQuickSync() {
        SyncManager syncManager = ShoppingList.getDialogHelper();

        try {
            ShoppingList.getMainWindow().setGlassPane(glassPane);
            glassPane.setVisible(true);
            ShoppingList.getMainWindow().getJMenuBar().setEnabled(false);

            ShoppingList.updateProgress(10);
            if (isSyncActive()) {
                boolean success = syncManager.resetSync();
                if (success) {
                    ShoppingList.showMessage(Messages.getMessage("syncSuccessfulMss"), 5000);
                    ShoppingList.getController().getRecipeManagerPanel().refresh();
                }
            }
        } finally {
            ShoppingList.hideProgress();

            ShoppingList.getMainWindow().getJMenuBar().setEnabled(true);
            glassPane.setVisible(false);

            ShoppingList.getController().createSyncMenu().updateItemStates();
        }
    }
}
