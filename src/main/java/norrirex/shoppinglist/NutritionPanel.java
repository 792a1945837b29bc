package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Panel used for displaying nutrition data.
 * The displayed nutrient rows alternate between shaded and unshaded,
 * starting with a shaded row.
 */

public class NutritionPanel extends GridBagPanel {
    public static final Color SHADE = new Color(230, 230, 230);

    protected static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
    protected static NumberFormat percentFormat = NumberFormat.getPercentInstance(Locale.ENGLISH);
    static {
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(false);
    }

    /**
     * Description of this food.
     */
    protected JTextArea description = null;

    /**
     * Refuse description. Displayed on a single line.
     * Must be null if the field is not to be displayed.
     */
    protected JLabel refuseDescLabel = null;

    /** Refuse percent. Displayed on a single line.
     * Must be null if the field is not to be displayed.
     */
    protected JLabel refusePercentLabel = null;

    /** Size of the basis used for computing nutrition data. */
    protected JTextArea scaleDescription = null;

    /**
     * Display of each nutrient.
     */
    protected JLabel[] nutrientNameLabels = new JLabel[54];
    protected JLabel[] nutrientValueLabels = new JLabel[54];
    /**
     * Units of nutrients.
     */
    protected JLabel[] nutrientUnitLabels = new JLabel[54];

    /**
     * Locale of nutrition data.
     */
    protected Locale locale;

    /**
     * Indicates that all fields are displayed, regardless of the configuration settings.
     */
    boolean showAllFields;
	
    /**
     * Creates a NutritionPanel.
     * @param locale Locale for which the nutrition data is displayed.
     * @param showAllFields <CODE>true</CODE> to display all fields, regardless of the
     * configuration settings.
     */
    public NutritionPanel(Locale locale, boolean showAllFields) {
        this.showAllFields = showAllFields;
        this.locale = locale;
        setBackground(Color.white);
        setOpaque(true);
        buildLayout();
    }

    /**
     * Builds the layout.
     */
    private void buildLayout() {
        // Content panel.
        GridBagPanel content = new GridBagPanel();
        content.setOpaque(false);
        int y = 0;

        // Add description.
        description = new SizedTextArea("", 400, true);
        description.setFont(description.getFont().deriveFont(Font.BOLD));
        content.addWithMargins(description, 0, y++, 4, 1, 5, 5, 1, 1,
        GridBagConstraints.HORIZONTAL);

        // Add refuse description and percent.
        if (showAllFields || ShoppingList.getPreference("displayRefuseDesc").equals("true")) {
            refuseDescLabel = new JLabel();
            content.addWithMargins(new JLabel(Messages.getMessage("refuseDescPrompt")), 0, y, 1, 1, 5, 1, 1, 0,
                GridBagConstraints.BOTH);
            content.addWithMargins(refuseDescLabel, 1, y++, 2, 1, 5, 1, 0, 0, GridBagConstraints.HORIZONTAL);
        }
        if (showAllFields || ShoppingList.getPreference("displayRefusePercent").equals("true")) {
            refusePercentLabel = new JLabel("", SwingConstants.LEFT);
            content.addWithMargins(new JLabel(Messages.getMessage("refusePercentPrompt")), 0, y, 1, 1, 5, 1, 1, 0,
                GridBagConstraints.BOTH);
            content.addWithMargins(new JLabel("%"), 2, y, 1, 1, 5, 1, 0, 0, GridBagConstraints.HORIZONTAL);
            content.addWithMargins(refusePercentLabel, 1, y++, 1, 1, 5, 1, 0, 0, GridBagConstraints.HORIZONTAL);
        }

        // Add the scale description and daily-value description.
        scaleDescription = new SizedTextArea(Messages.getMessage("scaleDescription") + "100 g:", 80, true);
        content.addWithMargins(scaleDescription, 1, y, 2, 1, 5, 1, 0, 0,
            GridBagConstraints.HORIZONTAL);
        content.addWithMargins(new JLabel(Messages.getMessage("dailyValuePrompt"), SwingConstants.CENTER), 3, y++, 1, 1, 5, 1, 0, 0,
            GridBagConstraints.HORIZONTAL);

        // Nutrients.
        boolean isRowShaded = true; // First displayed row must be shaded, next one non-shaded, and so on...
        for (int i = 0; i < 54; i++) {
            if (showAllFields || NutritionData.isNutrientDisplayed(i)) {
                nutrientNameLabels[i] = new JLabel(" ", SwingConstants.LEFT);
                nutrientValueLabels[i] = new JLabel(" ", SwingConstants.CENTER);
                JLabel nutrientPromptLabel = new JLabel(" " + NutritionData.getNutrientPrompt(locale, i) + " ");
                nutrientUnitLabels[i] = new JLabel(" " + NutritionData.getNutrientUnit(locale, i) + " ");
                if (isRowShaded) {
                    nutrientNameLabels[i].setBackground(SHADE);
                    nutrientNameLabels[i].setOpaque(true);
                    nutrientValueLabels[i].setBackground(SHADE);
                    nutrientValueLabels[i].setOpaque(true);
                    nutrientPromptLabel.setBackground(SHADE);
                    nutrientPromptLabel.setOpaque(true);
                    nutrientUnitLabels[i].setBackground(SHADE);
                    nutrientUnitLabels[i].setOpaque(true);
                }
                isRowShaded = !isRowShaded;
                content.addWithMargins(nutrientPromptLabel, 0, y, 1, 1, 0, 1, 1, 0,
                    GridBagConstraints.HORIZONTAL);
                content.addWithMargins(nutrientUnitLabels[i], 2, y, 1, 1, 0, 1, 0, 0,
                    GridBagConstraints.HORIZONTAL);
                content.addWithMargins(nutrientNameLabels[i], 1, y, 1, 1, 0, 1, 0, 0,
                    GridBagConstraints.HORIZONTAL);
                content.addWithMargins(nutrientValueLabels[i], 3, y++, 1, 1, 0, 1, 0, 0,
                    GridBagConstraints.HORIZONTAL);
            }
        }

        // Add the content panel to this panel.
        addWithMargins(content, 0, 0, 1, 1, 5, 5, 1, 1, GridBagConstraints.BOTH);
    }

    /**
     * Refreshes all unit fields for all nutrients.
     */
    public void refreshUnits() {
        for (int i = 0; i < 54; i++) {
            if (null != nutrientUnitLabels[i]) {
                nutrientUnitLabels[i].setText(NutritionData.getNutrientUnit(locale, i));
            }
        }
    }

    /**
     * Clears all fields.
     */
    public void clearValues() {
        scaleDescription.setText(Messages.getMessage("scaleDescription") + "100 g:");
        description.setText("");
        if (refuseDescLabel != null) refuseDescLabel.setText("");
        if (refusePercentLabel != null) refusePercentLabel.setText("");
        for (int i = 0; i < 54; i++) {
            if (nutrientNameLabels[i] != null) {
                nutrientNameLabels[i].setText("");
                nutrientValueLabels[i].setText("");
            }
        }
    }

    /** The food displayed, or null. */
    protected NutritionData food = null;
    /** Grams and text of the quantity the displayed values are for. */
    protected double scaleGrams = 100;
    protected String scaleText = "100 g";

    /**
     * Displays the nutrition data of the given food.
     * @param foodCode the code of the nutrition data.
     */
    public void setFood(String foodCode) {
        try {
            food = new NutritionData(foodCode, locale);
        } catch (java.io.IOException e) {
            e.printStackTrace();
            food = null;
            clearValues();
            return;
        }
        showFood();
    }

    /**
     * Scales the displayed values to the given quantity of the unit.
     */
    public void scaleTo(String unit, float quantity) {
        double grams = UnitConverter.getGrams(locale, unit);
        if (grams == 0 && food != null) {
            WeightUnit[] weights = food.getWeightData();
            for (int i = 0; i < weights.length && grams == 0; i++) {
                if (UnitConverter.sameBaseName(locale, weights[i].getName(), unit))
                    grams = weights[i].getBaseAmount();
            }
        }
        scaleGrams = quantity * grams;
        scaleText = numberFormat.format(quantity) + " " + unit;
        if (food != null) showFood();
    }

    private void showFood() {
        description.setText(food.getDescription());
        if (refuseDescLabel != null) refuseDescLabel.setText(food.getRefuseDescription());
        if (refusePercentLabel != null) refusePercentLabel.setText(food.getRefusePercent());
        scaleDescription.setText(Messages.getMessage("scaleDescription") + scaleText + ":");
        double base = food.getBasisGrams();
        double factor = base == 0 ? 0 : scaleGrams / base;
        for (int i = 0; i < 54; i++) {
            if (nutrientNameLabels[i] == null) continue;
            String value = food.getNutrient(i);
            nutrientNameLabels[i].setText(value);
            nutrientValueLabels[i].setText("");
            try {
                double amount = Double.parseDouble(value) * factor;
                nutrientNameLabels[i].setText(numberFormat.format(amount));
                String daily = UnitConverter.getString2(locale, "nutrient" + i + "DailyValue");
                if (i != 1 || !ShoppingList.getPreference("isDisplayEnergyInCal").equals("false"))
                    nutrientValueLabels[i].setText(percentFormat.format(amount / Double.parseDouble(daily)));
            } catch (NumberFormatException e) {
                // no value or no daily value
            } catch (java.util.MissingResourceException e) {
                // nutrient without daily value
            }
        }
    }
}
