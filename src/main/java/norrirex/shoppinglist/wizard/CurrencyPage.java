/*
 * Lets the user pick a currency from the shared WizardPanel.items list, whose entries start with a
 * currency code and a comma. The constructor preselects the entry that matches
 * WizardSettings.selectedCurrency. getValue turns the chosen entry back into a java.util.Currency,
 * and falls back to that same setting when parsing fails.
 */
package norrirex.shoppinglist.wizard;

import java.util.Currency;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norrirex.shoppinglist.setup.WizardPanel;
import norrirex.shoppinglist.setup.WizardSettings;

public class CurrencyPage
extends JPanel
implements WizardPage {

    public CurrencyPage() {
            buildLayout();
        // Index 0 stays selected when no entry matches the current currency code.
        currencyBox.setSelectedIndex(0);
        try {
            // Items start with the currency code followed by a comma
            for (String item : (Vector<String>) WizardPanel.items) {
                // Compares the text before the first comma, so for "EUR,Euro" it compares "EUR".
                // An entry without a comma makes substring throw, which ends the loop; the
                // exception is only printed below.
                if (item.substring(0,item
                  .indexOf(",")).equals(WizardSettings.selectedCurrency
                  .getCurrencyCode())) {
                    currencyBox.setSelectedItem(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Creation of widgets
    ///////////////////////////////////////////////////////////////////////////////////

    private void buildLayout() {
        prompt = new JLabel();
        currencyBox = new JComboBox<String>(WizardPanel.items);
        setLayout(null);
        prompt.setText(WizardPanel.getMessage("selectCurrency"));
        add(prompt);
        prompt.setBounds(20, 20, 190, 14);
        add(currencyBox);
        currencyBox.setBounds(50, 70, 300, 22);
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Methods of WizardPage
    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isApplicable() {
        // The page takes part only when WizardPanel.mode is 0.
        if (WizardPanel.mode != 0) {
            return false;
        }
        return true;
    }

    @Override
    public String getExplanation() {
        return "";
    }

	@Override
	public Object getValue() {
        try {
			String selection = ((String)currencyBox.getSelectedItem());
			// Currency.getInstance throws IllegalArgumentException for an unknown code. That, a
			// null selection or a missing comma all reach the fallback below.
			return Currency.getInstance(selection.substring(0,selection
			    .indexOf(",")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return WizardSettings.selectedCurrency;
	}

    @Override
    public boolean checkInput() {
        return true;
    }

    @Override
    public void onShow() {
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////////////

    private JComboBox<String> currencyBox;
    private JLabel prompt;

}
