/*
 * Base class for a food's nutrition values; subclasses supply the raw amounts and their
 * formatting. The energy-in-calories setting is captured at construction. getProgress compares it
 * with the current setting, and every accessor that scales energy (nutrient 1 and the main,
 * secondary and tertiary amounts) multiplies by that factor. Daily-value percentages divide by a
 * per-locale reference read as a plain English number.
 */
package norrirex.shoppinglist;

import java.text.NumberFormat;
import java.util.Locale;

public abstract class Nutrition
{
    /**
     * Shared English formats: integerFormat has no decimals and no grouping, and it is also used
     * to parse the daily-value strings.
     */
    protected static NumberFormat integerFormat;
    protected static NumberFormat percentFormat;
    boolean energyInCal;
    Locale locale;
    
    static {
        Nutrition.integerFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        Nutrition.percentFormat = NumberFormat.getPercentInstance(Locale.ENGLISH);
        Nutrition.integerFormat.setMaximumFractionDigits(0);
        Nutrition.integerFormat.setGroupingUsed(false);
    }
    
    public Nutrition(final Locale l) {
        locale = l;
        energyInCal = ShoppingList.getPreference("isDisplayEnergyInCal").equals("true");
    }
    
    // Energy conversion factor, needed when the energy display setting changed since construction
    public double getProgress() {
        if (energyInCal == ShoppingList.getPreference("isDisplayEnergyInCal").equals("true")) {
            return 1.0;
        }
        // Values captured with calories on and displayed with calories off are multiplied by
        // 4.184; the reverse case uses 0.239, its reciprocal.
        if (energyInCal) {
            return 4.1840001f;
        }
        return 0.23900573f;
    }
    
    public String getFormattedValue(final int nutrient) {
        // When energy is converted, the subclass formatting is skipped and the converted amount is
        // shown as a whole number, e.g. 100 × 4.184 gives "418".
        if (nutrient == 1 && this.getProgress() != 1.0) {
            return Nutrition.integerFormat.format(this.getAmountInUnits(nutrient));
        }
        return this.formatQuantity(nutrient);
    }
    
    protected abstract String formatQuantity(final int p0);
    
    public String getFormattedScaledValue(final int nutrient, final double quantity) {
        // Exactly 1.0 keeps the subclass formatting; any other quantity gives a whole number of
        // the scaled amount.
        if (quantity == 1.0) {
            return this.getFormattedValue(nutrient);
        }
        return Nutrition.integerFormat.format(this.getAmountInUnits(nutrient) * quantity);
    }
    
    protected abstract double getAmount(final int p0);
    
    public double getAmountInUnits(final int nutrient) {
        if (nutrient == 1) {
            return this.getAmount(nutrient) * this.getProgress();
        }
        return this.getAmount(nutrient);
    }
    
    public abstract double getMessage();
    
    protected abstract double getMainAmount();
    
    protected abstract double cancel();
    
    protected abstract double isFinished();
    
    public double isStopped() {
        return this.getMainAmount() * this.getProgress();
    }
    
    public double getError() {
        return this.cancel() * this.getProgress();
    }
    
    public double getTertiaryAmountInUnits() {
        return this.isFinished() * this.getProgress();
    }
    
    public abstract boolean isValid();
    
    /**
     * Percentage of the locale's "nutrient" + N + "DailyValue" reference, e.g. 500 over "2000"
     * gives "25%"; any failure in the lookup, the parse or the format yields an empty string.
     */
    public String getDailyValuePercent(final int nutrient) {
        try {
            return Nutrition.percentFormat.format(this.getAmountInUnits(nutrient) / Nutrition.integerFormat.parse(UnitConverter.getString2(this.locale, "nutrient" + nutrient + "DailyValue")).doubleValue());
        }
        catch (Exception e) {
            return "";
        }
    }
    
    public String getScaledDailyValuePercent(final int nutrient, final double quantity) {
        try {
            return Nutrition.percentFormat.format(this.getAmountInUnits(nutrient) * quantity / Nutrition.integerFormat.parse(UnitConverter.getString2(this.locale, "nutrient" + nutrient + "DailyValue")).doubleValue());
        }
        catch (Exception e) {
            return "";
        }
    }
    
    /**
     * True unless the lookup throws; the returned text itself is not checked.
     */
    public boolean hasDailyValue(final int nutrient) {
        try {
            UnitConverter.getString2(this.locale, "nutrient" + nutrient + "DailyValue");
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
}
