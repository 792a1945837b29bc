/*
 * Chooses and defines the formatter for a parsed quantity node. The static factory inspects the
 * node's descendants and returns a range, prefixed or plain quantity format, and subclasses supply
 * the three-argument formatQuantity that the shorter overload delegates to.
 */
package norrirex.shoppinglist;

import java.util.Locale;

abstract public class BaseQuantityFormat extends Format
{
    public BaseQuantityFormat() {}
    
    /**
     * Range is tested first, so a node holding both a rangeQualifier and a quantityPreQualifier
     * becomes a RangeQuantityFormat; anything else is built from its "quant" descendant.
     */
    public static BaseQuantityFormat create(Locale locale, TagNode instance)
    {
        if (instance.hasDescendant("rangeQualifier"))
            return new RangeQuantityFormat(locale,instance);
        if (instance.hasDescendant("quantityPreQualifier"))
            return new PrefixedQuantityFormat(locale,instance);
        
        return QuantityFormat.create2(locale,instance.findDescendant("quant"));
    }
    
    /**
     * Default factor of 0 for formats that carry no unit; UnitFormat overrides it with a gram
     * count.
     */
    public float    getUnitFactor()  
    {
        return 0.0f; 
    }
    
    public String   formatQuantity(double quantity, int digits)
    {
        // Shorthand that always passes allFractions as false.
        return formatQuantity(quantity,digits,false);
    }
    
    public abstract String   formatQuantity(double quantity, int digits, boolean allFractions);
}
