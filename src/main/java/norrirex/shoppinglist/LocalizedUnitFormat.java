package norrirex.shoppinglist;

import java.util.Locale;

/**
 * A unit format that applies locale specific formating
 *
 */

public class LocalizedUnitFormat extends Format {

    Unit unit;
    Locale locale;
  /**
   * Constructs a locale specific unit format for the given locale and rule.
   */
  public LocalizedUnitFormat(Locale locale, TagNode rule) {
    super();
    this.locale = locale;
    // The unit is built once from the locale and rule, and every formatting and symbol call below
    // goes to it.
    unit = Unit.create(locale, rule);
  }

  /**
   * Returns a string resulting from formatting the given double quantity
   * as the unit defined by this class, using the number of decimals passed.
   */
  @Override
  public String format(double quantity, int decimals) {
      return unit.format(quantity, decimals);
  }

    /**
      * Returns the factor to apply to a value to obtain the value in this unit.
      */
    @Override
    public double getScale() {
        // Always 1, so this format applies no scaling of its own; the unit's conversion factor is
        // reported separately by getFactor.
        return 1;
    }

    /**
      * Returns the unit symbol.
      */
    @Override
    public String getSymbol() {
        return unit.getSymbol();
    }

    /**
      * Returns the locale specific unit symbol.
      */
    @Override
    public String getSymbol(Locale loc) {
        return unit.getSymbol(loc);
    }

    /**
      * Returns the abbreviation.
      */
    @Override
    public String getAbbreviation() {
        return unit.getAbbreviation();
    }

    /**
      * Returns the display name of the unit.
      */
    @Override
    public String getDisplayName() {
        return unit.getDisplayName();
    }

    @Override
    public float getFactor() {
        // Returned as a float from the unit, unlike the double from getScale.
        return unit.getFactor();
    }

}
