package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

// Component view that shows a placeholder component for an HTML image,
// sized from the image's width and height attributes

class ImagePlaceholderView extends ComponentView {

    final ControlledHtmlFactory factory;

    public ImagePlaceholderView(ControlledHtmlFactory myFactory, Element element) {
        super(element);
        factory = myFactory;
    }

    protected Component createComponent() {
        JComponent c = new ImagePlaceholder(this);
        // Infer the needed preferred size of the image icon
        int width = 40;
        // Each dimension defaults to 40 pixels when its attribute is missing, a percentage or not
        // an integer.
        int height = 40;
        AttributeSet attr = getAttributes();
        // The HTML parser stores attribute values as strings, hence the cast.
        String widthString = (String) attr.getAttribute(
                HTML.Attribute.WIDTH);
        if (widthString != null) {
            try {
                // "50%" keeps the default; "50px" throws NumberFormatException and also keeps it.
                if (widthString.indexOf("%") == -1) // Percentages are not supported
                    width = Integer.parseInt(widthString);
            } catch (NumberFormatException e) {
            }
        }
        String heightString = (String) attr.getAttribute(
                HTML.Attribute.HEIGHT);
        if (heightString != null) {
            try {
                if (heightString.indexOf("%") == -1) // Percentages are not supported
                    height = Integer.parseInt(heightString);
            } catch (NumberFormatException e) {
            }
        }
        // With width="120" and no height, the placeholder asks for 120 x 40.
        c.setPreferredSize(new Dimension(width, height));
        return c;
    }

}
