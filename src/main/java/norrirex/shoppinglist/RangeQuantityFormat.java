/*
 * Formats a quantity range such as low, qualifier, high, building each bound as its own
 * QuantityFormat and scaling both by the same multiplier.
 */
package norrirex.shoppinglist;

import java.util.Locale;
import java.util.Vector;

public class RangeQuantityFormat extends BaseQuantityFormat
{
    QuantityFormat  low;
    QuantityFormat  high;
    String          qualifier;
    
    public RangeQuantityFormat(Locale locale, TagNode instance)
    {
        // The bounds are the first two "quant" children of the node's first child; fewer than two
        // makes elementAt throw.
        TagNode firstChild = instance.getChild(0);
        
        Vector allChildren = firstChild.findChildren("quant");
        
        low  = QuantityFormat.create2(locale,(TagNode)allChildren.elementAt(0));
        high = QuantityFormat.create2(locale,(TagNode)allChildren.elementAt(1));
        
        qualifier = instance.findDescendant("rangeQualifier").getLabel();
    }
    public QuantityFormat getLow()
    {
        return low;
    }
    public QuantityFormat getHigh()
    {
        return high;
    }
    public String getQualifier()
    {
        return qualifier;
    }
    
    public String formatQuantity(double multiplier,
                                 int    digits,
                                 boolean       allFractions)
    {
        // Low 2, high 3, qualifier "or" and multiplier 2 produce the formatted 4, then "or", then
        // the formatted 6.
        return low.formatQuantity(multiplier,digits,allFractions)
            + " " + qualifier + " " + high.formatQuantity(multiplier,digits,allFractions);
    }

    public double getNumericValue()
    {
        // The range's numeric value is its upper bound.
        return high.getNumericValue();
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
        return low.format() + " " + qualifier + " " + high.format();
    }

    public String formatHigh()
    {
        // Uses the fixed word "to" between the bounds instead of the stored qualifier.
        return low.formatHigh() + " to " + high.formatHigh();
    }
}
