package norrirex.shoppinglist;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

public class MenuNutritionTable extends Nutrition {
    protected Chapter menu;
    protected double[] totals;
    protected Vector rows;

    /**
     * Nitrogen-to-protein conversion factor.
     */
    protected double nitrogenToProteinFactor = 6.25;
    /**
     * Number of kcal per gram of proteins.
     */
    protected double proteinKcalPerGram = 4.0;
    /**
     * Number of kcal per gram of fat.
     */
    protected double fatKcalPerGram = 9.0;
    /**
     * Number of kcal per gram of carbohydrates.
     */
    protected double carbKcalPerGram = 4.0;
    protected boolean nbPersonsKnown;
    protected boolean recipeRowsAdded = false;
    protected int nbPersons;

    public static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);

    // Up to three decimals, without grouping separators.
    static {
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(3);
        numberFormat.setGroupingUsed(false);
    }

    /**
     * Creates a nutrition report for the recipes in the given menu.
     * @param menu the menu
     */
    public MenuNutritionTable(Chapter menu, Locale generationLoc) {
        super(generationLoc);
        this.menu = menu;
        nbPersons = menu.getPersons();
        buildTable();
    }

    /**
     * Creates a nutrition report for the recipes in the given menu.
     * @param menu the menu
     */
    public MenuNutritionTable(Chapter menu) {
        super(ShoppingList.getDefaultLocale());
        this.menu = menu;
        nbPersons = menu.getPersons();
        buildTable();
    }

    private boolean buildTable() {

        nbPersonsKnown = nbPersons != 0;
        NutritionReport[] reports;

        rows = new Vector();
        reports = new NutritionReport[menu.size()];
				Object[] row = new Object[62];

        Object[] partialTotals = null;
        int ndx = 0;

        float totalKcal = 0;

        Arrays.fill(row, "");
        row[0] = menu;
  			rows.add(row);

        for (int i = 0; i < menu.size(); i++) {

            Recipe item = (Recipe) menu.get(i);

            if (item instanceof SmallHtmlStyle) {
                continue;
            }

            if (item instanceof BoldHtmlDocument) {

                // Adds currently pending partial total to the report.
                if (partialTotals != null && ndx > 0) {
                    rows.add(partialTotals);
                }

                // Creates new partial total row.
                partialTotals = new Object[62];
                Arrays.fill(partialTotals, "");
                partialTotals[0] = new Toggle(item);
                ((Toggle) partialTotals[0]).setSelected(false);

                for (int j = 0; j < 54; j++) {
                    partialTotals[j + 5] = "0.";
                }

                reports[i] = null;

                row = new Object[62];
                Arrays.fill(row, "");
                row[0] = item;
                rows.add(row);
                ndx = 0;

            } else {
                if (!item.isSaved()) {
                    try {
                        item.addToShoppingList(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                reports[i] = new NutritionReport(item, locale, nbPersons);
                Vector nutritionRows = reports[i].getRows();
                for (int k = 0; k < nutritionRows.size(); k++) {
                    row = (Object[]) nutritionRows.get(k);
                    rows.add(row);
                    // Unselects the toggles in the nutrient rows.
                    if (row[0] instanceof Toggle) {
                        ((Toggle) row[0]).setSelected(false);
                    }
                }
                row = (Object[]) nutritionRows.lastElement();
                totalKcal += Float.parseFloat((String) row[2]);
                recipeRowsAdded = true;

                // Adds decimal value of item to partial count.
                if (partialTotals != null) {
                    ndx++;
                    for (int j = 0; j < 54; j++) {
                        try {
                            partialTotals[j + 5] = numberFormat.format(Float.parseFloat((String) partialTotals[j + 5]) +
                                                         Float.parseFloat(reports[i].getFormattedValue(j)));
                        } catch (NumberFormatException e) {}
                    }
                }

            }
        }

        if (partialTotals != null) {
            rows.add(partialTotals);
        }

        totals = new double[54];

        row = new Object[62];

        row[0] = new Toggle(menu);
        ((Toggle) row[0]).setSelected(true);

        // Calories.
        row[1] = "";
        row[2] = numberFormat.format(totalKcal);
        row[3] = "";
				row[4] = "";

        // Sums the values of all the recipes.
        for (int i = 0; i < 54; i++) {
            totals[i] = 0.;
            for (int j = 0; j < reports.length; j++) {
                if (reports[j] != null && !reports[j].getFormattedValue(i).equals("")) {
                    try {
                        totals[i] +=  Float.parseFloat(reports[j].getFormattedValue(i));
                    } catch (NumberFormatException e) {}
                }
            }
            row[i + 5] = numberFormat.format(totals[i]);
        }
				row[59] = "";
				row[60] = "";
				row[61] = "";
        rows.add(row);

        return true;
    }

    /**
     * @return the nitrogen-to-protein conversion factor used in computations.
     */
    @Override
    public double getMessage() { return nitrogenToProteinFactor; }

    /**
     * @return the number of kcal per gram of proteins used in computations.
     */
    @Override
    protected double getMainAmount() { return proteinKcalPerGram; }

    /**
     * @return the number of kcal per gram of fat used in computations.
     */
    @Override
    protected double cancel() { return fatKcalPerGram; }

    /**
     * @return the number of kcal per gram of carbohydrates used in computations.
     */
    @Override
    protected double isFinished() { return carbKcalPerGram; }

    @Override
    protected String formatQuantity(int ndx) {
        return numberFormat.format(totals[ndx]);
    }

    @Override
    protected double getAmount(int ndx) {
        return totals[ndx];
    }

    @Override
    public boolean isValid() { return nbPersonsKnown; }

    public boolean hasRecipeRows() { return recipeRowsAdded; }

    public Vector getRows() { return rows; }

}
