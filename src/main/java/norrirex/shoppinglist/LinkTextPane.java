/*
 * Shows text in which web, ftp, mailto, news and file addresses become underlined, clickable runs.
 * setText stores the plain text and then marks each regex match with linkAttributes. The two
 * listeners attached in the constructor find those runs by their type attribute, to open links and
 * to switch the cursor.
 */
package norrirex.shoppinglist;

import java.awt.Cursor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Text component with clickable links if they're in standard format
 * (ScheMe://user:pw@some.server.domain:port/path/to/file.txt)
 */

public class LinkTextPane
    extends SizedComponent
{
    /**
     * Shared by every link in this pane; its type entry is what both listeners test for.
     */
    MutableAttributeSet linkAttributes;

    /**
     * Instance initialisers run only after the superclass constructor, so document is null during
     * any call made from there; setText checks for that.
     */
    StyledDocument document = getStyledDocument();

    Cursor handCursor = new Cursor (Cursor.HAND_CURSOR);

    static Pattern LINK_PATTERN =
    Pattern.compile
    ("((http)|(ftp)|(mailto)|(news)|(file)):\\/\\/[^\\s\\<\\>\\[\\]\"'\\(\\)]*[^\\s\\<\\>\\[\\]\"'\\(\\)\\,\\.]");

    public LinkTextPane (String text,
                         int width)
    {
        // Starts empty because linkAttributes is not built yet; the real text is set once it is.
        super ("", width, true, 0);
        linkAttributes = new SimpleAttributeSet();
        linkAttributes.addAttribute ("type", "SNCLink");
        StyleConstants.setUnderline (linkAttributes, true);
        setText (text);
        addMouseListener (new LinkClickListener (this));
        addMouseMotionListener (new LinkHoverListener (this));
    }

    public void setText (String text)
    {
        super.setText (text);
        Matcher matcher;
        if (document != null && LINK_PATTERN != null)
        {
            matcher = LINK_PATTERN.matcher (text);
            int offset = 0;
            int linkBegin, linkEnd;
            String linkText;
            // Each search resumes at the previous match's end. Every match has at least one
            // character after ://, so the offset always advances and the loop ends.
            while (matcher.find (offset))
            {
                linkText = matcher.group();
                linkBegin = matcher.start();
                offset = matcher.end();
                linkEnd = offset;
                // replace is true, so a link run's attributes become exactly linkAttributes.
                document.setCharacterAttributes (linkBegin, linkEnd - linkBegin,
                                                 linkAttributes, true);
            }
        }
    }

}
