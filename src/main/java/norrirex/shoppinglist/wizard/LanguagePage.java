/*
 * Shows one checkbox for each entry of the shared WizardSettings.languageOptions list, and checks
 * all of them to start. Each LocaleCheckBox is stored on its LocaleOption, so the selection lives
 * on the shared options. PrimaryLanguagePage later reads it there in isApplicable, onShow and
 * selectPrimaryLanguage. checkInput rejects the page while no language is checked.
 */
package norrirex.shoppinglist.wizard;

import java.awt.GridLayout;
import java.util.ListIterator;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import norrirex.shoppinglist.setup.WizardPanel;
import norrirex.shoppinglist.setup.WizardSettings;
import norrirex.shoppinglist.setup.LocaleOption;
import norrirex.shoppinglist.setup.widgets.LocaleCheckBox;

public class LanguagePage
extends JPanel
implements WizardPage {

    public LanguagePage() {
            buildLayout();
        // Drops the two placeholder checkboxes that buildLayout added, before the real ones go in.
        listPanel.removeAll();
        for (ListIterator i = WizardSettings.languageOptions.listIterator();
          i.hasNext();) {
            LocaleOption localeOption = (LocaleOption)i.next();
            // The option keeps a reference to its checkbox. Code that reads localeOption.checkBox
            // depends on this constructor having run first.
            localeOption.checkBox = new LocaleCheckBox(localeOption);
            localeOption.checkBox.setText(localeOption.label);
            localeOption.checkBox.setOpaque(false);
            listPanel.add(localeOption.checkBox);
        }
        selectDefaultLanguage();
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////////////

    // Selects every language by default
    private void selectDefaultLanguage() {
        String currentLanguage = Locale.getDefault().getLanguage();
        LocaleOption currentLanguageOption = null;
        LocaleOption englishOption = null;
        for (ListIterator i = WizardSettings.languageOptions.listIterator();
          i.hasNext();) {
            LocaleOption localeOption = (LocaleOption)i.next();
            // Every option ends up checked, whatever the language comparisons below find.
            localeOption.checkBox.setSelected(true);
            if (localeOption.locale.getLanguage().equals(currentLanguage)) {
                currentLanguageOption = localeOption;
            }
            if (localeOption.locale.getLanguage().equals("en")) {
                englishOption = localeOption;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Creation of widgets
    ///////////////////////////////////////////////////////////////////////////////////

    private void buildLayout() {
        prompt = new JLabel();
        listPanel = new JPanel();
        option0 = new JCheckBox();
        option1 = new JCheckBox();
        setLayout(null);
        prompt.setText(WizardPanel.getMessage("selectLanguages"));
        add(prompt);
        prompt.setBounds(20, 20, 310, 14);
        listPanel.setOpaque(false);
        // Ten rows in one column; GridLayout adds columns once more than ten options are present.
        listPanel.setLayout(new GridLayout(10, 1));
        // Placeholders only; the constructor removes them with removeAll.
        option0.setText("fake1");
        listPanel.add(option0);
        option1.setText("fake2");
        listPanel.add(option1);
        add(listPanel);
        listPanel.setBounds(20, 50, 150, 230);
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Methods of WizardPage
    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    public String getExplanation() {
        return WizardPanel.getMessage("explanationLanguages");
    }

    @Override
    public Object getValue() {
        // Returns the shared list itself; the choices are read from each option's checkBox.
        return WizardSettings.languageOptions;
    }

    @Override
    public boolean checkInput() {
        int selectionCount = 0;
        for (ListIterator i=WizardSettings.languageOptions.listIterator();
            i.hasNext();) {
            LocaleOption localeOption = (LocaleOption) i.next();
            if (localeOption.checkBox.isSelected()) {
                selectionCount++;
            }
        }
        if (selectionCount == 0) {
            // With a null parent and a null title, the dialog is a plain error box with no owner
            // frame. Returning false reports the input as invalid.
            JOptionPane.showMessageDialog(null,WizardPanel.getMessage("selectOneLanguageWarning"),
                null,JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    @Override
    public void onShow() {
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////////////

    private JCheckBox option0;
    private JCheckBox option1;
    private JLabel prompt;
    private JPanel listPanel;

}
