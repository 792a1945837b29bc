/*
 * Describes a unit read from a parsed node, a base unit with optional pre and post qualifiers, and
 * converts it to gram factors and to the opposite metric or US weight unit through UnitConverter.
 */
package norrirex.shoppinglist;

import java.util.Locale;

public class UnitFormat extends Unit
{
    String baseUnit;
    String unitPreQualifier  = null;
    String unitPostQualifier = null;

    public UnitFormat(Locale locale, TagNode instance)
    {
        super(locale);
        
        // All parts come from the first child; baseUnit must be present, the qualifiers may be
        // absent.
        TagNode firstChild = instance.getChild(0);
        
        if ( firstChild.hasDescendant("unitPreQualifier") )
            unitPreQualifier = firstChild.findDescendant("unitPreQualifier").getLabel();
        if ( firstChild.hasDescendant("unitPostQualifier") )
            unitPostQualifier = firstChild.findDescendant("unitPostQualifier").getLabel();
            
        baseUnit = firstChild.findDescendant("baseUnit").getLabel();
    }

    public String getUnitName()
    {
        return baseUnit;
    }
    
    public String getUnitName(Locale locale)
    {
        // Translates from this unit's locale to the requested one.
        return UnitTranslator.translateReverse(baseUnit,this.locale,locale);
    }
    
    public String qualify(String unitName)
    {
        // Absent qualifiers add no space: pre "heaping" and unit "cup" give "heaping cup".
        return (((unitPreQualifier != null) ? unitPreQualifier+" " : "") + unitName +
                ((unitPostQualifier != null) ? " "+unitPostQualifier : "")              );
    }

    public String format()
    {
        return qualify(baseUnit);
    }
    
    public float getUnitFactor()
    {
      return UnitConverter.getGrams(locale,baseUnit);
    }

    /**
     * Index 1 applies to metric weight units and index 2 to US weight units; every other
     * combination is false.
     */
    public boolean  isIndexed(int index)
    {
        if ( (index==1) && UnitConverter.isMetricWeightUnit(locale,baseUnit) )
            return true;

        if ( (index==2) && UnitConverter.isUsWeightUnit(locale,baseUnit) )
            return true;

        return false;
    }

    public String getIndexedName(int index)
    {
        if (isIndexed(index))
        {
            // Index 1 (a metric base) converts to the US weight unit, index 2 to the metric weight
            // unit; unindexed cases fall back to format().
            if ( index==1 )
                return qualify(UnitConverter.getUsWeightUnit(locale));

            return qualify(UnitConverter.getMetricWeightUnit(locale));
        }

        return format();
    }

    public double     getIndexedValue(int index)
    {
        if (isIndexed(index))
        {
            // Ratio of gram counts: a base of 1000 grams against a target of 500 grams gives 2.0.
            // Unindexed cases return 1.0.
            if ( index==1 )
                return (UnitConverter.getGrams(locale,baseUnit) /
                        UnitConverter.getGrams(locale,UnitConverter.getUsWeightUnit(locale)) );
            
            return (UnitConverter.getGrams(locale,baseUnit) /
                    UnitConverter.getGrams(locale,UnitConverter.getMetricWeightUnit(locale)) );
        }

        return 1.0;
    }
    
}
