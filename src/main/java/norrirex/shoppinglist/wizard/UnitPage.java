/*
 * Offers US or metric units as two grouped radio buttons and preselects one based on the default
 * locale. getValue reports the choice as a Boolean, where true means US units.
 */
package norrirex.shoppinglist.wizard;

import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import norrirex.shoppinglist.setup.WizardPanel;

public class UnitPage
extends JPanel
implements WizardPage {

    public UnitPage() {
            buildLayout();
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Creation of widgets
    //////////////////////////////////////////////////////////////////////////////////

    private void buildLayout() {
        unitGroup = new ButtonGroup();
        prompt = new JLabel();
        usButton = new JRadioButton();
        metricButton = new JRadioButton();
        // English defaults to US units unless a country setting says otherwise.
        boolean defaultIsUS = false;
		if (Locale.getDefault().getLanguage().equals("en")) {
			defaultIsUS = true;
		}
		// A known country overrides the language-based default
		String country = Locale.getDefault().getCountry();
		// A non-empty country decides on its own. Examples: en_US and plain en stay US, en_GB
		// becomes metric, and fr_US becomes US.
		if (!country.equals("")) {
			defaultIsUS = country.equals("US");
		}
		// This runs before the buttons join unitGroup. Only one button is set, so the group still
		// starts with a single selection.
		if (defaultIsUS) usButton.setSelected(true); else metricButton.setSelected(true);
        setLayout(null);
        prompt.setText(WizardPanel.getMessage("selectUnitPrompt"));
        add(prompt);
        prompt.setBounds(20, 20, 320, 14);
        unitGroup.add(usButton);
        usButton.setText(WizardPanel.getMessage("USUnit"));
        usButton.setFocusPainted(false);
        usButton.setOpaque(false);
        add(usButton);
        usButton.setBounds(40, 70, 320, 22);
        unitGroup.add(metricButton);
        metricButton.setText(WizardPanel.getMessage("metricUnit"));
        metricButton.setFocusPainted(false);
        metricButton.setOpaque(false);
        add(metricButton);
        metricButton.setBounds(40, 100, 320, 22);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Methods of WizardPage
    //////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    public String getExplanation() {
        return "";
    }

    @Override
    public Object getValue() {
        if (usButton.isSelected()) {
            return new Boolean(true);
        } else if (metricButton.isSelected()) {
            return new Boolean(false);
        }
        // Null only when neither button is selected.
        return null;
    }

    @Override
    public boolean checkInput() {
        return true;
    }

    @Override
    public void onShow() {
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Fields
    //////////////////////////////////////////////////////////////////////////////////

    private ButtonGroup unitGroup;
    private JLabel prompt;
    private JRadioButton metricButton;
    private JRadioButton usButton;

}
