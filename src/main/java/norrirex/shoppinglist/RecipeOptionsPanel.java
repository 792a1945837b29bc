/*
 * Preferences tab for recipe settings. The editor-wizard check box, one check box per recipe info
 * field (three to a row) and a spaces-or-tabs choice for plain text each sit in a titled section.
 * Each control is set from the stored preferences when the tab is built. apply writes every value
 * back and saves the preferences once.
 */
package norrirex.shoppinglist;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RecipeOptionsPanel extends PreferenceTab {
    private JCheckBox useWizardCheck;
    private JRadioButton spacesRadio;
    private JRadioButton tabsRadio;
    private JCheckBox[] infoCheckBoxes;

    public RecipeOptionsPanel() {
        this.buildUi();
    }

    private void buildUi() {
        int row = 0;
        this.useWizardCheck = new JCheckBox(Messages.getMessage("useRecipeEditorWizardPrompt"));
        // Only the exact string "true" selects the box; any other stored value leaves it clear.
        this.useWizardCheck.setSelected(ShoppingList.getPreference("useRecipeEditorWizard").equals("true"));
        GridBagPanel editorPanel = new GridBagPanel();
        editorPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("recipeEditorPrompt")));
        editorPanel.addWithMarginsAnchored(this.useWizardCheck, 0, 0, 2, 1, 5, 0, 1.0, 0.0, 0, 17);
        // The post-increment stacks the sections in rows 0, 1, 2 and 3, in the order they are
        // added.
        this.addSection(editorPanel, 0, row++, 2, 1, 5, 5, 1.0, 0.0, 1);
        GridBagPanel infoPanel = new GridBagPanel();
        int infoRow = 0;
        infoPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("selectInfoForRecipePrompt")));
        final int count = RecipeInfoFields.count();
        // One box per info field, in field-index order; apply relies on the same indices.
        this.infoCheckBoxes = new JCheckBox[count];
        int infoColumn = 0;
        // three check boxes per row
        for (int i = 0; i < count; ++i) {
            // Example: box 3 lands at column 0, row 1, because box 2 at column 2 reset the column
            // and moved to the next row.
            this.infoCheckBoxes[i] = new JCheckBox(RecipeInfoFields.label(i));
            this.infoCheckBoxes[i].setSelected(RecipeInfoFields.isEnabled(i));
            infoPanel.addWithMargins(this.infoCheckBoxes[i], infoColumn, infoRow, 1, 1, 0, 0, 1.0, 0.0, 2);
            if (infoColumn == 0 || infoColumn == 1) {
                ++infoColumn;
            }
            else {
                infoColumn = 0;
                ++infoRow;
            }
        }
        this.addSection(infoPanel, 0, row++, 2, 1, 5, 5, 1.0, 0.0, 1);
        GridBagPanel formatPanel = new GridBagPanel();
        formatPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("recipeImportExportPrompt")));
        final ButtonGroup group = new ButtonGroup();
        this.spacesRadio = new JRadioButton(Messages.getMessage("formatPlainTextRecipesWithSpacesPrompt"));
        this.tabsRadio = new JRadioButton(Messages.getMessage("formatPlainTextRecipesWithTabsPrompt"));
        group.add(this.spacesRadio);
        group.add(this.tabsRadio);
        // The spaces button stands for centerPlainTextRecipes being "true" and the tabs button for
        // any other value. Being in one ButtonGroup, exactly one is selected.
        if (ShoppingList.getPreference("centerPlainTextRecipes").equals("true")) {
            this.spacesRadio.setSelected(true);
        }
        else {
            this.tabsRadio.setSelected(true);
        }
        formatPanel.addWithMargins(this.spacesRadio, 0, 0, 1, 1, 0, 0, 1.0, 0.0, 2);
        formatPanel.addWithMargins(this.tabsRadio, 1, 0, 1, 1, 0, 0, 1.0, 0.0, 2);
        this.addSection(formatPanel, 0, row++, 2, 1, 5, 5, 1.0, 0.0, 1);
        this.addSection(new JPanel(), 0, row++, 2, 1, 5, 5, 1.0, 1.0, 2);
    }

    @Override
    public void apply() {
        if (this.useWizardCheck.isSelected()) {
            ShoppingList.setPreference("useRecipeEditorWizard", "true");
        }
        else {
            ShoppingList.setPreference("useRecipeEditorWizard", "false");
        }
        // Writes each field's enabled state by index, matching the box created for that index in
        // buildUi.
        for (int count = RecipeInfoFields.count(), i = 0; i < count; ++i) {
            RecipeInfoFields.setEnabled(i, this.infoCheckBoxes[i].isSelected());
        }
        if (this.spacesRadio.isSelected()) {
            ShoppingList.setPreference("centerPlainTextRecipes", "true");
        }
        else {
            ShoppingList.setPreference("centerPlainTextRecipes", "false");
        }
        // Every setting is stored first and then saved in one call.
        ShoppingList.savePreferences();
    }
}
