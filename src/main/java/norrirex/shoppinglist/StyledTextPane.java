/*
 * Text pane whose alignment, colour and font are applied as paragraph attributes on its styled
 * document rather than as component properties.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class StyledTextPane extends JTextPane {

    /**
     * Field initialisers run after the JTextPane constructor, so doc is still null during that
     * constructor. Any setFont or setForeground call made then falls back to the component's own
     * setter.
     */
    StyledDocument doc = getStyledDocument();

    public StyledTextPane(String text, boolean isNotEditable, int alignment) {
        //create a LEFT/RIGHT/CENTER/JUSTIFIED text alignment
        SimpleAttributeSet attribs = new SimpleAttributeSet();
        javax.swing.text.StyleConstants.setAlignment(attribs, alignment);
        // Passing true replaces all paragraph attributes; the setters below pass false, so they
        // add to the alignment instead of erasing it.
        setParagraphAttributes(attribs, true);

        setText(text);
        if (isNotEditable)setEditable(false);

    }

    @Override
    public void setForeground(Color c) {
    	if (doc == null)
            super.setForeground(c);
        else {
            SimpleAttributeSet attrib = new  SimpleAttributeSet();
            javax.swing.text.StyleConstants.setForeground(attrib,     c);
            setParagraphAttributes(attrib, false);
        }
    }

    @Override
    public void setFont(Font font) {
    	if (doc == null)
            super.setFont(font);
        else {
            SimpleAttributeSet attrib = new  SimpleAttributeSet();

            // Only size, family, bold and italic are copied from the Font.
            StyleConstants.setFontSize(attrib, font.getSize());
            StyleConstants.setFontFamily(attrib, font.getFamily());
            StyleConstants.setBold(attrib, font.isBold());
            StyleConstants.setItalic(attrib, font.isItalic());

            setParagraphAttributes(attrib, false);
        }
    }
}
