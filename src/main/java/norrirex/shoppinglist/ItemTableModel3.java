/*
 * Feeds a table with nutrition rows from a vector of items. setItems stores the vector, and
 * getRowItems and hasModelData both dispatch on its runtime type: a Chapter gives its cache rows,
 * a DailyMenu its totals rows, and any other vector an ItemAverageReport built anew on each call.
 */
package norrirex.shoppinglist;

import java.util.Vector;

/**
 * Supplies the nutrition rows of a menu, a daily menu or a list of items.
 */
public class ItemTableModel3 extends DataTablePane {
    Vector items;

    public ItemTableModel3() { }

    public void setItems(Vector items) {
        this.items = items;
        // Each new source turns editing off for the table.
        modifiable = false;
    }

    @Override
    protected boolean hasSource() { return items != null; }

    @Override
    protected boolean isCustomLayout() { return false; }

    @Override
    protected Vector getRowItems() {
        if (items instanceof Chapter) {
            return ((Chapter) items).getCache().getRows();
        } else if (items instanceof DailyMenu) {
            return ((DailyMenu) items).getTotals().getRows();
        } else
            return new ItemAverageReport(items).getRows();
    }

    @Override
    protected String[] getColumnKeys() { return NutritionReport.getHeaders(); }

    @Override
    protected boolean hasModelData() {
        if (items instanceof Chapter) {
            return ((Chapter) items).isValid();
        } else if (items instanceof DailyMenu) {
            return ((DailyMenu) items).ensureTotals();
        } else
            return true;
    }

}
