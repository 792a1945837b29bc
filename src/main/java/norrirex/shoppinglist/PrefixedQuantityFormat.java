/*
 * Formats a quantity preceded by a qualifier word, delegating all numeric work to a wrapped
 * QuantityFormat built from the node's "quant" descendant.
 */
package norrirex.shoppinglist;

import java.util.Locale;

public class PrefixedQuantityFormat extends BaseQuantityFormat
{
    String          preQualifier;
    QuantityFormat  quantity;
    
    public PrefixedQuantityFormat(Locale locale, TagNode instance)
    {
        // Both descendants must exist; the prefix is the qualifier's label text.
        preQualifier = instance.findDescendant("quantityPreQualifier").getLabel();
        quantity     = QuantityFormat.create2(locale,instance.findDescendant("quant"));
    }
    
    public String formatQuantity(double multiplier,
                                 int    maximumDecimals,
                                 boolean        allFractions)
    {
        // Scales and formats the inner quantity, then prefixes it; with prefix "about" and inner
        // result "2" this gives "about 2".
        return prefixWith(quantity.formatQuantity
                          (multiplier, 
                           maximumDecimals,
                           allFractions));
    }

    public double getNumericValue()
    {
        // The qualifier does not affect the numeric value.
        return quantity.getNumericValue();
    }

    public String getUnitName()
    {
        return "";
    }

    public String getUnitName(Locale locale)
    {
        return "";
    }

    public String format()
    {
        return prefixWith(quantity.format());
    }

    public String formatHigh()
    {
        return prefixWith(quantity.formatHigh());
    }
    
    public String prefixWith(String formattedQuantity)
    {
        // Always inserts one space between qualifier and quantity.
        return preQualifier + " " + formattedQuantity;
    }

}
