/*
 * Builds a summary for a list of DailyMenu items: it gathers every menu's total rows into one
 * table and appends a final row holding the average weight and the average of each of 54
 * quantities. The overrides then return those averages and fixed field values.
 */
package norrirex.shoppinglist;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

public class ItemAverageReport extends Nutrition {
    protected Vector items;
    protected double averages[];
    protected Vector rows;
    protected double unitMargin = 6.25;
    protected double markup = 4;
    protected double overhead = 9;
    protected double wage = 4;
    protected boolean showTotals = false;
    /**
     * English locale, up to three decimals and no grouping: 1234.56789 formats as "1234.568" and
     * 3.0 as "3".
     */
    public static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);

    static {
	numberFormat.setMinimumFractionDigits(0);
	numberFormat.setMaximumFractionDigits(3);
	numberFormat.setGroupingUsed(false);
    }

    public ItemAverageReport(Vector items) {
	super(ShoppingList.getDefaultLocale());
	this.items = items;
	buildRows();
    }

    private boolean buildRows() {
	MenuTotals totals[] = new MenuTotals[items.size()];
	rows = new Vector();
	float weight = 0;
	int rowCount = 0;

	for (int i=0; i < items.size(); i++) {
	    totals[i] = ((DailyMenu)items.elementAt(i)).getTotals();
	    if (totals[i] != null) {
		Vector allRows = totals[i].getRows();
		if(allRows!=null) {
		rows.addAll(allRows);
		rowCount++;
		// Weight is read from column 2 of each menu's last row; only menus that have rows add to
		// rowCount.
		weight += Float.parseFloat((String)((Object[])allRows.lastElement())[2]);
		}
	    }
	}
	averages = new double[54];
	// Slots 0 to 4 hold the toggle, the average weight and blanks, slots 5 to 58 the 54 averages,
	// and 59 to 61 blanks.
	Object row[] = new Object[62];
	row[0] = new Toggle(items);
	row[1] = "";
	row[2] = numberFormat.format(weight / rowCount);
	row[3] = "";
	row[4] = "";
	for (int j=0; j < 54; j++) {
	    averages[j] = 0;
	    for (int i=0; i < totals.length; i++)
		if (totals[i] != null && !totals[i].formatQuantity(j).equals("")) {
		    try {
			averages[j] += Float.parseFloat(totals[i].formatQuantity(j));
		    }
		    catch (NumberFormatException e) {
		    }
		}
	    averages[j] = averages[j] / rowCount;
	    row[j+5] = numberFormat.format(averages[j]);
	}
	row[59] = "";
	row[60] = "";
	row[61] = "";

	// The summary row goes last, after all menu rows.
	rows.add(row);	

	return true;
    }

    @Override
    public double getMessage() { return unitMargin; }
    @Override
    protected double getMainAmount() { return markup; }
    @Override
    protected double cancel() { return overhead; }
    @Override
    protected double isFinished() { return wage; }

    @Override
    protected String formatQuantity(int i) {
	return  numberFormat.format(averages[i]);
    }

    @Override
    protected double getAmount(int i) {
	return averages[i];
    }

    @Override
    public boolean isValid() { return showTotals; }
    public Vector getRows() { return rows; }
}
