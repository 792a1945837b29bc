/*
 * Swaps the LinkTextPane's cursor as the mouse moves: the pane's hand cursor over text that
 * carries the link type attribute, and the default cursor elsewhere.
 */
package norrirex.shoppinglist;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;

/**
 * MouseMotionListener class to evaluate mouse-moves over links.
 */

public class LinkHoverListener
    extends MouseMotionAdapter
{
    final LinkTextPane linkPane;

    public LinkHoverListener (LinkTextPane linkPane)
    {
        super();
        this.linkPane = linkPane;
    }

    public void mouseMoved (MouseEvent e)
    {
        // Uses the same offset-to-run lookup as LinkClickListener, so hovering and clicking agree
        // on what counts as a link.
        int offset = linkPane.viewToModel (e.getPoint());
        Element element = linkPane.document.getCharacterElement (offset);
        AttributeSet linkAttributes = element.getAttributes();
        Object attribute = linkAttributes.getAttribute ("type");
        if (attribute != null && attribute.equals ("SNCLink"))
        {
            linkPane.setCursor (linkPane.handCursor);
        }
        else
        {
            // The cursor is reset on every move that is not over a link, so the hand cursor does
            // not stay after the mouse leaves one.
            linkPane.setCursor (Cursor.getDefaultCursor());
        }
    }

}
