package norrirex.shoppinglist;

import java.awt.GridLayout;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Preferences tab of the nutrition settings: the format of the nutritional
 * information of recipes, the energy unit, the refuse columns and the
 * nutrients displayed.
 */
public class NutritionPreferencesPanel extends PreferenceTab
{
	private String[] formatIds;
	private JRadioButton[] formatButtons;
	private JRadioButton kcalButton;
	private JRadioButton kjButton;
	private JCheckBox refuseDescBox;
	private JCheckBox refusePercentBox;
	private JCheckBox[] nutrientBoxes = new JCheckBox[54];

	public NutritionPreferencesPanel()
	{
		buildPanel();
	}

	private void buildPanel()
	{
		Locale locale = ShoppingList.getDefaultLocale();
		int yPos = 0;

		String[] custom = CustomNutritionFormats.getIds();
		formatIds = new String[custom.length + 2];
		formatIds[0] = "SHORT_FORMAT";
		formatIds[1] = "LONG_FORMAT";
		System.arraycopy(custom, 0, formatIds, 2, custom.length);
		String selected = ShoppingList.getPreference("nutritionalInfoFormat");
		GridBagPanel formatPanel = new GridBagPanel();
		ButtonGroup formatGroup = new ButtonGroup();
		formatButtons = new JRadioButton[formatIds.length];
		for (int i = 0; i < formatIds.length; i++)
		{
			formatButtons[i] = new JRadioButton(NutritionalInfoFormat.getButtonLabel(formatIds[i], locale));
			formatButtons[i].setToolTipText(NutritionalInfoFormat.getDescription(formatIds[i], locale));
			formatButtons[i].setSelected(formatIds[i].equals(selected));
			formatGroup.add(formatButtons[i]);
			formatPanel.addWithMargins(formatButtons[i], 0, i, 1, 1, 5, 0, 1.0, 0.0, 2);
		}
		addWithMargins(formatPanel, 0, yPos++, 2, 1, 5, 5, 1.0, 0.0, 1);

		ButtonGroup energyGroup = new ButtonGroup();
		kcalButton = new JRadioButton(UnitConverter.getString2(locale, "nutrient1Unit"));
		kjButton = new JRadioButton(UnitConverter.getString2(locale, "kJUnit"));
		energyGroup.add(kcalButton);
		energyGroup.add(kjButton);
		if (ShoppingList.getPreference("isDisplayEnergyInCal").equals("true"))
			kcalButton.setSelected(true);
		else
			kjButton.setSelected(true);
		JPanel energyPanel = new JPanel();
		energyPanel.setOpaque(false);
		energyPanel.setBorder(BorderFactory.createTitledBorder(NutritionData.getNutrientPrompt(locale, 1)));
		energyPanel.add(kcalButton);
		energyPanel.add(kjButton);
		addWithMargins(energyPanel, 0, yPos++, 2, 1, 5, 5, 1.0, 0.0, 1);

		refuseDescBox = new JCheckBox(Messages.getMessage("refuseDescPrompt"));
		refuseDescBox.setSelected(ShoppingList.getPreference("displayRefuseDesc").equals("true"));
		refusePercentBox = new JCheckBox(Messages.getMessage("refusePercentPrompt"));
		refusePercentBox.setSelected(ShoppingList.getPreference("displayRefusePercent").equals("true"));
		addWithMargins(refuseDescBox, 0, yPos, 1, 1, 5, 0, 0.5, 0.0, 2);
		addWithMargins(refusePercentBox, 1, yPos++, 1, 1, 5, 0, 0.5, 0.0, 2);

		JPanel nutrientPanel = new JPanel(new GridLayout(0, 2));
		nutrientPanel.setOpaque(false);
		for (int i = 0; i < 54; i++)
		{
			nutrientBoxes[i] = new JCheckBox(NutritionData.getNutrientPrompt(locale, i));
			nutrientBoxes[i].setSelected(NutritionData.isNutrientDisplayed(i));
			nutrientPanel.add(nutrientBoxes[i]);
		}
		JScrollPane scroll = new JScrollPane(nutrientPanel);
		scroll.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("titleNutritionEditPane")));
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		addWithMargins(scroll, 0, yPos++, 2, 1, 5, 5, 1.0, 1.0, 1);
	}

	/**
	 * Applies the changes made by the user.
	 */
	public void apply()
	{
		for (int i = 0; i < formatButtons.length; i++)
			if (formatButtons[i].isSelected())
				ShoppingList.setPreference("nutritionalInfoFormat", formatIds[i]);
		ShoppingList.setPreference("isDisplayEnergyInCal", kcalButton.isSelected() ? "true" : "false");
		ShoppingList.setPreference("displayRefuseDesc", refuseDescBox.isSelected() ? "true" : "false");
		ShoppingList.setPreference("displayRefusePercent", refusePercentBox.isSelected() ? "true" : "false");
		for (int i = 0; i < 54; i++)
			ShoppingList.setPreference("displayNutrient" + i, nutrientBoxes[i].isSelected() ? "true" : "false");
	}
}
