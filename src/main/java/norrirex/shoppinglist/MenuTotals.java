/*
 * Builds a summary table for a DailyMenu as Object[62] rows. The table has a title row holding the
 * menu, then every row from each chapter's cached MenuNutritionTable, then a totals row. The
 * totals row adds up the servings taken from each table's last row. It also adds up, for each of
 * 54 nutrient columns, the numbers that each table formats. As a Nutrition, it answers the amount
 * accessors from these column totals and the rate accessors from fixed factors.
 */
package norrirex.shoppinglist;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

public class MenuTotals extends Nutrition {

  protected DailyMenu menu;
  protected double[] columnTotals;
  protected Vector rows;
  /**
   * These four factors are returned, in this order, by getMessage, getMainAmount, cancel and
   * isFinished.
   */
  protected double rateH = 6.25;
  protected double rateI = 4;
  protected double rateJ = 9;
  protected double rateK = 4;
  protected boolean flag = false;
  
  /**
   * Uses English digits with no grouping and at most three decimals; for example, 1234.5678
   * formats as "1234.568" and 2.0 formats as "2".
   */
  public static NumberFormat FORMAT = NumberFormat.getNumberInstance(Locale.ENGLISH);
  
  static {
    FORMAT.setMinimumFractionDigits(0);
    FORMAT.setMaximumFractionDigits(3);
    FORMAT.setGroupingUsed(false);
  }

  public MenuTotals(DailyMenu menu) {
    super(ShoppingList.getDefaultLocale());
    this.menu = menu;
    buildRows();
  }
  
  private boolean buildRows() {
    MenuNutritionTable[] menuTables = new MenuNutritionTable[menu.size()];
    Vector tableRows;
    rows = new Vector();
    Object[] row;
    int i;
    // Title row: the menu goes in cell 0 and the other 61 cells are empty strings.
    row = new Object[62];
    Arrays.fill(row, "");
    row[0] = menu;
    rows.add(row);
    // collect completed rows from all subtables
    // build menu nutrition table for nutrient columns
    float servings = 0;
    for (i = 0; i < menu.size(); i++) {
      menuTables[i] = ((Chapter)menu.elementAt(i)).getCache();
      tableRows = menuTables[i].getRows();  
      for (int j = 0; j < tableRows.size(); j++) {
        row = (Object[])tableRows.get(j);
        rows.add(row);
        // The rows added here are the same arrays held by the chapter tables, so deselecting a
        // Toggle also changes it in that chapter's table.
        if (row[0] instanceof Toggle)
          ((Toggle)row[0]).setSelected(false);
      }
      // Servings come from cell 2 of each table's last row, which must hold a number; for example,
      // chapters with 2 and 1.5 servings give "3.5".
      servings += Float.parseFloat((String)((Object[])tableRows.lastElement())[2]);
    }
    columnTotals = new double[54];
    row = new Object[62];
    row[0] = new Toggle(menu);
    row[1] = "";
    row[2] = FORMAT.format(servings);
    row[3] = "";
    row[4] = "";
    // Total column i goes into row cell i+5, after the five leading cells, so the nutrient totals
    // fill cells 5 to 58.
    for (i = 0; i < 54; i++) {
      columnTotals[i] = 0;
      for (int j = 0; j < menuTables.length; j++) {
        // Empty formatted values add nothing to the total, and neither does text that is not a
        // number (caught below).
        if (menuTables[j] == null || menuTables[j].formatQuantity(i).equals(""))
          continue;
        try {
          columnTotals[i] += Float.parseFloat(menuTables[j].formatQuantity(i));
        } catch (NumberFormatException _ex) { // values that are not plain numbers are skipped
        }
      }
      row[i+5] = FORMAT.format(columnTotals[i]);
    }
    // The trailing cells 59 to 61 are left as empty strings.
    row[59] = "";
    row[60] = "";
    row[61] = "";
    rows.add(row);
    return true;
  }

  @Override
  public double getMessage() {
    return rateH;
  }
  
  @Override
  protected double getMainAmount() {
    return rateI;
  }
  
  @Override
  protected double cancel() {
    return rateJ;
  }
  
  @Override
  protected double isFinished() {
    return rateK;
  }
  
  @Override
  protected String formatQuantity(int i) {
    return FORMAT.format(columnTotals[i]);
  }
  
  @Override
  protected double getAmount(int i) {
    return columnTotals[i];
  }
  
  @Override
  public boolean isValid() {
    // flag is never set in this code, so this returns false unless a subclass changes it.
    return flag;
  }
  
  public Vector getRows() {
    return rows;
  }
  
}
