/*
 * Chooses one primary language from those checked on the language page, with one radio button per
 * entry of WizardSettings.languageOptions, all in a single ButtonGroup. It reads each option's
 * checkBox, so LanguagePage must have created those first. The page counts as applicable only when
 * more than one language is checked; with exactly one, isApplicable selects that language
 * directly. onShow hides unchecked languages, and if no visible language is selected,
 * selectPrimaryLanguage picks one.
 */
package norrirex.shoppinglist.wizard;

import java.util.ListIterator;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import norrirex.shoppinglist.setup.WizardPanel;
import norrirex.shoppinglist.setup.WizardSettings;
import norrirex.shoppinglist.setup.LocaleOption;
import norrirex.shoppinglist.setup.widgets.LocaleRadioButton;

public class PrimaryLanguagePage
extends JPanel
implements WizardPage {

    public PrimaryLanguagePage() {
            buildLayout();
        // Removes the two placeholder buttons that buildLayout added.
        listPanel.removeAll();
        for (ListIterator i = WizardSettings.languageOptions.listIterator();
          i.hasNext();) {
            LocaleOption localeOption = (LocaleOption)i.next();
            localeOption.radioButton = new LocaleRadioButton(localeOption);
            localeOption.radioButton.setText(localeOption.label);
            localeOption.radioButton.setOpaque(false);
            // All options share one group, so selecting any radio button clears the others.
            group.add(localeOption.radioButton);
            listPanel.add(localeOption.radioButton);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////////////

    // Prefers the system language among the checked ones, else the first checked one
    private void selectPrimaryLanguage() {
        String currentLanguage = Locale.getDefault().getLanguage();
        LocaleOption firstSelectedOption = null;
        LocaleOption currentLanguageOption = null;
        for (ListIterator i = WizardSettings.languageOptions.listIterator();
          i.hasNext();) {
            LocaleOption localeOption = (LocaleOption)i.next();
            if (localeOption.checkBox.isSelected()) {
                // If several checked options match the system language, the last one wins, because
                // later matches overwrite earlier ones.
                if (localeOption.locale.getLanguage().equals(currentLanguage)) {
                    currentLanguageOption = localeOption;
                }
                if (firstSelectedOption == null) {
                    firstSelectedOption = localeOption;
                }
            }
        }
        // Needs at least one checked language, which LanguagePage.checkInput requires. Example:
        // the system language is "de" and en and fr are checked. Nothing matches, so en, the first
        // checked option, is selected.
        if (currentLanguageOption != null) {
            currentLanguageOption.radioButton.setSelected(true);
        } else {
            firstSelectedOption.radioButton.setSelected(true);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Creation of widgets
    ///////////////////////////////////////////////////////////////////////////////////

    private void buildLayout() {
        group = new ButtonGroup();
        prompt = new JLabel();
        listPanel = new JPanel();
        option0 = new JRadioButton();
        option1 = new JRadioButton();
        setLayout(null);
        prompt.setText(WizardPanel.getMessage("selectShoppingListLanguage"));
        // Mode -1 swaps in a different prompt text.
        if (WizardPanel.mode == -1) {
            prompt.setText(WizardPanel.getMessage("selectShoppingListLanguageReader"));
        }
        add(prompt);
        prompt.setBounds(20, 20, 330, 14);
        listPanel.setOpaque(false);
        // Stacks the buttons vertically.
        listPanel.setLayout(new BoxLayout(listPanel,BoxLayout.Y_AXIS));
        option0.setText("fake1");
        listPanel.add(option0);
        option1.setText("fake2");
        listPanel.add(option1);
        add(listPanel);
        listPanel.setBounds(20, 50, 160, 230);
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Methods of WizardPage
    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isApplicable() {
        int selectionCount = 0;
        LocaleOption lastSelectedOption = null;
        for (ListIterator i = WizardSettings.languageOptions.listIterator();
          i.hasNext();) {
            LocaleOption localeOption = (LocaleOption)i.next();
            if (localeOption.checkBox.isSelected()) {
                selectionCount++;
                lastSelectedOption = localeOption;
            }
        }
        // Example: when only de is checked the count is 1. de's radio button is selected here and
        // the page reports itself as not applicable, so a primary language is still set.
        if (selectionCount > 1) {
            return true;
        } else {
            if (lastSelectedOption != null) {
                lastSelectedOption.radioButton.setSelected(true);
            }
            return false;
        }
    }

    @Override
    public String getExplanation() {
        return "";
    }

    @Override
    public Object getValue() {
        // The choice is kept on the options' radioButton fields rather than returned.
        return null;
    }

    @Override
    public boolean checkInput() {
        return true;
    }

    // Shows only the checked languages and picks a default if none of them is selected
    @Override
    public void onShow() {
        int selectionCount = 0;
        for (ListIterator i = WizardSettings.languageOptions.listIterator();
          i.hasNext();) {
            LocaleOption localeOption = (LocaleOption)i.next();
            // A language's button stays hidden until its checkbox is checked again.
            localeOption.radioButton.setVisible(localeOption.checkBox.isSelected());
            if (!localeOption.checkBox.isSelected()) {
                localeOption.radioButton.setSelected(false);
            } else if (selectionCount == 0) {
                if (localeOption.radioButton.isSelected()) {
                    selectionCount = 1;
                }
            } else {
                selectionCount = 1;
            }
        }
        // Selecting a visible button through the group also clears any selection left on a hidden
        // one.
        if (selectionCount == 0) {
            selectPrimaryLanguage();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////////////

    private JRadioButton option0;
    private JRadioButton option1;
    private JLabel prompt;
    private JPanel listPanel;
    private ButtonGroup group;

}
