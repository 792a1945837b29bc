/*
 * Each call to onRecipeSelected fills one ingredient row from a shopping list item: a quantity
 * pane on the left and the joined recipe text and detail on the right. Scaling flags and display
 * preferences decide whether scaled or raw text is shown and whether the text is underlined. All
 * three size queries report the same width, width minus indent, so layout managers cannot stretch
 * or shrink the row horizontally. The row sits in a hidden JWindow built in the constructor, and
 * close() disposes that window.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Displays an ingredient: a quantity pane beside a text pane. The panel is placed in its own
 * JWindow, and its width is fixed to the given width minus the current indentation.
 */
public class IngredientRow4 extends GridBagPanel implements RecipeEditListener {

    /**
     * Package-visible because ScaledNamePane reads it to size the quantity pane at a third of this
     * value.
     */
    int width;

    private JTextPane labelPane;
    private JTextPane textPane;

    // current indentation (used for resizing)
    private int indent = 0;

    private JWindow window;

    private boolean scaleText;
    private boolean underlineEnabled;

    public IngredientRow4(String label, String link, String detailText, int width, boolean scaleText, boolean underlineEnabled) {
        super();
        this.width = width;
        this.scaleText = scaleText;
        this.underlineEnabled = underlineEnabled;
        setOpaque(false);
        // The detail pane starts with the label and detail text joined by joinText; the quantity
        // pane starts with the link text.
        textPane = new StyledTextPane(joinText(label, detailText), true, 0);
        labelPane = new ScaledNamePane(this, link, true, 2);
        // Color.decode throws NumberFormatException if the stored preference is not a decodable
        // color string.
        Color textColor = Color.decode(ShoppingList.getPreference("textColor"));
        Font defaultFont = ShoppingList.getTextFont();
        textPane.setFont(defaultFont);
        textPane.setForeground(textColor);
        labelPane.setFont(defaultFont);
        labelPane.setForeground(textColor);
        // The quantity pane takes no extra width (weight 0); the text pane beside it has weight 1
        // and absorbs all spare space.
        addWithMarginsAnchored(labelPane, 0, 0, 1, 1,
                5,
                0,
                0.0, 0.0,
                GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTH);
        addWithMarginsAnchored(textPane, 1, 0, 1, 1,
                5,
                0,
                1.0, 1.0,
                GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTH);
        // Packing inside a window gives the row's components a realized layout; the window height
        // is then forced to 500 while its packed width is kept.
        window = new JWindow();
        window.getContentPane().add(this);
        window.pack();
        window.setSize(window.getSize().width, 500);
    }

    @Override
    public void onCountChanged(int count) {
        // Not used
    }

    @Override
    public Dimension getMinimumSize() {
        // Width is fixed by the owner, not the children; with width 400 and indent 40 every size
        // query reports 360.
        return new Dimension(width - indent, super.getPreferredSize().height);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(width - indent, super.getPreferredSize().height);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(width - indent, super.getMaximumSize().height);
    }

    @Override
    public void onIndexChanged(int index) {
        // The index passed here is stored directly as the indentation subtracted in the size
        // methods.
        indent = index;
    }

    @Override
    public void onRecipeSelected(ShoppingListItem2 item) {
        // Preferences are read on every selection; parseInt throws NumberFormatException if the
        // conversion type is not an integer string.
        boolean scaledVolumeUnits = ShoppingList.getPreference("displayOriginalQuantitiesWhenScaled").equals("true");
        boolean convertToWeight = ShoppingList.getPreference("convertVolumeToWeightUnitsWhenScaled").equals("true");
        int conversionType = Integer.parseInt(ShoppingList.getPreference("weightUnitConversionTypeWhenScaled"));
        // The pane keeps its paragraph attributes from one call to the next, so the else branch
        // has to clear underlining explicitly.
        if (underlineEnabled && item.isRecipeLinked()) {
            SimpleAttributeSet attributes = new SimpleAttributeSet();
            StyleConstants.setUnderline(attributes, true);
            textPane.setParagraphAttributes(attributes, false);
        } else {
            SimpleAttributeSet attributes = new SimpleAttributeSet();
            StyleConstants.setUnderline(attributes, false);
            textPane.setParagraphAttributes(attributes, false);
        }
        // Scaled detail text needs both this row's scaleText flag and the global scaleRecipeText
        // preference; otherwise the raw text is shown.
        if (scaleText && ShoppingList.getPreference("scaleRecipeText").equals("true")) {
            setDetailText(item.getRecipeText(), item.formatIngredientText(scaledVolumeUnits, conversionType, false));
        } else {
            setDetailText(item.getRecipeText(), item.getRawText());
        }
        // Unlike the detail text, the quantity is scaled whenever scaleText is set, whatever
        // scaleRecipeText says.
        if (scaleText) {
            setLabelText(item.formatQuantity(scaledVolumeUnits, convertToWeight, conversionType, false));
        } else {
            setLabelText(item.getQuantityText());
        }
    }

    @Override
    public void onRecipeDeselected(ShoppingListItem2 item) {
        // Not used
    }

    @Override
    public void onEnabledChanged(boolean active) {
    }

    public void setDetailText(String text1, String text2) {
        textPane.setText(joinText(text1, text2));
    }

    public String joinText(String text1, String text2) {
        // text2 must not be null, or equals throws; for example "Flour" and "sifted" give "Flour
        // -- sifted", and "Flour" and "" give "Flour".
        if (text2.equals("")) {
            return text1;
        } else {
            return text1 + " -- " + text2;
        }
    }

    public void setLabelText(String text) {
        labelPane.setText(text);
    }

    public void close() {
        // Releases the hidden window built in the constructor; RecipeView calls this before it
        // replaces the row.
        window.dispose();
    }
}
