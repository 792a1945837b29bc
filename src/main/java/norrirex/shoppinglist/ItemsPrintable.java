package norrirex.shoppinglist;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Vector;

/**
 * Prints a list of items with a given page format. Every page uses the same
 * page format and is rendered by this object.
 */

public class ItemsPrintable implements Pageable, Printable {
    Vector items;
    PageFormat pageFormat;
    PrintPreviewPane paginator = null;
    /**
     * Number of pages found by the last pagination.
     */
    int pageCount;

    /**
     * Allocates an ItemsPrintable object.
     * @param pageFormat the page format of the print job
     */
    public ItemsPrintable(Vector items, PageFormat pageFormat) {
        this.items = items;
        this.pageFormat = pageFormat;
    }

    public void dispose() {
        if (paginator != null) {
            paginator.closeWindow();
            // A null paginator marks the items as not paginated, so a later getNumberOfPages or
            // print builds a new pane.
            paginator = null;
        }
    }

    @Override
    public int getNumberOfPages() {
        // Paginates on first use.
        if (paginator == null) {
            paginate();
        }

        return pageCount;

    }

    /**
     * @return the page format of the print job
     */
    @Override
    public PageFormat getPageFormat(int unused) {
        // Every page shares one format, so the index is ignored.
        return pageFormat;
    }

    @Override
    public Printable getPrintable(int unused) {
        // This object renders all pages; print selects one by its index.
        return this;
    }

    /**
     * Computes the page breaks of the items for the page format.
     */
    private void paginate() {
        paginator = new PrintPreviewPane(pageFormat);
        paginator.setContent(items);
        paginator.rebuild();

        pageCount = paginator.countPages();
        // The count is read before resetPages, so it holds the pages built by rebuild.
        paginator.resetPages();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        // Paginates if it was not done before.
        if (paginator == null) {
            paginate();
        }

        // Uses the format handed in by the print job, not the stored field.
        return paginator.print(graphics, pageFormat, pageIndex);
    }

}
