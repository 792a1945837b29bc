package norrirex.shoppinglist;

import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

// HTML editor kit whose view factory disables form input and, unless images
// are loaded, shows placeholder components instead of images.

public class ControlledHtmlEditorKit extends HTMLEditorKit {

    /**
     * A negative priority tells AbstractDocument to load synchronously instead of on a background
     * thread, so the content is in place before control returns.
     */
    private int asyncLoadPriority = -1;
    private boolean loadImages = false;

    public ControlledHtmlEditorKit(boolean _loadImages) {
        loadImages = _loadImages;
    }

    /**
     * Overrides parent, produces an html-factory that can produce html-views
     * of the right type for html-elements.
     */
    public ViewFactory getViewFactory() {
        // A new factory is made on each call, taking the loadImages value fixed at construction.
        return new ControlledHtmlFactory(loadImages);
    }

    /**
     * Overrides parent, produces a document with the asynchronous load
     * priority set to asyncLoadPriority.
     */
    public Document createDefaultDocument() {
        // HTMLEditorKit creates an HTMLDocument, which extends AbstractDocument, so the cast
        // holds.
        Document doc = super.createDefaultDocument();
        ((AbstractDocument) doc).setAsynchronousLoadPriority(
                asyncLoadPriority);
        return doc;
    }

}
