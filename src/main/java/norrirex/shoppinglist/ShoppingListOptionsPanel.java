/*
 * Shows the shopping-list settings as checkboxes and radio buttons, each preset from a string read
 * through ShoppingList.getPreference, and writes them all back as "true"/"false" strings in apply
 * followed by one savePreferences call. The dialog and model passed to the constructor stay on
 * this panel so the two edit-list actions can reach them when their buttons are clicked. Those
 * actions hide the dialog, open the never-add or substitution editor, then show the dialog again.
 * Controls are laid out inside one titled GridBagPanel, with a nested panel for the list toggles
 * and their edit buttons.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** Options panel for shopping list settings.
 */
public class ShoppingListOptionsPanel extends PreferenceTab {

    /** The parent dialog */
    JDialog dialog;
    /** The model handed to the list editors */
    ListContext model;

    /**
     * Constructor method that builds the UI for the options panel.
     */
    public ShoppingListOptionsPanel(JDialog dialog, ListContext model) {
        super();
        // The edit actions read dialog and model from this panel only when clicked, so both must
        // be set before the panel is shown.
        this.dialog = dialog;
        this.model = model;

        // Runs last so every preference-backed field exists before apply can be called.
        buildControls();
    }

    /**
     * Builds the UI for the options panel.
     */
    private void buildControls() {
        // Counts rows of the outer grid: the titled panel goes in row 0 and the filler in row 1.
        int row = 0;

        addRecipeTitleBox = new JCheckBox(Messages.getMessage("addRecipeTitleToCommentCheckBox"));
        // Only the exact string "true" checks the box; any other stored value leaves it unchecked.
        if (ShoppingList.getPreference("addRecipeTitle").equals("true")) {
            addRecipeTitleBox.setSelected(true);
        }
        else {
            addRecipeTitleBox.setSelected(false);
        }

        correctRefuseBox = new JCheckBox(Messages.getMessage("correctSLQuantitiesForRefuseCheckBox"));
        if (ShoppingList.getPreference("correctSLQuantitiesForRefuse").equals("true")) {
            correctRefuseBox.setSelected(true);
        }
        else {
            correctRefuseBox.setSelected(false);
        }

        convertCookedBox = new JCheckBox(Messages.getMessage("convertCookedIngredientCheckBox"));
        if (ShoppingList.getPreference("convertCookedIngredient").equals("true")) {
            convertCookedBox.setSelected(true);
        }
        else {
            convertCookedBox.setSelected(false);
        }

        decimalQuantitiesButton = new JRadioButton(Messages.getMessage("displayDecimalQuantitiesButton"));
        fractionalQuantitiesButton = new JRadioButton(Messages.getMessage("displayFractionalQuantitiesButton"));
        // Placing both buttons in one group, with one of them always preselected below, means
        // exactly one is selected when apply reads them.
        ButtonGroup decimalGroup = new ButtonGroup();
        decimalGroup.add(decimalQuantitiesButton);
        decimalGroup.add(fractionalQuantitiesButton);
        // A stored "true" selects fractional display and anything else selects decimal; apply
        // writes the same key back, so the setting survives a save and reload.
        if (ShoppingList.getPreference("displayFractionalSLQuantities").equals("true")) {
            fractionalQuantitiesButton.setSelected(true);
        }
        else {
            decimalQuantitiesButton.setSelected(true);
        }
        
        // All option controls share this one titled panel; its first column holds single controls
        // or the left button of a pair.
        GridBagPanel recipePanel = new GridBagPanel();
        recipePanel.setBorder(BorderFactory.createTitledBorder(
                Messages.getMessage("addIngredientsFromRecipePrompt")));
        recipePanel.addWithMarginsAnchored(addRecipeTitleBox, 0, 0, 2, 1, 5, 0, 1.0, 0.0,
                                           GridBagConstraints.NONE, GridBagConstraints.WEST);
        recipePanel.addWithMarginsAnchored(correctRefuseBox, 0, 1, 2, 1, 5, 0, 1.0, 0.0,
                                           GridBagConstraints.NONE, GridBagConstraints.WEST);
        // Grid row 2 is left unused, so the cooked-conversion box sits in row 3 after the two rows
        // above it.
        recipePanel.addWithMarginsAnchored(convertCookedBox, 0, 3, 2, 1, 5, 0, 1.0, 0.0,
                                           GridBagConstraints.NONE, GridBagConstraints.WEST);

        ButtonGroup preferredUnitsGroup = new ButtonGroup();
        weightVolumeUnitsButton = new JRadioButton(Messages.getMessage("usePreferredSLUnitsWeightVolumeRadioButton"));
        allUnitsButton = new JRadioButton(Messages.getMessage("usePreferredSLUnitsAllRadioButton"));
        noUnitsButton = new JRadioButton(Messages.getMessage("usePreferredSLUnitsNoneRadioButton"));
        preferredUnitsGroup.add(weightVolumeUnitsButton);
        preferredUnitsGroup.add(allUnitsButton);
        preferredUnitsGroup.add(noUnitsButton);
        // Two keys encode three choices. For example, usePreferredSLUnits "false" selects None
        // whatever the second key holds. Otherwise convertOnlyWeightAndVolumeUnits "true" selects
        // weight/volume, and any other value selects All.
        if (ShoppingList.getPreference("usePreferredSLUnits").equals("false")) {
            noUnitsButton.setSelected(true);
        }
        else if (ShoppingList.getPreference("convertOnlyWeightAndVolumeUnits").equals("true")) {
            weightVolumeUnitsButton.setSelected(true);
        }
        else {
            allUnitsButton.setSelected(true);
        }
        
        ButtonGroup unitSystemGroup = new ButtonGroup();
        usUnitButton = new JRadioButton(Messages.getMessage("USUnitRadioButton"));
        metricUnitButton = new JRadioButton(Messages.getMessage("metricUnitRadioButton"));
        unitSystemGroup.add(usUnitButton);
        unitSystemGroup.add(metricUnitButton);
        // A stored "true" selects metric units; any other value falls back to US units.
        if (ShoppingList.getPreference("metricUnitsMode").equals("true")) {
            metricUnitButton.setSelected(true);
        }
        else {
            usUnitButton.setSelected(true);
        }

        neverAddBox = new JCheckBox(Messages.getMessage("enableNeverAddListCheckBox"));
        neverAddBox.setSelected(ShoppingList.getPreference("neverAddListEnabled").equals("true"));
        editNeverAddButton = new JButton(Messages.getMessage("editListButton"));
        // Passing this panel lets the action hide and reshow the dialog and build its table from
        // the same model.
        editNeverAddButton.addActionListener(new EditNeverAddListAction(this));
        
        substitutionBox = new JCheckBox(Messages.getMessage("enableSubstitutionListCheckBox"));
        substitutionBox.setSelected(ShoppingList.getPreference("substitutionListEnabled").equals("true"));
        editSubstitutionButton = new JButton(Messages.getMessage("editListButton"));
        // Both edit buttons use the same label key, so the checkbox beside each is what tells the
        // two rows apart.
        editSubstitutionButton.addActionListener(new EditSubstitutionListAction(this));
        
        recipePanel.addWithInsets(weightVolumeUnitsButton, 0, 4, 2, 1, 5, 5, 10, 0, 0.0, 0.0,
            GridBagConstraints.BOTH);

        recipePanel.addWithInsets(allUnitsButton, 0, 5, 2, 1, 5, 5, 0, 0, 0.0, 0.0,
            GridBagConstraints.BOTH);
        
        recipePanel.addWithInsets(noUnitsButton, 0, 6, 2, 1, 5, 5, 0, 10, 0.0, 0.0,
            GridBagConstraints.BOTH);
        
        // US and metric share row 7 in columns 0 and 1, and the fractional and decimal buttons do
        // the same in row 8.
        recipePanel.addWithMargins(usUnitButton, 0, 7, 1, 1, 5, 0, 0.0, 0.0,
            GridBagConstraints.BOTH);
        
        recipePanel.addWithMargins(metricUnitButton, 1, 7, 1, 1, 5, 0, 1.0, 0.0,
            GridBagConstraints.BOTH);

        recipePanel.addWithMargins(fractionalQuantitiesButton, 0, 8, 1, 1, 5, 0, 0.0, 0.0,
            GridBagConstraints.BOTH);

        recipePanel.addWithMargins(decimalQuantitiesButton, 1, 8, 1, 1, 5, 0, 1.0, 0.0,
            GridBagConstraints.BOTH);

        // Column 0 holds each enable checkbox and column 1 its edit button, giving one row per
        // list.
        GridBagPanel listButtonsPanel = new GridBagPanel();
        listButtonsPanel.addWithMargins(neverAddBox, 0, 0, 1, 1, 0, 0, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL);
        listButtonsPanel.addWithMargins(editNeverAddButton, 1, 0, 1, 1, 0, 0, 1.0, 0.0,
                GridBagConstraints.NONE);
        listButtonsPanel.addWithMargins(substitutionBox, 0, 1, 1, 1, 0, 0, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL);
        listButtonsPanel.addWithMargins(editSubstitutionButton, 1, 1, 1, 1, 0, 0, 1.0, 0.0,
                GridBagConstraints.NONE);
        // The nested list panel spans both columns of row 9, below the unit and quantity choices.
        recipePanel.addWithInsets(listButtonsPanel, 0, 9, 2, 1, 5, 5, 10, 0, 0.0, 0.0,
                GridBagConstraints.BOTH);

        addWithMargins(recipePanel, 0, row++, 2, 1, 5, 5, 1.0, 0.0,
                GridBagConstraints.BOTH);

        // make the last row take up the remaining vertical space
        addWithMargins(new JPanel(), 0, row++, 2, 1, 5, 5, 1.0, 1.0, GridBagConstraints.HORIZONTAL);
    }

    /**
     * Applies the preferences set in this panel.
     */
    @Override
    public void apply() {
        // Each preference is written only as "true" or "false", matching the exact-string checks
        // used when the controls were built.
        if (addRecipeTitleBox.isSelected()) {
            ShoppingList.setPreference("addRecipeTitle", "true");
        }
        else {
           ShoppingList.setPreference("addRecipeTitle", "false");
        }

        if (correctRefuseBox.isSelected()) {
            ShoppingList.setPreference("correctSLQuantitiesForRefuse", "true");
        }
        else {
           ShoppingList.setPreference("correctSLQuantitiesForRefuse", "false");
        }

        if (convertCookedBox.isSelected()) {
            ShoppingList.setPreference("convertCookedIngredient", "true");
        }
        else {
            ShoppingList.setPreference("convertCookedIngredient", "false");
        }

        // Weight/volume and All both turn preferred units on and differ only in
        // convertOnlyWeightAndVolumeUnits.
        if (weightVolumeUnitsButton.isSelected()) {
            ShoppingList.setPreference("usePreferredSLUnits", "true");
            ShoppingList.setPreference("convertOnlyWeightAndVolumeUnits", "true");
        }
        else if (allUnitsButton.isSelected()) {
            ShoppingList.setPreference("usePreferredSLUnits", "true");
            ShoppingList.setPreference("convertOnlyWeightAndVolumeUnits", "false");
        }
        else {
            // Choosing None writes only usePreferredSLUnits and leaves
            // convertOnlyWeightAndVolumeUnits unchanged. On reload None is still chosen, because
            // that key is checked first.
            ShoppingList.setPreference("usePreferredSLUnits", "false");
        }

        // The stored flag is the opposite of the decimal button: decimal selected writes "false",
        // and fractional selected writes "true".
        if (decimalQuantitiesButton.isSelected()) {
            ShoppingList.setPreference("displayFractionalSLQuantities", "false");
        }
        else {
            ShoppingList.setPreference("displayFractionalSLQuantities", "true");
        }
        
        if (metricUnitButton.isSelected()) {
            ShoppingList.setPreference("metricUnitsMode", "true");
        }
        else {
            ShoppingList.setPreference("metricUnitsMode", "false");
        }

        if (neverAddBox.isSelected()) {
            ShoppingList.setPreference("neverAddListEnabled", "true");
        }
        else {
            ShoppingList.setPreference("neverAddListEnabled", "false");
        }
        
        if (substitutionBox.isSelected()) {
            ShoppingList.setPreference("substitutionListEnabled", "true");
        }
        else {
            ShoppingList.setPreference("substitutionListEnabled", "false");
        }
        
        // Saves once, after every key above has been set, so all choices from this panel are
        // stored together.
        ShoppingList.savePreferences();
    }

    /** Whether to add the recipe title to the shopping list comment */
    private JCheckBox addRecipeTitleBox;

    /** Whether to correct shopping list quantities for refuse */
    private JCheckBox correctRefuseBox;

    /** Whether to convert cooked ingredients */
    private JCheckBox convertCookedBox;

    /** Use US units */
    private JRadioButton usUnitButton;

    /** Use metric units */
    private JRadioButton metricUnitButton;

    /** Display fractional quantities */
    private JRadioButton fractionalQuantitiesButton;

    /** Display decimal quantities */
    private JRadioButton decimalQuantitiesButton;

    /** Convert only weight and volume units to preferred units. */
    private JRadioButton weightVolumeUnitsButton;

    /** Convert all units to preferred units. */
    private JRadioButton allUnitsButton;

    /** Do not convert any units to preferred units. */
    private JRadioButton noUnitsButton;

    /** Whether to use the never-add list */
    private JCheckBox neverAddBox;
    /** Button to edit the never-add list */
    private JButton editNeverAddButton;

    /** Whether to use the substitution list */
    private JCheckBox substitutionBox;
    /** Button to edit the substitution list */
    private JButton editSubstitutionButton;

}
