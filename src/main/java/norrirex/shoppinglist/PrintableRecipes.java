package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Vector;

/**
 * Prints a set of recipes with a given page format, each recipe starting on a
 * new page, optionally preceded by a table of contents giving the page of each
 * recipe. Each recipe is laid out and split into pages by a RecipeView in
 * print mode.
 */
public class PrintableRecipes implements Pageable, Printable {
    private Recipe[] recipes;
    private PageFormat pageFormat;
    private boolean includeTOC;
    private RecipeView[] views = null;
    private int[] firstPages;       // first page of each recipe
    private int tocPageCount;
    private int pageCount;
    private Vector tocLines;        // lines of the table of contents

    public PrintableRecipes(Recipe[] recipes, PageFormat pageFormat, boolean includeTOC) {
        this.recipes = recipes;
        this.pageFormat = pageFormat;
        this.includeTOC = includeTOC && recipes.length > 1;
    }

    /**
     * Releases the windows used to lay out the recipes.
     */
    public void dispose() {
        if (views != null) {
            for (int i = 0; i < views.length; i++)
                views[i].disposePrintWindow();
            views = null;
        }
    }

    /**
     * Lays out every recipe and counts its pages.
     */
    private void paginate() {
        views = new RecipeView[recipes.length];
        firstPages = new int[recipes.length];
        BufferedImage scratch = new BufferedImage(
            (int) Math.ceil(pageFormat.getWidth()), (int) Math.ceil(pageFormat.getHeight()),
            BufferedImage.TYPE_INT_RGB);
        int linesPerPage = Math.max(1, (int) Math.floor(pageFormat.getImageableHeight()) /
            lineHeight(scratch.createGraphics()) - 2);
        tocPageCount = includeTOC ? (recipes.length + linesPerPage - 1) / linesPerPage : 0;
        int page = tocPageCount;
        for (int i = 0; i < recipes.length; i++) {
            views[i] = new RecipeView(pageFormat, true, true);
            views[i].setRecipe(recipes[i]);
            views[i].refresh();
            firstPages[i] = page;
            int count = 0;
            Graphics2D g = scratch.createGraphics();
            while (views[i].print(g, pageFormat, count) == PAGE_EXISTS) {
                g.dispose();
                g = scratch.createGraphics();
                ++count;
            }
            g.dispose();
            views[i].resetPrintState();
            page += count;
        }
        pageCount = page;
        tocLines = new Vector();
        for (int i = 0; i < recipes.length; i++)
            tocLines.add(new Object[] { recipes[i].getName(), String.valueOf(firstPages[i] + 1) });
    }

    private static int lineHeight(Graphics g) {
        g.setFont(ShoppingList.getTextFont());
        int height = g.getFontMetrics().getHeight();
        g.dispose();
        return height;
    }

    public int getNumberOfPages() {
        if (views == null)
            paginate();
        return pageCount;
    }

    public PageFormat getPageFormat(int pageIndex) {
        return pageFormat;
    }

    public Printable getPrintable(int pageIndex) {
        return this;
    }

    public int print(Graphics graphics, PageFormat format, int pageIndex) {
        if (views == null)
            paginate();
        if (pageIndex < 0 || pageIndex >= pageCount)
            return NO_SUCH_PAGE;
        if (pageIndex < tocPageCount)
            return printContents(graphics, format, pageIndex);
        int recipe = recipes.length - 1;
        while (firstPages[recipe] > pageIndex)
            --recipe;
        return views[recipe].print(graphics, format, pageIndex - firstPages[recipe]);
    }

    /**
     * Prints one page of the table of contents.
     */
    private int printContents(Graphics graphics, PageFormat format, int pageIndex) {
        Graphics2D g2 = (Graphics2D) graphics;
        g2.translate(format.getImageableX(), format.getImageableY());
        int width = (int) Math.floor(format.getImageableWidth());
        g2.setColor(Color.white);
        g2.fillRect(0, 0, width, (int) Math.floor(format.getImageableHeight()));
        g2.setColor(Color.decode(ShoppingList.getPreference("textColor")));
        g2.setFont(ShoppingList.getTitleFont());
        FontMetrics metrics = g2.getFontMetrics();
        int y = metrics.getAscent();
        g2.drawString(Messages.getMessage("recipeIndexTitle"), 0, y);
        y += metrics.getDescent();
        g2.setFont(ShoppingList.getTextFont());
        metrics = g2.getFontMetrics();
        int linesPerPage = Math.max(1, (int) Math.floor(format.getImageableHeight()) / metrics.getHeight() - 2);
        y += metrics.getHeight();
        for (int i = pageIndex * linesPerPage; i < tocLines.size() && i < (pageIndex + 1) * linesPerPage; i++) {
            Object[] line = (Object[]) tocLines.get(i);
            String pageNumber = (String) line[1];
            g2.drawString((String) line[0], 0, y + metrics.getAscent());
            g2.drawString(pageNumber, width - metrics.stringWidth(pageNumber), y + metrics.getAscent());
            y += metrics.getHeight();
        }
        return PAGE_EXISTS;
    }
}
