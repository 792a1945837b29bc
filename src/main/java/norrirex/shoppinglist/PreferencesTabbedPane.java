/*
 * Builds the preferences dialog's tabbed pane from ten PreferenceTab panels and pushes their edits
 * into the preferences on request. The constructor creates the tabs once and adds them in the
 * order they appear. applyChanges then calls apply on every tab in that same order, so edits take
 * effect only after a caller invokes it. Only the shopping-list tab receives the owning dialog and
 * the list context.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

public class PreferencesTabbedPane extends JTabbedPane {

    private PreferenceTab generalTab;
    private PreferenceTab shoppingListTab;
    private PreferenceTab recipeTab;
    private PreferenceTab scalingTab;
    private PreferenceTab menuTab;
    private PreferenceTab appearanceTab;
    private PreferenceTab printSettingsTab;
    private PreferenceTab emailSettingsTab;
    private PreferenceTab nutritionTab;
    private PreferenceTab networkTab;
    public static final int TAB_COUNT_HINT = 7;
    private ListContext model;
    private JDialog dialog;

    public PreferencesTabbedPane(JDialog dialog, ListContext model) {
        // Wrapping puts the ten titles into several rows of tabs instead of one scrolling strip.
        setTabLayoutPolicy(WRAP_TAB_LAYOUT);
        this.dialog = dialog;
        this.model = model;
        createTabs();
    }

    public Dimension getPreferredSize() {
        // The width is pinned to 500 pixels, while the height still comes from the normal
        // tabbed-pane layout of the tabs.
        return new Dimension(500, super.getPreferredSize().height);
    }

    private void createTabs() {
        generalTab = new DisplayPreferencesPanel();
        shoppingListTab = new ShoppingListOptionsPanel(dialog, model);
        recipeTab = new RecipeOptionsPanel();
        scalingTab = new RecipeScalingPanel();
        menuTab = new MenuSettingsPanel();
        appearanceTab = new FontSettingsPanel();
        printSettingsTab = new PrintSettingsPanel();
        emailSettingsTab = new EmailSettingsPanel();
        nutritionTab = new NutritionPreferencesPanel();
        networkTab = new SettingsPanel();

        // Titles come from the message bundle, and the order of these addTab calls is the order
        // the tabs are shown in.
        addTab(Messages.getMessage("generalPreferenceTab"), generalTab);
        addTab(Messages.getMessage("shoppingListPreferenceTab"), shoppingListTab);
        addTab(Messages.getMessage("recipePreferenceTab"), recipeTab);
        addTab(Messages.getMessage("scalingPreferenceTab"), scalingTab);
        addTab(Messages.getMessage("menuPreferenceTab"), menuTab);
        addTab(Messages.getMessage("appearancePreferenceTab"), appearanceTab);
        addTab(Messages.getMessage("printSettingsPreferenceTab"), printSettingsTab);
        addTab(Messages.getMessage("emailSettingsPreferenceTab"), emailSettingsTab);
        addTab(Messages.getMessage("nutritionPreferenceTab"), nutritionTab);
        addTab(Messages.getMessage("networkPreferenceTab"), networkTab);
    }

    // apply changes
    public void applyChanges() {
        // Every tab is applied, including tabs the user never opened.
        generalTab.apply();
        shoppingListTab.apply();
        recipeTab.apply();
        scalingTab.apply();
        menuTab.apply();
        appearanceTab.apply();
        printSettingsTab.apply();
        emailSettingsTab.apply();
        nutritionTab.apply();
        networkTab.apply();
    }
}
