/*
 * refresh() throws away the whole component tree and rebuilds it: a title, an optional image, a
 * grid of recipe info fields, an ingredient tree and a notes pane, all sized from contentWidth. In
 * screen mode resize and show events trigger refresh while a recipe is set, and a double click
 * calls editRecipe. In print mode the print constructor fixes the width from the page format, and
 * print() moves this scroll pane into a hidden window, scrolling it page by page. pageIndex,
 * pageTop and pageHeight carry state from one print call to the next, so resetPrintState must run
 * before each new job, and disposePrintWindow releases the window afterwards.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.TransferHandler;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeModel;

/**
 * Displays a recipe. There are two modes: screen mode and print mode. In screen mode the content
 * scrolls in the viewport. In print mode the content is laid out in an offscreen window and split
 * into pages, with breaks placed between note lines or between ingredient rows where possible.
 * print() is called repeatedly in order to produce the sequence of pages.
 */
public class RecipeView extends JScrollPane implements Printable {

    static String defaultTitle = Messages.defaultText;

    /**
     * Package-visible so the listeners can test it; null means nothing is displayed and refreshes
     * are skipped.
     */
    Recipe recipe = null;
    private JLabel titleLabel;
    private RecipeImagePanel imageView = null;
    private JTextPane instructionsPane = null;
    JTree ingredientTree;
    /**
     * quantityAreas and nameLabels are parallel arrays indexed by info field number, both sized to
     * sectionCount by rebuildView.
     */
    private JTextComponent[] quantityAreas;
    private JLabel[] nameLabels;
    private int sectionCount;
    private GridBagPanel gridPanel;
    private ViewportFitScrollable contentPanel;
    private ShoppingTreeRenderer treeRenderer = null;
    /**
     * A single row instance passed to the tree renderer; each rebuild closes it and makes a new
     * one.
     */
    private IngredientRow4 ingredientRow;
    /**
     * In screen mode it is recomputed from the viewport on every rebuild; in print mode it is set
     * once from the page width.
     */
    private int contentWidth = 0;

    // Print mode fields...
    private PageFormat pageFormat;
    /**
     * Created on the first print call and kept until disposePrintWindow; it hosts this scroll pane
     * offscreen.
     */
    private JWindow printWindow = null;
    private int pageIndex; // the number of the current page in the current print job (first page = 0)
    private int pageTop; // top of the displayed area in page coordinates
    private int pageHeight; // actual content height, computed to avoid breaking in sensitive places
    /**
     * printWidth and printHeight are the imageable width and height minus 10, recomputed on every
     * print call.
     */
    private int printWidth;
    private int printHeight;
    private Font textFont;
    private Font titleFont;
    private Color textColor;
    /**
     * Set only by the print constructor; it stops rebuildView from taking the width from the
     * viewport.
     */
    private boolean printing = false;
    private boolean scalingAllowed;
    private boolean showOriginal;

    /**
     * Screen constructor: the vertical scrollbar is always shown, and the listeners added here
     * refresh on resize and react to double clicks.
     */
    public RecipeView(boolean scalingAllowed) {
        this.scalingAllowed = scalingAllowed;
        this.showOriginal = true;
        setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);
        addComponentListener(new RecipeViewResizeListener(this));
        addMouseListener(new RecipeViewClickListener(this));
    }

    /**
     * Print constructor: no mouse or resize listeners are added, and pageIndex is reset so the
     * first print call lays out from page 0.
     */
    public RecipeView(PageFormat pageFormat, boolean scalingAllowed, boolean showOriginal) {
        this.scalingAllowed = scalingAllowed;
        this.showOriginal = showOriginal;
        printing = true;
        this.pageFormat = pageFormat;
        // For an imageable width of 451.7 this gives floor 451 minus 50, so 401.
        contentWidth = (int) Math.floor(pageFormat.getImageableWidth()) - 50;
        resetPrintState();
    }

    /**
     * Called from RecipeViewClickListener
     */
    protected void editRecipe() {
        // The double-click handler opens the cookbook panel's recipe print preview.
        ShoppingList.getController().getCookbookPanel().previewRecipePrint();
    }

    public void disposeViews() {
        // Releases renderer and image resources but leaves the viewport content in place.
        if (treeRenderer != null) treeRenderer.reset();
        if (imageView != null) imageView.releaseImage();
    }

    public void scrollToTop() {
        getVerticalScrollBar().setValue(0);
    }

    /**
     * Must run before any content is filled in, since every component here is new; contentWidth is
     * settled first because all sizes derive from it.
     */
    private void rebuildView() {
        if (!printing) {
            contentWidth = getViewport().getExtentSize().width - 20;
        }
        textColor = Color.decode(ShoppingList.getPreference("textColor"));
        textFont = ShoppingList.getTextFont();
        titleFont = ShoppingList.getTitleFont();
        titleLabel = new SizedLabel("", 0, contentWidth);
        titleLabel.setFont(titleFont);
        titleLabel.setForeground(textColor);
        // The previous image panel is released before a new one replaces it, including when the
        // new recipe has no image.
        if (imageView != null) imageView.releaseImage();
        if (recipe != null && recipe.hasImage()) {
            // The image is capped at a third of the content width with its aspect ratio kept: a
            // 900x600 image at contentWidth 600 gives width 200 and height 600*200/900 = 133
            // (integer division).
            int width = Math.min(recipe.getImage().getWidth(), contentWidth / 3);
            int height = recipe.getImage().getHeight() * width / recipe.getImage().getWidth();
            imageView = new RecipeImagePanel(recipe.getImage(), width, height, true, false);
            imageView.addMouseListener(new ImageClickListener(this));
            imageView.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        } else {
            imageView = null;
        }
        ingredientTree = new JTree();
        // A row height of zero or less makes JTree ask the cell renderer for each row's height, so
        // rows can differ in height.
        ingredientTree.setRowHeight(0);
        ingredientTree.setOpaque(false);
        ingredientTree.setRootVisible(false);
        ingredientTree.addMouseListener(new IngredientTreeClickListener(this));
        ingredientTree.addMouseMotionListener(new IngredientTreeMotionListener(this));
        // Set up the ingredients block...
        if (ingredientRow != null) ingredientRow.close();
        // The cast requires a BasicTreeUI-based look and feel; ingredient rows are narrowed by
        // three of these indents, so with left 7 and right 11 at width 600 they get 600 - 54 =
        // 546.
        int ingredientIndent = ((BasicTreeUI) ingredientTree.getUI()).getRightChildIndent() + ((BasicTreeUI) ingredientTree.getUI()).getLeftChildIndent();
        ingredientRow = new IngredientRow4("", "", "", contentWidth - 3 * ingredientIndent, scalingAllowed, showOriginal);
        if (treeRenderer != null) treeRenderer.reset();
        treeRenderer = new ShoppingTreeRenderer(
                ingredientRow,
                new ColoredLabel("", contentWidth - 3 * ingredientIndent, false));
        ingredientTree.setCellRenderer(treeRenderer);
        instructionsPane = new LinkTextPane("", contentWidth);
        instructionsPane.setCaretPosition(0);
        instructionsPane.setFont(textFont);
        instructionsPane.setForeground(textColor);
        instructionsPane.setEditable(false);
        instructionsPane.setOpaque(false);
        contentPanel = new ViewportFitScrollable(this, ingredientTree, true);
        contentPanel.setBackground(Color.white);
        // Rows: title at 0; the image goes in column 1 on the next row, beside the info grid in
        // column 0, because row is not advanced after placing it.
        int row = 0;
        contentPanel.addWithMargins(titleLabel, 0, row++, 2, 1,
                0,
                4,
                0, 0,
                GridBagConstraints.NONE);
        if (imageView != null) {
            contentPanel.addWithMargins(imageView, 1, row, 1, 1,
                    10,
                    4,
                    0, 0,
                    GridBagConstraints.NONE);
        }
        gridPanel = new GridBagPanel();
        gridPanel.setOpaque(false);
        // The scroll pane's transfer handler is copied onto each child, so transfers started or
        // dropped on any child go to the same handler.
        TransferHandler transferHandler = getTransferHandler();
        if (transferHandler != null) {
            contentPanel.setTransferHandler(transferHandler);
            titleLabel.setTransferHandler(transferHandler);
            ingredientTree.setTransferHandler(transferHandler);
            gridPanel.setTransferHandler(transferHandler);
            instructionsPane.setTransferHandler(transferHandler);
        }
        // Labels start in the default locale; updateQuantities relabels them in the recipe's
        // locale.
        sectionCount = RecipeInfoFields.getFieldCount();
        quantityAreas = new JTextComponent[sectionCount];
        nameLabels = new JLabel[sectionCount];
        for (int i = 0; i < sectionCount; ++i) {
            quantityAreas[i] = new JTextArea("");
            quantityAreas[i].setFont(textFont);
            quantityAreas[i].setForeground(textColor);
            quantityAreas[i].setEditable(false);
            quantityAreas[i].setOpaque(false);
            ((JTextArea) (quantityAreas[i])).setLineWrap(true);
            ((JTextArea) (quantityAreas[i])).setWrapStyleWord(true);
            nameLabels[i] = new JLabel(RecipeInfoFields.getFieldLabel(ShoppingList.getDefaultLocale(), i));
            nameLabels[i].setFont(textFont);
            nameLabels[i].setForeground(textColor);
            if (transferHandler != null) {
                nameLabels[i].setTransferHandler(transferHandler);
                quantityAreas[i].setTransferHandler(transferHandler);
            }
        }
        // Without items the info grid is left out but row still advances, so the tree and notes
        // keep the same row numbers.
        if (this.recipe == null || this.recipe.getItemCount() <= 0) {
            ++row;
        } else {
            contentPanel.addWithMarginsAnchored(gridPanel, 0, row++, 1, 1,
                    10,
                    10,
                    1, 0,
                    GridBagConstraints.HORIZONTAL,
                    GridBagConstraints.NORTH);
        }
        contentPanel.addWithMarginsAnchored(ingredientTree, 0, row++, 2, 1,
                10,
                4,
                0, 0,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST);
        // The notes pane has vertical weight 1, so it takes any leftover height at the bottom.
        contentPanel.addWithMarginsAnchored(instructionsPane, 0, row++, 2, 1,
                0,
                4,
                0, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.NORTH);
        setViewportView(contentPanel);
    }

    /**
     * Only stores the recipe; nothing changes on screen until refresh runs.
     */
    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    /**
     * For each present field a label goes in the current column and its value next to it, spanning
     * 3 columns if wide; endsRow starts a new grid row even when that field is absent. Trace:
     * field 0 present, not ending a row: label at column 0, value at 1, column becomes 2; field 1
     * present and ending a row: label at 2, value at 3, then column 0, row 1.
     */
    private void updateQuantities(boolean scaledVolumeUnits, boolean convertToWeight, int conversionType) {
        // Lay out the info fields' labels and values in the grid by row and column
        for (int i = 0; i < sectionCount; ++i) {
            gridPanel.remove(quantityAreas[i]);
        }
        int row = 0;
        int column = 0;
        for (int i = 0; i < sectionCount; ++i) {
            nameLabels[i].setText(RecipeInfoFields.getFieldLabel(recipe.getLocale(), i));
            if (RecipeInfoFields.isFieldPresent(i, recipe)) {
                if (scalingAllowed) {
                    quantityAreas[i].setText(RecipeInfoFields.getScaledFieldText(i, recipe, scaledVolumeUnits, convertToWeight, conversionType));
                } else {
                    quantityAreas[i].setText(RecipeInfoFields.getFieldText(i, recipe));
                }
                gridPanel.addWithMarginsAnchored(nameLabels[i], column++, row, 1, 1,
                        0,
                        0,
                        0, 0,
                        GridBagConstraints.HORIZONTAL,
                        GridBagConstraints.NORTH);
                gridPanel.addWithMargins(quantityAreas[i], column, row,
                        RecipeInfoFields.isWide(i) ? 3 : 1, 1,
                        0,
                        0,
                        1, 0,
                        GridBagConstraints.HORIZONTAL);
                if (!RecipeInfoFields.endsRow(i)) ++column;
            }
            if (RecipeInfoFields.endsRow(i)) {
                column = 0;
                ++row;
            }
        }
        // Revalidation makes the grid lay out the components added above.
        gridPanel.revalidate();
    }

    /**
     * Rebuilds first, then fills text only if a recipe is set; the scroll position is read and
     * restored around the filling.
     */
    protected void refresh() {
        rebuildView();
        if (recipe != null) {
            int scrollValue = getVerticalScrollBar().getValue();
            titleLabel.setText(recipe.getName());
            // The same three preferences IngredientRow4 reads, so the tree and the info grid scale
            // the same way.
            boolean scaledVolumeUnits = ShoppingList.getPreference("displayOriginalQuantitiesWhenScaled").equals("true");
            boolean convertToWeight = ShoppingList.getPreference("convertVolumeToWeightUnitsWhenScaled").equals("true");
            int conversionType = Integer.parseInt(ShoppingList.getPreference("weightUnitConversionTypeWhenScaled"));
            updateQuantities(scaledVolumeUnits, convertToWeight, conversionType);
            // Scaled ingredient texts need both scalingAllowed and the scaleRecipeText preference,
            // matching the note text below.
            if (scalingAllowed && ShoppingList.getPreference("scaleRecipeText").equals("true")) {
                ingredientTree.setModel(new DefaultTreeModel(new VectorTreeNode(recipe.scaleTexts(scaledVolumeUnits, conversionType))));
            } else {
                ingredientTree.setModel(new DefaultTreeModel(new VectorTreeNode(recipe.getItems())));
            }
            String noteText;
            if (scalingAllowed && ShoppingList.getPreference("scaleRecipeText").equals("true")) {
                noteText = recipe.getScaledNote(scaledVolumeUnits, conversionType);
            } else {
                noteText = recipe.getNote();
            }
            // Nutrition text is added on a new line after the note; the unit-aware form is used
            // only when scaling is allowed.
            if (ShoppingList.getPreference("displayNutrInRecipes").equals("true")) {
                noteText += "\n";
                if (scalingAllowed) {
                    noteText += recipe.getDisplayTextUnit(1, "\n");
                } else {
                    noteText += recipe.getDisplayText(1, "\n");
                }
            }
            instructionsPane.setText(noteText);
            instructionsPane.setCaret(new DefaultCaret());
            getVerticalScrollBar().setValue(scrollValue);
            ingredientTree.revalidate();
            ingredientTree.repaint();
        }
    }

    /**
     * After this the listeners skip refresh, since recipe is null.
     */
    protected void clearView() {
        setViewportView(null);
        this.recipe = null;
    }

    //
    // Print-specific method
    //

    protected void resetPrintState() {
        // The -1 marker makes the next print call set up the window and start again from page 0.
        pageIndex = -1;
    }

    /**
     * Three cases, checked in order. Last page: the rest of the content. Break inside the notes:
     * pageTop 0, printHeight 700, notes at y 500, line height 15 gives overflow 200, 200 % 15 = 5,
     * so pageHeight is 695, ending after 13 whole lines; if the page starts inside the notes, 700
     * - 700 % 15 = 690. Break inside the tree: the page ends at the top of the row closest to the
     * break, so with the tree at y 100 and that row at 580, pageHeight is 680 and the row moves to
     * the next page.
     */
    private void computePageBreak(Graphics2D g2) {
        // Choose the page height so that the break falls between lines of the note
        // or between rows of the ingredient tree
        if (pageTop + printHeight > contentPanel.getSize().height) {
            // last page
            pageHeight = contentPanel.getSize().height - pageTop;
        } else {
            int noteLocation = instructionsPane.getLocation().y;
            if (pageTop + printHeight > noteLocation) {
                // ensure break in note between lines
                java.awt.Font savedFont = g2.getFont();
                g2.setFont(textFont);
                int lineHeight = g2.getFontMetrics().getHeight();
                if (pageTop > noteLocation) {
                    pageHeight = printHeight - printHeight % lineHeight;
                } else {
                    pageHeight = printHeight - (pageTop + printHeight - noteLocation) % lineHeight;
                }
                g2.setFont(savedFont);
            } else {
                // ensure break in tree area between ingredients
                int treeLocation = ingredientTree.getLocation().y;
                if (pageTop + printHeight > treeLocation &&
                        pageTop + printHeight < treeLocation + ingredientTree.getSize().height) {
                    pageHeight = treeLocation + ingredientTree.getRowBounds(
                            ingredientTree.getClosestRowForLocation(0, pageTop + printHeight - treeLocation)).y - pageTop;
                } else {
                    pageHeight = printHeight;
                }
            }
        }
    }

    @Override
    public int print(Graphics graphics, PageFormat format, int pageNumber) {
        Graphics2D g2 = (Graphics2D) graphics;
        // leave enough space for margin and a bit of positive inset for the scrollPane
        g2.translate(format.getImageableX() + 5, format.getImageableY() + 5);
        // Subtracting 10 keeps the 5-unit offset from the translate above as a margin on both
        // sides.
        printWidth = (int) Math.floor(format.getImageableWidth()) - 10;
        printHeight = (int) Math.floor(format.getImageableHeight()) - 10;
        // This scroll pane is moved into the hidden window so it can be laid out at page size
        // without being shown.
        if (printWindow == null) {
            contentPanel.setBackground(Color.white);
            printWindow = new JWindow();
            printWindow.getContentPane().add(this, BorderLayout.CENTER);
            printWindow.pack();
        }
        // First-page setup: with scrollbars off the viewport gets the whole print width, and
        // addNotify plus validate lay it out without showing the window.
        if (pageIndex == -1) {
            setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_NEVER);
            setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
            printWindow.setSize(printWidth, printHeight);
            printWindow.addNotify();
            printWindow.validate();
            pageIndex = 0;
            pageTop = 0;
            getViewport().setViewPosition(new Point(0, pageTop));
            computePageBreak(g2);
        }
        if (pageNumber > pageIndex) {
            // The next page starts where the last one's computed height ended, and its height is
            // computed from there before the window is resized.
            pageTop += pageHeight;
            computePageBreak(g2);
            int newHeight = pageHeight;
            printWindow.setSize(printWidth, newHeight);
            printWindow.validate();
            // The view is only scrolled while the new top is still inside the content.
            if (pageTop < contentPanel.getSize().height) getViewport().setViewPosition(new Point(0, pageTop));
            ++pageIndex;
        }
        // Once pageTop reaches the content height no page remains, which ends the print job.
        if (contentPanel.getSize().height <= pageTop) {
            return NO_SUCH_PAGE;
        }
        // Shifting by -pageTop lines content coordinates up with the page, so clip and fill
        // rectangles below use content y values.
        g2.translate(0, -pageTop);
        g2.setColor(Color.white);
        // clear the page area
        g2.fillRect(-5, -5, printWidth + 10, printHeight + 10);
        // reset color back to black for display of content
        g2.setColor(Color.black);
        // constrain drawing to visible part of view...
        g2.setClip(new Rectangle(0, pageTop, printWidth, pageHeight));
        // and print it.
        contentPanel.printAll(g2);
        // Blank out everything below the content height of this page.
        g2.setClip(new Rectangle(-5, pageTop - 5, printWidth + 10, printHeight + 10 + printHeight));
        g2.setColor(Color.white);
        g2.fillRect(-5, pageTop + pageHeight, printWidth + 10, printHeight + 10);
        g2.setColor(Color.black);
        return PAGE_EXISTS;
    }

    /**
     * After this the next print call builds a new window; renderer and image resources are
     * released as in disposeViews.
     */
    public void disposePrintWindow() {
        if (printWindow != null) {
            printWindow.dispose();
            printWindow = null;
        }
        if (treeRenderer != null) treeRenderer.reset();
        if (imageView != null) imageView.releaseImage();
    }
}
