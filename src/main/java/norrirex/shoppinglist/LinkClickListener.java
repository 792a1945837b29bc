/*
 * Opens the link under a mouse click in a LinkTextPane. It maps the click point to a document
 * offset and looks up the character run there. It only acts when that run carries the type
 * attribute that LinkTextPane gives to links. The run's full text becomes the address handed to
 * AppUtils.openUrl.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * MouseListener class to evaluate mouse-clicks on links.
 */

public class LinkClickListener
    extends MouseAdapter
{
    final LinkTextPane linkPane;

    public LinkClickListener (LinkTextPane linkPane)
    {
        super();
        this.linkPane = linkPane;
    }

    public void mouseClicked (MouseEvent e)
    {
        int offset = linkPane.viewToModel (e.getPoint());
        // A character element is a run of text sharing the same attributes, so its bounds span the
        // whole link rather than only the clicked character.
        Element element = linkPane.document.getCharacterElement (offset);
        AttributeSet linkAttributes = element.getAttributes();
        Object attribute = linkAttributes.getAttribute ("type");
        if (attribute != null && attribute.equals ("SNCLink"))
        {
            int begin = element.getStartOffset();
            int end = element.getEndOffset();
            try
            {
                StringWriter out = new StringWriter();
                StringWriter err = new StringWriter();
                // openUrl reports through the two writers. Only a false result with text on the
                // error writer is logged and shown to the user; a failure with nothing written to
                // the error writer passes silently.
                if (!AppUtils.openUrl
                    (linkPane.document.getText (begin, end - begin), out, err))
                {
                    if (!err.toString().equals (""))
                    {
                        System.err.println ("Hyperlink: error opening browser");
                        System.err.println (err.toString());
                        JOptionPane.showMessageDialog (null,
                                                Messages
                                                .getMessage
                                                ("errorOpeningBrowserMss"));
                    }
                }

            }
            catch (BadLocationException ble)
            {
                // Raised only if the element's bounds fall outside the document; the stack trace
                // is printed and the click is ignored.
                ble.printStackTrace();
            }
        }
    }

}
