/*
 * Builds the print page of the preferences dialog from stored preferences and writes them back in
 * apply(). Lengths are stored in an internal unit and shown divided by the
 * "marginUnitScalingFactor" message value, formatted with a shared English number format of at
 * most two decimals; apply() multiplies them back. The constructor creates that format on first
 * use, then lays out three titled groups: margins, list text length and options, and the comment
 * line. PrintScaleListener reads printTextLengthField and twoColumnsCheckBox directly to rescale
 * the length when the two-column box is toggled.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 *
 *  Shows a panel in the preferences dialog window for configuring margins, print options, etc.
 */
public class PrintSettingsPanel extends PreferenceTab {
    /**
     * Shared by every panel and by PrintScaleListener, and created by the first constructor call.
     * With 0 to 2 decimals and no grouping, 7.0 formats as "7" and 1234.567 as "1234.57".
     */
    static NumberFormat numberFormat = null;
    private JTextField marginTopField;
    private JTextField marginLeftField;
    private JTextField commentTitleField;
    JTextField printTextLengthField;
    private JRadioButton noCommentButton;
    private JRadioButton commentAtTopButton;
    private JRadioButton commentAtBottomButton;
    JCheckBox twoColumnsCheckBox;
    private JCheckBox categoryHeadersCheckBox;
    /**
     * Holds the margins rebuilt from the rounded displayed text rather than the raw preference, so
     * apply() compares values computed the same way.
     */
    private double originalTopMargin;
    private double originalLeftMargin;

    public PrintSettingsPanel() {
        if (numberFormat == null) {
            numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
            numberFormat.setMinimumFractionDigits(0);
            numberFormat.setMaximumFractionDigits(2);
            numberFormat.setGroupingUsed(false);
        }
        buildLayout();
    }

    private void buildLayout() {
        // build the margin panel
        int row = 0;
        // Parsed from a message string; a non-numeric value makes the constructor throw
        // NumberFormatException.
        double scalingFactor = Double.parseDouble(Messages.getMessage("marginUnitScalingFactor"));
        String displayedValue = numberFormat.format(Double.parseDouble(ShoppingList.getPreference("marginTop")) /
                scalingFactor);
        try {
            // With a factor of 10, a stored 72.36 is shown as "7.24", and re-parsing that text
            // gives 72.4. That is exactly what apply() computes from an untouched field, so only a
            // real edit triggers the page-setup message.
            originalTopMargin = numberFormat.parse(displayedValue).doubleValue() * scalingFactor;
        } catch (ParseException e) {
        }
        marginTopField = new SizedTextField(displayedValue, 60);
        marginTopField.setInputVerifier(new FloatInputVerifier());
        displayedValue = numberFormat.format(Double.parseDouble(ShoppingList.getPreference("marginLeft")) /
                scalingFactor);
        try {
            originalLeftMargin = numberFormat.parse(displayedValue).doubleValue() * scalingFactor;
        } catch (ParseException e) {
        }
        marginLeftField = new SizedTextField(displayedValue, 60);
        marginLeftField.setInputVerifier(new FloatInputVerifier());
        GridBagPanel gridPanel = new GridBagPanel();
        gridPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("marginSizesPrompt")));
            gridPanel.addWithMargins(new JLabel(Messages.getMessage("marginTopBottomPrompt")), 0, 0, 1, 1, 5, 0, 0, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithMargins(marginTopField, 1, 0, 1, 1, 5, 0, 0, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithMargins(new JLabel(Messages.getMessage("marginUnit")), 2, 0, 1, 1, 5, 0, 1, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithMargins(new JLabel(Messages.getMessage("marginLeftRightPrompt")), 0, 1, 1, 1, 5, 0, 0, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithMargins(marginLeftField, 1, 1, 1, 1, 5, 0, 0, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithMargins(new JLabel(Messages.getMessage("marginUnit")), 2, 1, 1, 1, 5, 0, 1, 0, GridBagConstraints.HORIZONTAL);
        addWithMargins(gridPanel, 0, row++, 3, 1, 5, 5, 1, 0, GridBagConstraints.BOTH);

        // build the print text length panel
        gridPanel = new GridBagPanel();
        gridPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("shoppingListPrompt")));
            // Shown in the same display unit as the margins; apply() stores it back as a whole
            // number.
            printTextLengthField = new SizedTextField(numberFormat.format(Double.parseDouble(ShoppingList.getPreference("printTextLength")) / scalingFactor), 60);
            printTextLengthField.setInputVerifier(new FloatInputVerifier());
            gridPanel.addWithInsets(new JLabel(Messages.getMessage("printTextLengthPrompt")), 0, 0, 1, 1, 5, 5, 0, 5, 0, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithInsets(printTextLengthField, 1, 0, 1, 1, 5, 5, 0, 5, 0, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithInsets(new JLabel(Messages.getMessage("marginUnit")), 2, 0, 1, 1, 5, 5, 0, 5, 1, 0, GridBagConstraints.HORIZONTAL);
            categoryHeadersCheckBox = new JCheckBox(Messages.getMessage("printCategoryHeadersCheckBox"));
            if (ShoppingList.getPreference("printCategoryHeaders").equals("true"))
                categoryHeadersCheckBox.setSelected(true);
            gridPanel.addWithMarginsAnchored(categoryHeadersCheckBox, 0, 1, 3, 1, 5, 0, 1.0, 0.0,
                GridBagConstraints.NONE, GridBagConstraints.WEST);
            twoColumnsCheckBox = new JCheckBox(Messages.getMessage("printOnTwoColumnsCheckBox"));
            if (ShoppingList.getPreference("twoColumnsPrint").equals("true"))
                twoColumnsCheckBox.setSelected(true);
            // The listener is attached after setSelected, which fires no action event, so loading
            // the saved state does not rescale the field.
            twoColumnsCheckBox.addActionListener(new PrintScaleListener(this));
            gridPanel.addWithMarginsAnchored(twoColumnsCheckBox, 0, 2, 3, 1, 5, 0, 1.0, 0.0,
                GridBagConstraints.NONE, GridBagConstraints.WEST);
        addWithMargins(gridPanel, 0, row++, 3, 1, 5, 5, 1, 0, GridBagConstraints.BOTH);

        // Build the comment "line" portion
        noCommentButton = new JRadioButton(Messages.getMessage("noCommentButton"));
        commentAtTopButton = new JRadioButton(Messages.getMessage("commentAtTopButton"));
        commentAtBottomButton = new JRadioButton(Messages.getMessage("commentAtBottomButton"));
        commentTitleField = new SizedTextField(ShoppingList.getPreference("commentTitle"), 200);
        // initialize button states with saved values
        if (ShoppingList.getPreference("isComment").equals("true"))
            commentAtBottomButton.setSelected(true);
        else {
            // Any value other than "true" selects no comment and disables the title field. With
            // "true", the bottom option is selected and the field stays enabled.
            noCommentButton.setSelected(true);
            commentTitleField.setEnabled(false);
        }
        // The group makes the options mutually exclusive, which apply() relies on when it tests
        // only noCommentButton.
        ButtonGroup commentGroup = new ButtonGroup();
        commentGroup.add(noCommentButton);
        commentGroup.add(commentAtTopButton);
        commentGroup.add(commentAtBottomButton);
        // The enablers are built only for their side effects and are not kept; the no-comment
        // option gets false and the other two options get true.
        new CheckBoxEnabler(noCommentButton, commentTitleField, false);
        new CheckBoxEnabler(commentAtTopButton, commentTitleField, true);
        new CheckBoxEnabler(commentAtBottomButton, commentTitleField, true);
        gridPanel = new GridBagPanel();
        gridPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("commentPreferencesPrompt")));
            gridPanel.addWithMarginsAnchored(noCommentButton, 0, 0, 3, 1, 5, 0, 1.0, 0.0,
                GridBagConstraints.NONE, GridBagConstraints.WEST);
            gridPanel.addWithMarginsAnchored(commentAtBottomButton, 0, 2, 3, 1, 5, 0, 1.0, 0.0,
                GridBagConstraints.NONE, GridBagConstraints.WEST);
            gridPanel.addWithMargins(new JLabel(Messages.getMessage("commentTitlePrompt")), 0, 3, 1, 1, 5, 0, 0, 0, GridBagConstraints.HORIZONTAL);
            gridPanel.addWithInsetsAnchored(commentTitleField, 1, 3, 2, 1, 5, 5, 5, 0, 1, 0,
                GridBagConstraints.NONE, GridBagConstraints.WEST);
        addWithMargins(gridPanel, 0, row++, 3, 1, 5, 5, 1, 0, GridBagConstraints.BOTH);
        
        // fill the remaining empty space at the bottom of the panel
        addWithMargins(new JLabel(" "), 0, row++, 3, 1, 5, 5, 1, 1, GridBagConstraints.HORIZONTAL);
    }

    /**
     * Converts the shown values back with the same factor, writing top to both top and bottom and
     * left to both left and right. All these writes share one try block, so a parse failure skips
     * the writes after it and the message. The comment, header and column preferences below are
     * still saved.
     */
    @Override
    public void apply () {
        try {
            double scalingFactor = Double.parseDouble(Messages.getMessage("marginUnitScalingFactor"));
            double newMarginTop = numberFormat.parse(marginTopField.getText()).doubleValue() * scalingFactor;
            double newMarginLeft = numberFormat.parse(marginLeftField.getText()).doubleValue() * scalingFactor;
            ShoppingList.setPreference("marginTop", String.valueOf(newMarginTop));
            ShoppingList.setPreference("marginBottom", String.valueOf(newMarginTop));
            ShoppingList.setPreference("marginLeft", String.valueOf(newMarginLeft));
            ShoppingList.setPreference("marginRight", String.valueOf(newMarginLeft));
            // The length is stored as an integer: with a factor of 10, "7.25" becomes floor(72.5)
            // = 72.
            ShoppingList.setPreference("printTextLength", String.valueOf(
                (int)Math.floor(numberFormat.parse(printTextLengthField.getText()).doubleValue() *
                scalingFactor)));
            // The originals were built from the same text the same way, so an unchanged field
            // gives an equal product and shows no message.
            if (originalTopMargin != newMarginTop  ||  originalLeftMargin != newMarginLeft)
                AppUtils.showHtmlMessage(this, Messages.getMessage("openPageSetupForMarginChangeMss"));
        }
        catch (Exception e) {}
        // The title is saved only when a comment option is selected, so choosing no comment keeps
        // the previously stored title.
        if (noCommentButton.isSelected())
            ShoppingList.setPreference("isComment", "false");
        else {
            ShoppingList.setPreference("isComment", "true");
            ShoppingList.setPreference("commentTitle", commentTitleField.getText());
        }
        if (categoryHeadersCheckBox.isSelected())
            ShoppingList.setPreference("printCategoryHeaders", "true");
        else
            ShoppingList.setPreference("printCategoryHeaders", "false");
        if (twoColumnsCheckBox.isSelected())
            ShoppingList.setPreference("twoColumnsPrint", "true");
        else
            ShoppingList.setPreference("twoColumnsPrint", "false");
        // Saves once, after all preferences above are set.
        ShoppingList.savePreferences();
    }
}
