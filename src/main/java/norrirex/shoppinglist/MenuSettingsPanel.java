/*
 * Builds the menu section of the preferences dialog and writes it back. buildUi reads each
 * preference once to fill the fields, and apply stores the edited values and saves the
 * preferences. The two radio buttons share one group, so apply reads only spacesRadio to record
 * the choice.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The panel used for editing menu settings in the preferences dialog.
 */

public class MenuSettingsPanel extends PreferenceTab {
    private JTextField nbPersonsField;
    private JComboBox modeCombo, dayCombo;
    private JRadioButton spacesRadio, tabsRadio;

    public MenuSettingsPanel() { buildUi(); }

    private void buildUi() {

        // Row counter for the outer grid: the titled panel takes row 0 and a blank filler takes
        // row 1.
        int y = 0;

        nbPersonsField = new SizedTextField(ShoppingList.getPreference("defaultNbPersonsMenu"), 60);
        nbPersonsField.setInputVerifier(new FloatInputVerifier(true));
        modeCombo = new JComboBox(MenuPanel2.getMenuModeNames());
        // The stored value is an index into the mode names; a non-integer makes parseInt throw,
        // and an index outside the list makes setSelectedIndex throw.
        modeCombo.setSelectedIndex(Integer.parseInt(ShoppingList.getPreference("modeAtStartMenu")));
        // Index 0 is Sunday, so a stored firstDayWeek of 0 selects Sunday and 6 selects Saturday.
        dayCombo = new JComboBox(new String[] { Messages.getMessage("sunday"), Messages.getMessage("monday"), Messages.getMessage("tuesday"), Messages.getMessage("wednesday"), Messages.getMessage("thursday"), Messages.getMessage("friday"), Messages.getMessage("saturday") });
        dayCombo.setSelectedIndex(Integer.parseInt(ShoppingList.getPreference("firstDayWeek")));

        GridBagPanel panel = new GridBagPanel();
        panel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("menuSettingsPrompt")));

        // Labels sit in column 0 and fields in column 1. Only field cells get horizontal weight,
        // so spare width goes to that column, while NONE keeps each field at its own size.
        panel.addWithMargins(new JLabel(Messages.getMessage("defaultNbServingsMenuPrompt")), 0, 0, 1, 1, 5, 10, 0., 0., GridBagConstraints.HORIZONTAL);
        panel.addWithMarginsAnchored(nbPersonsField, 1, 0, 1, 1, 5, 10, 1., 0., GridBagConstraints.NONE, GridBagConstraints.WEST);
        panel.addWithMargins(new JLabel(Messages.getMessage("defaultDisplayModeMenuPrompt")), 0, 1, 1, 1, 5, 10, 0., 0., GridBagConstraints.HORIZONTAL);
        panel.addWithMarginsAnchored(modeCombo, 1, 1, 1, 1, 5, 10, 1., 0., GridBagConstraints.NONE, GridBagConstraints.WEST);
        panel.addWithMargins(new JLabel(Messages.getMessage("firstDayWeekPrompt")), 0, 2, 1, 1, 5, 10, 0., 0., GridBagConstraints.HORIZONTAL);
        panel.addWithMarginsAnchored(dayCombo, 1, 2, 1, 1, 5, 10, 1., 0., GridBagConstraints.NONE, GridBagConstraints.WEST);

        ButtonGroup group = new ButtonGroup();
        // Whether text menus are centered or aligned at the left.
        spacesRadio = new JRadioButton(Messages.getMessage("formatPlainTextMenusWithSpacesPrompt"));
        tabsRadio = new JRadioButton(Messages.getMessage("formatPlainTextMenusWithTabsPrompt"));
        // Makes the two choices mutually exclusive.
        group.add(spacesRadio);
        group.add(tabsRadio);
        // Any stored value other than "true" selects the tabs option.
        if (ShoppingList.getPreference("centerPlainTextMenus").equals("true"))
            spacesRadio.setSelected(true);
        else
            tabsRadio.setSelected(true);
        panel.addWithMargins(spacesRadio, 0, 3, 2, 1, 0, 0, 1., 0., GridBagConstraints.HORIZONTAL);
        panel.addWithMargins(tabsRadio, 0, 4, 2, 1, 0, 0, 1., 0., GridBagConstraints.HORIZONTAL);

        addWithMargins(panel, 0, y++, 2, 1, 5, 5, 1., 0., GridBagConstraints.BOTH);
        // The filler's vertical weight of 1 takes the spare height, which keeps the settings panel
        // at the top.
        addWithMargins(new JLabel(" "), 0, y++, 2, 1, 5, 5, 1., 1., GridBagConstraints.HORIZONTAL);
    }

    @Override
    public void apply() {
        ShoppingList.setPreference("modeAtStartMenu", String.valueOf(modeCombo.getSelectedIndex()));
        ShoppingList.setPreference("firstDayWeek", String.valueOf(dayCombo.getSelectedIndex()));
        try {
            // The text is stored only if it parses as an integer: "4" is saved, but "2.5" or an
            // empty field is silently dropped and the old default stays.
            Integer.parseInt(nbPersonsField.getText());
            ShoppingList.setPreference("defaultNbPersonsMenu", nbPersonsField.getText());
        } catch (NumberFormatException e) {}
        ShoppingList.setPreference("centerPlainTextMenus", spacesRadio.isSelected() ? "true" : "false");
        ShoppingList.savePreferences();
    }
}
