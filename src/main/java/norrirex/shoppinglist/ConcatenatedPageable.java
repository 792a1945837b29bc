package norrirex.shoppinglist;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/**
 * Prints the pages of one pageable followed by the pages of another, e.g. a
 * menu followed by its recipes.
 */
public class ConcatenatedPageable implements Pageable {
    private Pageable first;
    private Pageable second;

    public ConcatenatedPageable(Pageable first, Pageable second) {
        this.first = first;
        this.second = second;
    }

    public int getNumberOfPages() {
        return first.getNumberOfPages() + (second == null ? 0 : second.getNumberOfPages());
    }

    public PageFormat getPageFormat(int pageIndex) {
        int firstCount = first.getNumberOfPages();
        if (pageIndex < firstCount)
            return first.getPageFormat(pageIndex);
        return second.getPageFormat(pageIndex - firstCount);
    }

    public Printable getPrintable(int pageIndex) {
        int firstCount = first.getNumberOfPages();
        if (pageIndex < firstCount)
            return first.getPrintable(pageIndex);
        return new OffsetPrintable(second.getPrintable(pageIndex - firstCount), firstCount);
    }

    /**
     * Hands the pages of the second pageable their own page numbers.
     */
    private static class OffsetPrintable implements Printable {
        private Printable printable;
        private int offset;

        OffsetPrintable(Printable printable, int offset) {
            this.printable = printable;
            this.offset = offset;
        }

        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
            return printable.print(graphics, pageFormat, pageIndex - offset);
        }
    }
}
