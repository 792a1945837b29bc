/*
 * Preferences tab for recipe scaling. The constructor loads the current preference strings into
 * one text field, five check boxes and three grouped radio buttons, then lays them out. apply
 * writes each control's state back under the same keys and saves all preferences at the end.
 * Boolean preferences are read as selected only when they equal "true" exactly.
 */
package norrirex.shoppinglist;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This panel handles recipe scaling properties.
 *
 */
public class RecipeScalingPanel extends PreferenceTab {

	private JTextField nbPersonsField;
	private JCheckBox scaleIngredientsBox;
	private JCheckBox showOriginalBox;
	private JCheckBox scaleTextBox;
	private JCheckBox substitutionsBox;
	private JCheckBox convertVolumeBox;
	private JRadioButton keepUnitsButton;
	private JRadioButton usUnitsButton;
	private JRadioButton metricUnitsButton;

	/**
	 * Constructs a new RecipeScalingPanel object.
	 */
	public RecipeScalingPanel() {
		buildPanel();
	}

	private void buildPanel() {
		// Recipe scaling preferences
		int yPos= 0;
		scaleIngredientsBox= new JCheckBox(
				Messages.getMessage("automaticScalingIngredientsCheckBox"));
		// The persons field starts with the stored default and is disabled when automatic scaling
		// is off, so the two controls agree on first display.
		nbPersonsField= new SizedTextField(
				ShoppingList.getPreference("defaultNbPersons"), 60);
		nbPersonsField.setInputVerifier(new FloatInputVerifier(true));
		if (ShoppingList.getPreference("automaticScaling")
					.equals("true")) {
			scaleIngredientsBox.setSelected(true);
		} else {
			scaleIngredientsBox.setSelected(false);
			nbPersonsField.setEnabled(false);
		}
		// The enabler object is not stored; it is created to tie the check box to the persons
		// field.
		new CheckBoxEnabler(scaleIngredientsBox, nbPersonsField, true);

		showOriginalBox= new JCheckBox(Messages.getMessage(
				"showOriginalQuantitiesCheckBox"));
		showOriginalBox.setSelected(ShoppingList.getPreference(
				"displayOriginalQuantitiesWhenScaled").equals("true"));

		scaleTextBox= new JCheckBox(
				Messages.getMessage("scaleRecipeTextCheckBox"));
		scaleTextBox.setSelected(ShoppingList.getPreference(
						"scaleRecipeText").equals("true"));

		substitutionsBox= new JCheckBox(Messages.getMessage(
				"useSubstitutionsWhenScaledCheckBox"));
		substitutionsBox.setSelected(ShoppingList.getPreference(
				"useSubstitutionsWhenScaled").equals("true"));

		convertVolumeBox= new JCheckBox(Messages.getMessage(
				"convertVolumeToWeightCheckBox"));
		convertVolumeBox.setSelected(ShoppingList.getPreference(
				"convertVolumeToWeightUnitsWhenScaled")
					.equals("true"));

		ButtonGroup group= new ButtonGroup();
		keepUnitsButton= new JRadioButton(Messages.getMessage(
				"keepOriginalWeightUnitsRadioButton"));
		usUnitsButton= new JRadioButton(Messages.getMessage(
				"convertWeightToUSUnitsRadioButton"));
		metricUnitsButton= new JRadioButton(Messages.getMessage(
				"convertWeightToMetricUnitsRadioButton"));
		group.add(keepUnitsButton);
		group.add(usUnitsButton);
		group.add(metricUnitsButton);
		// A stored value outside 0 to 2 selects no radio button; apply then writes no conversion
		// type, so the stored value stays as it was.
		switch (Integer.parseInt(ShoppingList.getPreference(
				"weightUnitConversionTypeWhenScaled"))) {
		case 0:
			keepUnitsButton.setSelected(true);
			break;
		case 1:
			usUnitsButton.setSelected(true);
			break;
		case 2:
			metricUnitsButton.setSelected(true);
			break;
		}
		GridBagPanel subPanel= new GridBagPanel();
		subPanel.setBorder(BorderFactory
				.createTitledBorder(Messages.getMessage(
						"recipeScalingPrompt")));
		// Row holding the scaling check box, the persons label and the persons field side by side
		// in columns 0 to 2.
		GridBagPanel topPanel= new GridBagPanel();
		topPanel.addWithInsetsAnchored(scaleIngredientsBox,
			0, 0, 1, 1,
			0, 5, 0, 0, 1.0, 0.0,
			0, 17);
		topPanel.addWithInsets(new JLabel(Messages.getMessage(
				"nbPersonsForRecipesPrompt")), 1, 0, 1, 1,
			0, 5, 0,
			0, 0.0, 1.0, 0);
		topPanel.addWithInsetsAnchored(nbPersonsField,
			2, 0, 1, 1, 0, 0, 0, 0, 1.0,
			1.0, 0, 17);
		// The unit radio buttons take rows 5 to 7 under the check boxes; only the first of them is
		// added with extra top spacing.
		subPanel.addWithMargins(topPanel, 0, 0, 2, 1,
				5, 0, 1.0, 0.0,
				1);
		subPanel.addWithMargins(showOriginalBox, 0, 1,
				2, 1, 5, 0, 1.0, 0.0,
				1);
		subPanel.addWithMargins(scaleTextBox, 0, 2, 2,
				1, 5, 0, 1.0, 0.0,
				1);
		subPanel.addWithMargins(substitutionsBox, 0, 3,
				2, 1, 5, 0, 1.0, 0.0,
				1);
		subPanel.addWithMargins(convertVolumeBox, 0, 4,
				2, 1, 5, 0, 0.0, 1.0,
				1);
		subPanel.addWithInsets(keepUnitsButton, 0, 5,
				2, 1, 5, 5, 10, 0,
				1.0, 0.0, 1);
		subPanel.addWithMargins(usUnitsButton, 0, 6, 2,
				1, 5, 0, 1.0, 0.0,
				1);
		subPanel.addWithMargins(metricUnitsButton, 0,
				7, 2, 1, 5, 0, 1.0,
				0.0, 1);

		// Add to the Main panel
		addWithMargins(subPanel, 0, yPos++, 2, 1,
				5, 5, 1.0, 0.0,
				1);
		// An empty panel is added in row 1, below the settings group in row 0.
		addWithMargins(new JPanel(), 0, yPos++, 2, 1,
				5, 5, 1.0, 1.0,
				2);
	}

	/**
	 * Applies the changes made by the user.
	 */
	@Override
	public void apply() {
		// The scaling flag is written even when the persons field holds an unusable value.
		if (scaleIngredientsBox.isSelected()) {
			ShoppingList.setPreference(
					"automaticScaling", "true");
		} else {
			ShoppingList.setPreference(
					"automaticScaling", "false");
		}
		try {
			// The persons count is saved only if it parses as a nonzero int. "0" is ignored, and a
			// decimal such as "2.5" throws NumberFormatException, which is swallowed; in both
			// cases the previous default is kept.
			if (Integer
					.parseInt(nbPersonsField.getText()) != 0) {
				ShoppingList.setPreference(
						"defaultNbPersons",
						nbPersonsField.getText());
			}
		} catch (NumberFormatException e) {
		}

		// Recipe scaling preferences
		if (showOriginalBox.isSelected()) {
			ShoppingList.setPreference(
					"displayOriginalQuantitiesWhenScaled",
					"true");
		} else {
			ShoppingList.setPreference(
					"displayOriginalQuantitiesWhenScaled",
					"false");
		}
		if (substitutionsBox.isSelected()) {
			ShoppingList.setPreference(
					"useSubstitutionsWhenScaled",
					"true");
		} else {
			ShoppingList.setPreference(
					"useSubstitutionsWhenScaled",
					"false");
		}
		if (convertVolumeBox.isSelected()) {
			ShoppingList.setPreference(
					"convertVolumeToWeightUnitsWhenScaled",
					"true");
		} else {
			ShoppingList.setPreference(
					"convertVolumeToWeightUnitsWhenScaled",
					"false");
		}
		// The ButtonGroup lets at most one button be selected, so at most one of these three
		// writes happens.
		if (keepUnitsButton.isSelected()) {
			ShoppingList.setPreference(
					"weightUnitConversionTypeWhenScaled",
					String.valueOf(0));
		}
		if (usUnitsButton.isSelected()) {
			ShoppingList.setPreference(
					"weightUnitConversionTypeWhenScaled",
					String.valueOf(1));
		}
		if (metricUnitsButton.isSelected()) {
			ShoppingList.setPreference(
					"weightUnitConversionTypeWhenScaled",
					String.valueOf(2));
		}
		if (scaleTextBox.isSelected()) {
			ShoppingList.setPreference(
					"scaleRecipeText", "true");
		} else {
			ShoppingList.setPreference(
					"scaleRecipeText", "false");
		}

		// All values above are only set in memory; this call persists them together.
		ShoppingList.savePreferences();
	}

}
