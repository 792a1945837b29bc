/*
 * Base for single quantities, with a factory that picks the concrete type from the parsed node and
 * shared scaling logic that reformats the numeric value.
 */
package norrirex.shoppinglist;

import java.util.Locale;

public abstract class QuantityFormat extends BaseQuantityFormat
{
    Locale      locale;
    
    public static QuantityFormat create2(Locale locale, TagNode instance)
    {
        // Fraction nodes are checked before word numbers; other nodes become an Amount from their
        // label text.
        if (instance.hasDescendant("intFrac") || instance.hasDescendant("fraction"))
            return new FractionValue(locale,instance);
            
        if (instance.hasDescendant("wordNumber"))
            return new WordNumber(locale,instance.getLabel());

        String text = instance.getLabel();
            
        // Commas are turned into dots, so "1,5" is passed on as "1.5".
        return new Amount(
                              locale,
                              text.replace(',','.'));
    }
    
    public String formatQuantity(double multiplier,
                                 int    digits,
                                 boolean       allFractions)
    {
        // A multiplier of exactly 1 keeps the format() text; others format the product, e.g. value
        // 1.5 times 2 is formatted as 3.
        if (multiplier == 1)
            return format();
        return UnitFormatter.formatQuantity(this.locale, getNumericValue() * multiplier,allFractions);
    }


    public String getUnitName()
    {
        return "";
    }

    public String getUnitName(Locale locale)
    {
        return "";
    }

}
