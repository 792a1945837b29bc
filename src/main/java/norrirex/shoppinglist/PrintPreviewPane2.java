/*
 * Renders the current shopping list as a tree of item rows with an optional notes pane. It works
 * either as an editable on-screen preview (null pageFormat) or as a paginated printable document.
 * The constructor builds the tree and its renderers from preferences, then the notes pane, then
 * lays both into a white scrollable content panel. When printing, the first call to print or
 * getNumberOfPages moves that panel into an offscreen window to measure it. It then slices the
 * height into strips that avoid splitting a row or the notes, and print draws one strip per page
 * (or two side by side when twoColumnsPrint is true) plus a footer.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.text.DefaultCaret;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PrintPreviewPane2 extends JScrollPane implements Pageable, Printable {
    private ListContext model;
    private JTree tree;
    private EditableTextPanel commentPane = null;
    private ItemRowPanel viewRenderer = null;
    private ColumnHeaderRow headerRenderer = null;
    private ItemRowPanel editorRenderer = null;
    /**
     * Set by nextBreak once a strip starts at or past the end of the content; countPages clears it
     * before each walk.
     */
    private boolean pageLimitReached;
    private int topOffset;
    private int commentHeight;
    private int treeHeight;
    private int pageWidth;
    private int pageHeight;

    /**
     * Content y at which each column strip begins. It stays null until computePages runs, and
     * print and getNumberOfPages use that null as the trigger to compute, so pages are measured
     * only once.
     */
    private int[] pageStarts = null;
    /**
     * Height of each strip, parallel to pageStarts; the last entry holds whatever content remains.
     */
    private int[] pageHeights = null;
    private PageFormat pageFormat;
    private JWindow measureWindow;
    private GridBagPanel contentPanel;
    boolean dirty = false;


    /**
     * createCommentPane reads the tree and model that createTree sets, and layoutContent places
     * both, so these three calls must stay in this order.
     */
    public PrintPreviewPane2(PageFormat pageFormat) { // pass null for "do not use pageFormat"
        setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);

        this.pageFormat = pageFormat;
        createTree();
        createCommentPane();
        getVerticalScrollBar().setValue(0);
        setBackground(Color.white);
        layoutContent();
    }

    /**
     * Sets up a bare JTree with no root, handles, icons or click toggling; rowHeight 0 lets each
     * row take its renderer's height. It then sizes the renderers from the column width the
     * preferences give.
     */
    private void createTree() {
        tree = new JTree();
        tree.setToggleClickCount(0);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(false);
        tree.setRowHeight(0);
        ((BasicTreeUI)tree.getUI()).setCollapsedIcon(null);
        ((BasicTreeUI)tree.getUI()).setExpandedIcon(null);

        // get the current list model
        model = ShoppingList.getTemplateStore().getShoppingList();

        ShoppingTreeModel treeModel = new ShoppingTreeModel(model, tree);
        treeModel.setAsksAllowsChildren(true);
        tree.setModel(treeModel);

        ((BasicTreeUI)tree.getUI()).setRightChildIndent(0);
        ((BasicTreeUI)tree.getUI()).setLeftChildIndent(5);
        
        // After the two setters above this is 0 + 5 = 5.
        int deltaOffset = ((BasicTreeUI)tree.getUI()).getRightChildIndent() + ((BasicTreeUI)tree.getUI()).getLeftChildIndent();
        int columnWidth;
        int textLength;
        // Example: an imageable width of 468.7 gives 468 for one column, or 234 when
        // twoColumnsPrint is on. The on-screen preview instead uses the controller width less 40
        // and a fixed text length of 130.
        if (pageFormat != null) {
            if (ShoppingList.getPreference("twoColumnsPrint").equals("false")) {
                columnWidth = (int)Math.floor( this.pageFormat.getImageableWidth() );
            } else {
                columnWidth = (int)Math.floor( this.pageFormat.getImageableWidth() )/2;
            }
            // Integer.parseInt throws NumberFormatException when printTextLength is not a plain
            // integer.
            textLength = Integer.parseInt(ShoppingList.getPreference("printTextLength"));
        } else {
             columnWidth = ShoppingList.getController().getWidth() - 40;
             textLength = 130;
        }


        if(ShoppingList.getPreference("printCategoryHeaders").equals("true")) {
            TitleBar categoryHeader = new TitleBar(" ",true,5, columnWidth- deltaOffset);
            if (this.pageFormat != null) {
                // Color.decode takes forms such as #RRGGBB and throws NumberFormatException for
                // anything it cannot parse.
                Color color = Color.decode( ShoppingList.getPreference("textColor") );
                Font font =  ShoppingList.getSubtitleFont();
                categoryHeader.setHeaderFont(font);
                categoryHeader.setHeaderColor(color);
            }
        } else {
            new SizedPanel(0, columnWidth- deltaOffset);
        }

        // Row and header renderers are narrower than the column by twice deltaOffset; example: a
        // 468 column gives 458.
        viewRenderer = new ItemRowPanel(tree, model, false, columnWidth-2*deltaOffset, textLength, this.pageFormat != null);
        headerRenderer = new ColumnHeaderRow(columnWidth-2*deltaOffset, textLength, this.pageFormat != null);
        tree.setCellRenderer(new TreeNodeCellRenderer(viewRenderer,headerRenderer, columnWidth, deltaOffset, this.pageFormat != null, ShoppingList.getPreference("printCategoryHeaders").equals("true")));

        // Only the on-screen preview gets a cell editor; a printing instance stays read-only.
        if (this.pageFormat == null) {
            tree.setEditable(true); // allow editing in the on-screen preview

            editorRenderer = new ItemRowPanel(tree, model, true, columnWidth-2*deltaOffset, textLength, this.pageFormat != null);
            tree.setCellEditor( new TreeNodeCellEditor(tree, editorRenderer, columnWidth, deltaOffset, this.pageFormat != null, ShoppingList.getPreference("printCategoryHeaders").equals("true")));
            // The tree model listens to the editor, so committed or cancelled cell edits reach it.
            tree.getCellEditor().addCellEditorListener(treeModel);

            tree.setInvokesStopCellEditing(true); // terminate edit when another selection is made
        }
    }

    /**
     * Creates the notes pane only when isComment is "true", at the same column width as the tree
     * and filled from model.getNotes(). model must already be set by createTree.
     */
    public void createCommentPane() {
        if (ShoppingList.getPreference("isComment").equals("true")) {
            int columnWidth;
            if (this.pageFormat != null) {
                if (ShoppingList.getPreference("twoColumnsPrint").equals("false")) {
                    columnWidth = (int)Math.floor( this.pageFormat.getImageableWidth() );
                } else {
                    columnWidth = (int)Math.floor( this.pageFormat.getImageableWidth() )/2;
                }
            } else {
                columnWidth = ShoppingList.getController().getWidth() - 40;
            }

            commentPane = new EditableTextPanel(tree, model.getNotes(), columnWidth, this.pageFormat != null);
        }

        if (commentPane != null) {
            commentPane.getTextArea().setCaret(new DefaultCaret());
        }
    }

    public JTree getTree() {
        return tree;
    }

    public Dimension getPreferredSize() {
        if (pageFormat == null)
            return super.getPreferredSize();
        else
            return super.getPreferredSize();
    }

    /**
     * Commits any open tree cell edit and, when a notes pane exists, saves its text if it changed,
     * so anything reading the model afterwards sees the edited values.
     */
    public void finishEditing() {
        tree.transferFocusUpCycle();    // force the current edit field (if any) to lose focus

        tree.stopEditing();
        if (commentPane != null)
            commentPane.saveIfDirty();
    }

    /**
     * Places the tree at grid row 3 and the notes pane, when present, at row 5 below it. The
     * measured content is therefore tree first and notes after, and nextBreak relies on that
     * order.
     */
    private void layoutContent() {
        //expand all nodes
        expandAll();

        //hide the lines
        tree.putClientProperty("JTree.lineStyle", "None");
        tree.setOpaque(false);
        contentPanel = new ViewportFitScrollable(this, tree, true);
        contentPanel.setBackground(Color.white);
        contentPanel.setOpaque(true);
        if (commentPane != null) {
            int anchorRow = 5;
            JPanel panel = new JPanel(); panel.setOpaque(false);
            panel.setFocusable(true);
            contentPanel.addWithMarginsAnchored(panel, 0, anchorRow-1,
                    1, 1,   0, 0, 1, 0, 0, GridBagConstraints.WEST);
            contentPanel.addWithMarginsAnchored(commentPane, 0, anchorRow,
                    1, 1, 0, 0, 1, 0, 0, GridBagConstraints.WEST);
        }
        contentPanel.addWithMargins(tree, 0,3,
                1, 1, 0, 0, 1, 0, GridBagConstraints.BOTH);

        // filler panel that takes up the remaining vertical space
        JPanel panel = new JPanel(); panel.setOpaque(false);
        // Only this filler has vertical weight, so the tree and notes keep their preferred heights
        // and stay packed at the top.
        contentPanel.addWithMargins(panel, 0, 4,
                1, 1, 0, 0, 0, 1, GridBagConstraints.BOTH);
        setViewportView(contentPanel);

        // paint the viewport background white
        getViewport().setBackground(Color.white);
        getViewport().setOpaque(true);

        setBorder(  BorderFactory.createEmptyBorder(
                0,      // top
                10,     // left
                0,      // bottom
                0));    // right

        getViewport().setViewPosition(new Point(0,0));    // scroll to top
    }



    /**
     * Meant for a non-null pageFormat. It detaches contentPanel from this pane, leaving the
     * viewport empty, and fills pageStarts and pageHeights with one entry per column-sized strip
     * of content.
     */
    private void computePages() {
        pageWidth = (int)Math.floor( this.pageFormat.getImageableWidth() );
        // 30 points are kept free at the bottom of each page for the footer; example: an imageable
        // height of 648 leaves a content strip of 618.
        pageHeight = (int)Math.floor( this.pageFormat.getImageableHeight() ) - 30;

        setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_NEVER);
        setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);

        // move the content panel out of this pane into an offscreen window for measuring
        setBorder( BorderFactory.createEmptyBorder() );
        // From here on contentPanel lives in the offscreen window, and print draws it from there.
        setViewportView(null);

        measureWindow = new JWindow();
        measureWindow.getContentPane().add(contentPanel, BorderLayout.CENTER);
        measureWindow.pack();



        if (commentPane != null)
            commentPane.invalidate();

        // Packing, invalidating, validating and packing again lays the panel out at its preferred
        // size, so tree and notes report real heights below.
        contentPanel.invalidate();
        measureWindow.validate();

        measureWindow.pack();


        // topOffset is 0 in both branches, so the total content height is tree plus notes.
        treeHeight = tree.getSize().height;
        if (commentPane != null) {
            topOffset = 0;
            commentHeight = commentPane.getSize().height;
        } else {
            topOffset = 0;
            commentHeight = 0;
        }

        // Math.max keeps at least one strip even for empty content, where countPages returns 0.
        pageStarts = new int[Math.max(1, countPages(pageHeight))];  // number of pages
        pageHeights = new int[pageStarts.length];

        pageStarts[0] = 0;
        for (int i=1; i<pageStarts.length; i++) {
            if (i == 2 && ShoppingList.getPreference("twoColumnsPrint").equals("true")) {
                pageStarts[i] = nextBreak(pageStarts[i-1], pageHeight);
            } else {
                pageStarts[i] = nextBreak(pageStarts[i-1], pageHeight);
            }
            // Example: content 1000 high with breaks at 0 and 600 gives a first height of 600, and
            // the line below sets the last to 400.
            pageHeights[i-1] = pageStarts[i] - pageStarts[i-1];
        }
        pageHeights[pageStarts.length-1] = (topOffset + treeHeight + commentHeight) - pageStarts[pageStarts.length-1];
    }

    /**
     * Walks nextBreak from 0 until a call starts at or past the end of the content. The count
     * starts at -1 because that final call is counted too. Example: content 1000 high, strip 618,
     * no pull-backs: calls start at 0, 618 and 1236, giving 2.
     */
    private int countPages(int pageHeight) {
        pageLimitReached = false;
        int pageStart = 0;
        int numberOfPages = -1;
        while (!pageLimitReached) {
            if (numberOfPages == 0 && ShoppingList.getPreference("twoColumnsPrint").equals("true")) {
                pageStart = nextBreak(pageStart, pageHeight);
            } else {
                pageStart = nextBreak(pageStart, pageHeight);
            }
            numberOfPages += 1;
        }
        return numberOfPages;
    }

    /**
     * Returns the content y where a strip beginning at start should end, which is normally start
     * plus length. The end is pulled back so a tree row or the notes pane is not cut, as long as
     * it fits on one page. As a side effect it sets pageLimitReached when start is already past
     * the content.
     */
    private int nextBreak(int start, int length) {
        if (start >= topOffset + treeHeight + commentHeight)
            pageLimitReached = true; // signal the end of the content
        int end = start - topOffset + length;
        int newEnd = end + topOffset;
        if (end >= treeHeight) {
            if (end < treeHeight + commentHeight) {
                // Example: tree 500, notes 300, length 618: the end of 618 falls inside the notes
                // (500 to 800), and 300 fits, so the strip ends at 500 and the notes start the
                // next strip.
                if (commentHeight <= length) {    // break before the comment if it fits on one page
                    newEnd = treeHeight + topOffset;
                }
            }
        } else if (end > 0) {

            TreePath path = tree.getClosestPathForLocation(0, end);
            Rectangle rowBounds = tree.getPathBounds(path);

            // Example: rows 40 high and an end of 618: the row spanning 600 to 640 straddles it,
            // so the strip ends at 600. A row taller than a page is split instead.
            if (rowBounds.y < end && rowBounds.y + rowBounds.height >= end) {
                if (rowBounds.height <= length)
                    newEnd = rowBounds.y + topOffset;   // break before the row if it fits on a page
            }
        }
        return newEnd;
    }

    /**
     * Page indexes count printed pages; in two-column mode printed page p shows strips 2p and
     * 2p+1.
     */
    public int print(Graphics gPort, PageFormat pgFormat, int pgIndex) {
        int origPgIndex = pgIndex;  // used for printing page number
        if (pageStarts == null)
            computePages();

        if (pgIndex >= getNumberOfPages())
            return Printable.NO_SUCH_PAGE;

        Graphics2D g2D = (Graphics2D )gPort;

        // move to top left corner of imageable area
        g2D.translate( pgFormat.getImageableX(), pgFormat.getImageableY() );

        // first, clear the space we're going to use, so we don't write over another page and double up
        g2D.setColor(Color.white);
        // The cleared height covers both the content strip and the 30-point footer area.
        g2D.fillRect(0,0,pageWidth, pageHeight+30);
        g2D.setColor(Color.black);

        int usedHeight;
        if (ShoppingList.getPreference("twoColumnsPrint").equals("false")) {
            // Shifting up by the strip's start brings it to the top of the page, and the clip, in
            // content coordinates, keeps neighbouring strips from drawing.
            g2D.translate(0, -pageStarts[pgIndex]);
            g2D.setClip(new Rectangle(0, pageStarts[pgIndex], pageWidth, pageHeights[pgIndex]));

            contentPanel.printAll(g2D);
            usedHeight = pageHeights[pgIndex];
        } else {
            // two columns per page
            pgIndex = pgIndex * 2;
            g2D.translate(0, -pageStarts[pgIndex]);
            g2D.setClip(new Rectangle(0, pageStarts[pgIndex], pageWidth, pageHeights[pgIndex]));
            contentPanel.printAll(g2D);
            usedHeight = pageHeights[pgIndex];
            // An odd strip count leaves the last printed page with only a left column.
            if (pageStarts.length > pgIndex + 1) {  // not all pages have a second column
                if (pgIndex + 1 == 1) {
                    // Shifting right by half a page and up by the left strip's height puts
                    // pageStarts[pgIndex+1], which equals pageStarts[pgIndex] plus usedHeight, at
                    // the top of the right column. The reverse translate afterwards restores
                    // left-column coordinates for the footer, and usedHeight ends as the taller
                    // column.
                    g2D.translate(pageWidth/2, -usedHeight);
                    g2D.setClip(new Rectangle(0, pageStarts[pgIndex + 1], pageWidth/2, pageHeights[pgIndex + 1]));
                    contentPanel.printAll(g2D);
                    g2D.translate(-pageWidth/2, usedHeight);
                    if (pageHeights[pgIndex + 1] > usedHeight)
                        usedHeight = pageHeights[pgIndex + 1];
                } else {
                    g2D.translate(pageWidth/2, -usedHeight);
                    g2D.setClip(new Rectangle(0, pageStarts[pgIndex + 1], pageWidth/2, pageHeights[pgIndex + 1]));
                    contentPanel.printAll(g2D);
                    g2D.translate(-pageWidth/2, usedHeight);
                    if (pageHeights[pgIndex + 1] > usedHeight)
                        usedHeight = pageHeights[pgIndex + 1];
                }
            }
        }


        // clear the bottom of the page where we're going to draw info
        g2D.setClip(new Rectangle(-5, pageStarts[pgIndex]-5, pageWidth+10,pageHeight+30+10+pageHeight));
        g2D.setColor(Color.white);
        // Clears from the bottom of the taller column downward, so the footer drawn below lands on
        // blank space.
        g2D.fillRect(0,pageStarts[pgIndex]+usedHeight,pageWidth, pageHeight+30);
        g2D.setColor(Color.black);

        // origPgIndex is used because pgIndex was doubled in two-column mode; example: the second
        // printed page draws strips 2 and 3 but is labelled page 2.
        String reportText = ShoppingList.appName + ", " + DateFormat.getDateInstance().format(new Date()) + ", " + Messages.getMessage("page") + String.valueOf(origPgIndex+1);
        g2D.setFont(g2D.getFont().deriveFont(Font.ITALIC, 9.0f));
        FontMetrics fontMetrics = g2D.getFontMetrics();

        // The text is right-aligned, with its descent resting on the bottom edge of the reserved
        // 30-point strip.
        g2D.drawString(reportText,pageWidth-fontMetrics.stringWidth(reportText),
                pageStarts[pgIndex]+pageHeight+30-fontMetrics.getDescent());
        return Printable.PAGE_EXISTS;
    }


    //////////////////////////////////////
    // Pageable methods
    //////////////////////////////////////
    public int getNumberOfPages() {
        if (pageStarts == null)
            computePages();
       if (ShoppingList.getPreference("twoColumnsPrint").equals("false")) {
           return pageStarts.length;
       } else {
           // Ceiling of strips over two; example: 5 strips give 2 + 1 = 3 printed pages.
           return (pageStarts.length/2) + (pageStarts.length%2);
       }
    }

    public PageFormat getPageFormat(int pgIndex) {
        // Every page gets the format passed to the constructor, which is null for an on-screen
        // instance.
        return pageFormat;
    }

    public Printable getPrintable(int pgIndex) {
        return this;
    }

    //////////////////////////////////////
    // end: Pageable methods
    //////////////////////////////////////

    // expand only the top-level node holding the given user object, or all nodes for null
    public void expandOnly(Object idNode) {
        // Top-level nodes are matched by identity of their user object (==), not equals, and every
        // other top-level node is collapsed.
        if (idNode == null) {
            expandAll();
            return;
        }
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)((ShoppingTreeModel)tree.getModel()).getRoot();
        for(int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
            if (node.getUserObject() == idNode)
                tree.expandPath(new TreePath(node.getPath()));
            else
                tree.collapsePath(new TreePath(node.getPath()));
        }
    }

    public void expandAll() {

        Object[] pathElements = new Object[2];
        pathElements[0] = model;

        // call Enumeration breadthFirstEnumeration() to get all nodes in the tree.
        DefaultMutableTreeNode root =
                (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
        Enumeration e = root.breadthFirstEnumeration();
        while(e.hasMoreElements()) {
            DefaultMutableTreeNode nextElement = (DefaultMutableTreeNode)e.nextElement();
            // expandPath also opens ancestors and has no effect on leaves, so walking every node
            // leaves the whole tree expanded.
            tree.expandPath(new TreePath(nextElement.getPath()));
        }
    }

    /**
     * Each step is skipped when its object was never created, so this also works for a preview
     * that was never printed.
     */
    public void releaseResources() {
        if (measureWindow != null)
            measureWindow.dispose();
        if (viewRenderer != null)
            viewRenderer.closeWindow();
        if (headerRenderer != null)
            headerRenderer.closeWindow();
        if (editorRenderer != null)
            editorRenderer.closeWindow();
    }

}
