package norrirex.shoppinglist;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

// Utility class that overrides the default HTML editor kit view factory, to produce
// views that do not support form input and, unless images are loaded, show
// placeholder components instead of images

public class ControlledHtmlFactory extends HTMLEditorKit.HTMLFactory {

    /**
     * This field is not final; a change affects only views created afterwards.
     */
    boolean loadImages;

    /**
     * Creates a new instance of ControlledHtmlFactory
     */
    public ControlledHtmlFactory(boolean _loadImages) {
        loadImages = _loadImages;
    }

    /**
     * Overrides parent, so as to create and return a view of the appropriate type.
     * We handle form input and image views
     */
    public View create(Element element) {
        // NameAttribute holds the element's HTML.Tag, and tags are shared constants, so identity
        // comparison is enough.
        Object o = element.getAttributes().getAttribute(
                StyleConstants.NameAttribute);
        // Form inputs are replaced whatever loadImages says; only images depend on it.
        if (o == HTML.Tag.INPUT) {
            return new FormInputView(element);
        } else if (!loadImages && o == HTML.Tag.IMG) {
            // Show a placeholder component instead of loading the image
            return new ImagePlaceholderView(this, element);
        } else
            return super.create(element);
    }

}
