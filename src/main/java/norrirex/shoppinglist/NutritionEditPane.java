/*
 * A Swing panel for editing one food's nutrition record: an ingredient weight list on top, and
 * below it fields for a quantity and unit, a description, refuse text and percentage, 54 nutrient
 * values and three kcal/g energy factors. loadFood fills the fields from a NutritionData read from
 * a path, clear resets them to a 100 g basis with empty text, and save builds a new NutritionData
 * from the field text and writes it to a path. lastQuantity and lastUnit hold the basis the
 * nutrient values currently refer to; recalculate, run by the apply button, rescales every
 * nutrient value from that basis to the newly entered one and then adopts it. EditListeners sit in
 * a static list shared by all panes and are told of saves when notifyOnSave is false.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Toolkit;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class NutritionEditPane extends GridBagPanel {

    /**
     * Static, so one registration covers every pane; addListener keeps each listener in it at most
     * once.
     */
    private static Vector listeners = new Vector();
    /**
     * English locale gives a '.' decimal separator, so text produced here can be read back by
     * Float.parseFloat in recalculate and save.
     */
    private static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);

    JTextField descriptionField = null;
    JTextField refuseField = null;
    JTextField refusePercentField = null;
    JTextField quantityField = null;
    JTextField proteinField = null;
    JTextField fatField = null;
    JTextField carbField = null;
    JComboBox unitBox = null;
    JButton applyButton = null;

    /**
     * Parallel arrays indexed 0 to 53; the same index is passed to NutritionData for prompts,
     * units and values, and save treats index 1 as energy.
     */
    JTextField[] nutrientFields = new JTextField[54];
    JLabel[] nutrientLabels = new JLabel[54];

    NutritionData food = null;

    IngredientList ingredients;

    static {
        // With at most three fraction digits and no grouping, 12.34567 formats as "12.346" and
        // 1500 as "1500" rather than "1,500", which Float.parseFloat could not parse.
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(3);
        numberFormat.setGroupingUsed(false);
    }

    Locale locale;
    /**
     * Passed on to saveAs, and when false save also calls fireEdited itself.
     */
    boolean notifyOnSave;
    
    /**
     * Quantity and unit the nutrient values refer to; recalculate and save restore these when the
     * entered quantity is zero or not a number.
     */
    String lastQuantity;
    String lastUnit;
    /**
     * Filled from the loaded food's getNFactor and written back unchanged by save, like category.
     */
    String sourceId;
    String category;

    /**
     * buildUi must run before clear, because clear writes into the fields buildUi creates.
     */
    public NutritionEditPane(Locale locale, boolean notifyOnSave) {
        this.locale = locale;
        this.notifyOnSave = notifyOnSave;
        setBackground(Color.white);
        setOpaque(true);
        buildUi();
        clear();
    }

    private void buildUi() {
        // A single verifier instance is shared by the refuse percentage, the nutrient fields and
        // the three factor fields.
        ValueInputVerifier valueVerifier = new ValueInputVerifier();

        quantityField = new SizedTextField("", 60);
        quantityField.setInputVerifier(new FloatInputVerifier(true));

        unitBox = new SizedComboBox(UnitConverter.getMainWeightUnits(locale), 70);
        unitBox.setOpaque(false);
        unitBox.setBackground(Color.WHITE);

        applyButton = new JButton(Messages.getMessage("applyButton"));
        applyButton.setOpaque(false);
        applyButton.addActionListener(new ApplyActionListener(this));

        descriptionField = new SizedTextField("", 350);

        ingredients = new IngredientList();
        // The ingredient list takes grid row 0 with no extra vertical weight; the data panel goes
        // in row 1 with weighty 1.0 and so gets any spare height.
        addWithMargins(ingredients, 0, 0, 1, 1, 0, 3, 1.0, 0.0, 1);

        GridBagPanel dataPanel = new GridBagPanel();
        dataPanel.setBackground(Color.WHITE);
        dataPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("titleNutritionEditPane")));

        // Running row index; each row's last component uses count++ so the next row starts one
        // lower.
        int count = 0;

        GridBagPanel quantityPanel = new GridBagPanel();
        quantityPanel.setOpaque(false);
        quantityPanel.addWithInsets(new JLabel(Messages.getMessage("nutritionDefinitionQuantityPrompt")), 0, 0, 1, 1, 5, 5, 0, 0, 0.0, 0.0, 2);
        quantityPanel.addWithInsets(quantityField, 1, 0, 1, 1, 5, 5, 0, 0, 0.0, 0.0, 2);
        quantityPanel.addWithInsets(unitBox, 2, 0, 1, 1, 5, 5, 0, 0, 0.0, 0.0, 2);
        quantityPanel.addWithInsets(applyButton, 3, 0, 1, 1, 5, 5, 0, 0, 1.0, 0.0, 0);
        dataPanel.addWithInsets(quantityPanel, 0, count++, 3, 1, 0, 0, 0, 0, 1.0, 0.0, 2);

        dataPanel.addWithInsets(new JLabel(Messages.getMessage("nutritionDescriptionPrompt")), 0, count++, 3, 1, 5, 5, 0, 0, 1.0, 0.0, 2);
        dataPanel.addWithInsets(descriptionField, 0, count++, 3, 1, 5, 5, 0, 5, 1.0, 0.0, 2);

        refuseField = new JTextField();
        // Text rows put the label in column 0 and let the field span columns 1 and 2.
        dataPanel.addWithMargins(new JLabel(Messages.getMessage("refuseDescPrompt")), 0, count, 1, 1, 5, 0, 0.0, 0.0, 1);
        dataPanel.addWithMargins(refuseField, 1, count++, 2, 1, 5, 0, 1.0, 0.0, 2);

        refusePercentField = new JTextField();
        refusePercentField.setInputVerifier(valueVerifier);
        dataPanel.addWithMargins(new JLabel(Messages.getMessage("refusePercentPrompt")), 0, count, 1, 1, 5, 0, 0.0, 0.0, 1);
        dataPanel.addWithMargins(refusePercentField, 1, count++, 2, 1, 5, 0, 1.0, 0.0, 2);

        // Each nutrient row holds its prompt in column 0, the value field in column 1 and a unit
        // label in column 2; the label starts at "/100g" and refreshLabels rewrites it when the
        // basis changes.
        for (int i = 0; i < 54; i++) {
            nutrientFields[i] = new JTextField();
            nutrientFields[i].setInputVerifier(valueVerifier);
            nutrientLabels[i] = new JLabel(NutritionData.getNutrientUnit(locale, i) + "/100g");
            dataPanel.addWithMargins(new JLabel(NutritionData.getNutrientPrompt(locale, i)), 0, count, 1, 1, 5, 0, 0.0, 0.0, 1);
            dataPanel.addWithMargins(nutrientLabels[i], 2, count, 1, 1, 5, 0, 0.0, 0.0, 1);
            dataPanel.addWithMargins(nutrientFields[i], 1, count++, 1, 1, 5, 0, 1.0, 0.0, 2);
        }

        // Protein, fat and carbohydrate factor rows, each with a fixed "kcal/g" label in column 2.
        proteinField = new JTextField();
        proteinField.setInputVerifier(valueVerifier);
        dataPanel.addWithMargins(new JLabel(Messages.getMessage("proFactorPrompt")), 0, count, 1, 1, 5, 0, 0.0, 0.0, 1);
        dataPanel.addWithMargins(proteinField, 1, count, 1, 1, 5, 0, 1.0, 0.0, 2);
        dataPanel.addWithMargins(new JLabel("kcal/g"), 2, count++, 1, 1, 5, 0, 0.0, 0.0, 1);

        fatField = new JTextField();
        fatField.setInputVerifier(valueVerifier);
        dataPanel.addWithMargins(new JLabel(Messages.getMessage("fatFactorPrompt")), 0, count, 1, 1, 5, 0, 0.0, 0.0, 1);
        dataPanel.addWithMargins(fatField, 1, count, 1, 1, 5, 0, 1.0, 0.0, 2);
        dataPanel.addWithMargins(new JLabel("kcal/g"), 2, count++, 1, 1, 5, 0, 0.0, 0.0, 1);

        carbField = new JTextField();
        carbField.setInputVerifier(valueVerifier);
        dataPanel.addWithMargins(new JLabel(Messages.getMessage("CHOFactorPrompt")), 0, count, 1, 1, 5, 0, 0.0, 0.0, 1);
        dataPanel.addWithMargins(carbField, 1, count, 1, 1, 5, 0, 1.0, 0.0, 2);
        dataPanel.addWithMargins(new JLabel("kcal/g"), 2, count++, 1, 1, 5, 0, 0.0, 0.0, 1);

        addWithMargins(dataPanel, 0, 1, 1, 1, 0, 3, 1.0, 1.0, 1);
    }

    private void refreshLabels() {
        // Quantity text and unit are joined with no space, so for "250" and "g" each label becomes
        // the nutrient unit followed by "/250g".
        String quantity = quantityField.getText() + unitBox.getSelectedItem();
        for (int i = 0; i < 54; i++) {
            nutrientLabels[i].setText(NutritionData.getNutrientUnit(locale, i) + "/" + quantity);
        }
    }

    /**
     * Recalculate all values for the new quantity/unit.
     */
    final void recalculate() {
        try {
            // A quantity that is not a number falls to the outer catch; zero is rejected here with
            // the same revert and beep.
            float newAmount = Float.parseFloat(quantityField.getText());
            if (newAmount == 0.0f) {
                quantityField.setText(lastQuantity);
                unitBox.setSelectedItem(lastUnit);
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            // The ratio of new to old basis, each converted to grams: going from 100 g to 250 g
            // gives 250·G / (100·G) = 2.5 whatever G is, so a field holding 4 becomes "10".
            float factor = newAmount * UnitConverter.getGrams(locale, (String) unitBox.getSelectedItem())
                    / (Float.parseFloat(lastQuantity) * UnitConverter.getGrams(locale, lastUnit));
            String[] text = new String[54];
            for (int i = 0; i < 54; i++) {
                String t = nutrientFields[i].getText();
                // Empty fields leave text[i] null, and setText(null) on a Swing text field leaves
                // it empty, so blanks stay blank.
                if (!t.equals("")) {
                    try {
                        text[i] = numberFormat.format(Float.parseFloat(t) * factor);
                    } catch (NumberFormatException e) {
                        // A single unparseable nutrient value is blanked without stopping the
                        // rescale of the others.
                        text[i] = "";
                    }
                }
            }
            for (int i = 0; i < 54; i++) {
                nutrientFields[i].setText(text[i]);
            }
            // The basis advances only after a successful rescale, so the next recalculate scales
            // from these values.
            lastQuantity = quantityField.getText();
            lastUnit = (String) unitBox.getSelectedItem();
            refreshLabels();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            quantityField.setText(lastQuantity);
            unitBox.setSelectedItem(lastUnit);
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public boolean loadFood(String path) {
        // Returns true only if every step succeeds; any exception is printed and false returned,
        // and fields set before the failure keep their new text.
        boolean result = false;
        try {
            food = new NutritionData(path, locale);

            ingredients.setWeights(food.getWeightData());
            // The basis comes from the file's default quantity and unit, so a later recalculate
            // scales from what the stored values refer to.
            lastQuantity = food.getDefaultQuantity();
            lastUnit = food.getDefaultUnit();
            quantityField.setText(lastQuantity);
            unitBox.setSelectedItem(lastUnit);
            refreshLabels();

            descriptionField.setText(food.getDescription());
            category = food.getCategoryCode();
            refuseField.setText(food.getRefuseDescription());
            refusePercentField.setText(food.getRefusePercent());
            for (int i = 0; i < 54; i++) {
                nutrientFields[i].setText(food.getNutrient(i));
            }

            sourceId = food.getNFactor();
            proteinField.setText(food.getProFactor());
            fatField.setText(food.getFatFactor());
            carbField.setText(food.getChoFactor());
            result = true;
        } catch (Exception x) {
            x.printStackTrace();
        }
        return result;
    }

    public void clear() {
        food = null;
        // Resets the basis to "100" and "g" together with the visible fields, so a later
        // recalculate scales from 100 g; food and the ingredient weights are emptied too.
        ingredients.setWeights(new WeightUnit[0]);
        quantityField.setText("100");
        lastQuantity = "100";
        unitBox.setSelectedItem("g");
        lastUnit = "g";
        category = "";
        descriptionField.setText("");
        refuseField.setText("");
        refusePercentField.setText("");
        for (int i = 0; i < 54; i++) {
            nutrientFields[i].setText("");
        }
        sourceId = "";
        proteinField.setText("");
        fatField.setText("");
        carbField.setText("");
    }

    public void addIngredient(WeightUnit weight) {
        ingredients.addWeight(weight);
    }

    /**
     * Returns true only when nothing counts as entered: numeric fields with unparseable text are
     * treated as empty (so "abc" counts as nothing but "0" counts as input), any text in
     * description or refuse counts, as does any ingredient weight. The quantity and unit are not
     * checked.
     */
    public boolean hasNoInput() {
        String text = refusePercentField.getText();
        try {
            if (!text.equals("")) {
                Float.parseFloat(text);
            }
        } catch (NumberFormatException e) {
            text = "";
        }
        if (!text.equals("")) {
            return false;
        }

        text = proteinField.getText();
        try {
            if (!text.equals("")) {
                Float.parseFloat(text);
            }
        } catch (NumberFormatException e) {
            text = "";
        }
        if (!text.equals("")) {
            return false;
        }

        text = fatField.getText();
        try {
            if (!text.equals("")) {
                Float.parseFloat(text);
            }
        } catch (NumberFormatException e) {
            text = "";
        }
        if (!text.equals("")) {
            return false;
        }

        text = carbField.getText();
        try {
            if (!text.equals("")) {
                Float.parseFloat(text);
            }
        } catch (NumberFormatException e) {
            text = "";
        }
        if (!text.equals("")) {
            return false;
        }

        for (int i = 0; i < 54; i++) {
            text = nutrientFields[i].getText();
            try {
                if (!text.equals("")) {
                    Float.parseFloat(text);
                }
            } catch (NumberFormatException e) {
                text = "";
            }
            if (!text.equals("")) {
                return false;
            }
        }

        if (!descriptionField.getText().equals("")) {
            return false;
        }

        if (!refuseField.getText().equals("")) {
            return false;
        }

        if (ingredients.getWeights().length > 0) {
            return false;
	}
	
        return true;
    }

    public void save(String path)
	    throws IOException {
		// first ensure that quantity is not zero
        try {
            // The quantity is saved with the record, so a zero or unparseable value is replaced by
            // the last basis first.
            if (Double.parseDouble(quantityField.getText()) == 0d) {
                quantityField.setText(lastQuantity);
                unitBox.setSelectedItem(lastUnit);
            }
        } catch (NumberFormatException nfx) {
            quantityField.setText(lastQuantity);
            unitBox.setSelectedItem(lastUnit);
        }
        String[] empty = new String[54];
        // Each numeric field is checked only by parsing; text that parses is saved exactly as
        // typed, and text that does not is saved as "".
        String refuse = refusePercentField.getText();
        try {
            if (!refuse.equals("")) {
                Float.parseFloat(refuse);
            }
        } catch (NumberFormatException e) {
            refuse = "";
        }
        String protein = proteinField.getText();
        try {
            if (!protein.equals("")) {
                Float.parseFloat(protein);
            }
        } catch (NumberFormatException e) {
            protein = "";
        }
        String fat = fatField.getText();
        try {
            if (!fat.equals("")) {
                Float.parseFloat(fat);
            }
        } catch (NumberFormatException e) {
            fat = "";
        }
        String carb = carbField.getText();
        try {
            if (!carb.equals("")) {
                Float.parseFloat(carb);
            }
        } catch (NumberFormatException e) {
            carb = "";
        }
        for (int i = 0; i < 54; i++) {
            empty[i] = nutrientFields[i].getText();
            try {
                if (!empty[i].equals("")) {
                    // energy entered in kJ is stored in kcal
                    if ((i == 1)
                        && ShoppingList.getPreference("isDisplayEnergyInCal").equals("false")) {
                        empty[i] = String.valueOf(Float.parseFloat(empty[i]) / 4.184f);
                    } else {
                        Float.parseFloat(empty[i]);
                    }
                }
            } catch (NumberFormatException e) {
                empty[i] = "";
            }
        }
        // Description and refuse text are saved as typed; the other strings are the checked values
        // above, with the current ingredient weights.
        new NutritionData(null, locale, quantityField.getText(), (String) unitBox.getSelectedItem(),
            descriptionField.getText(), category, refuseField.getText(), refuse, empty,
            sourceId, protein, fat, carb, ingredients.getWeights()).saveAs(
            path, notifyOnSave);

        // With notifyOnSave false the pane tells the registered listeners itself, passing the path
        // and current description.
        if (!notifyOnSave) {
            fireEdited(path, descriptionField.getText());
        }
    }

    public static void addListener(EditListener listener) {
        // A listener already present is not added again, so it is called at most once per
        // fireEdited.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(EditListener listener) {
        listeners.remove(listener);
    }

    public static void fireEdited(String path, String description) {
        // Calls listeners in registration order; being static and public, it can also be called
        // without any pane.
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            EditListener listener = (EditListener) iter.next();
            listener.onEntry(path, description);
        }
    }
}
