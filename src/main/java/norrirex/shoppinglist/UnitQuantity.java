/*
 * Formats a quantity paired with a unit for a locale, built from a parsed TagNode. create returns
 * a UnitLabels when the node has a fractionUnit descendant. Otherwise it builds a UnitQuantity
 * from the node's first child, which must hold a quantity child and either a unit or a generalUnit
 * child. Formatting and the getters delegate to the stored quantity format and unit.
 */
package norrirex.shoppinglist;

import java.util.Locale;

public class UnitQuantity extends LocaleBoundFormat  {

  BaseQuantityFormat quantity=null;
  Unit unit=null;
  
  public static UnitQuantity create(Locale locale, TagNode source) {
    if (source.hasDescendant("fractionUnit")) {
      return new UnitLabels(locale, source.findDescendant("fractionUnit"));
    } else {
      return new UnitQuantity(locale, source);
    }
  }
  
  protected UnitQuantity(Locale locale) {
    // Leaves quantity and unit null.
    super(locale);  
  }
  
  private UnitQuantity(Locale locale, TagNode source) {
    super(locale); 
    TagNode root= source.getChild(0);
    TagNode quantNode = root.findChild("quantity");
    quantity=BaseQuantityFormat.create(locale, quantNode);
    // A unit child is preferred; otherwise the generalUnit child is used.
    if (root.hasChild("unit")) {
      TagNode unitNode = root.findChild("unit");
      unit=Unit.create(locale,unitNode);
    } else {
      TagNode unitNode = root.findChild("generalUnit");
      unit=Unit.create(locale,unitNode);   
    }
  }

  
  public String formatQuantity(double val, int plural) {
    String unitText;
	// For non-indexed units, a value of exactly 1 returns the singular name and volume units go to
	// UnitFormatter. Any other value gets the quantity text followed by the unit's singular name.
	// Indexed units instead scale the value by the unit's indexed value for that plural index and
	// use the indexed name.
	if (!unit.isIndexed(plural)) {
      if (val == 1) {
    	return getSingularName();
      } else if (UnitFormatter.usesVolumeUnit(locale,unit)) {
         return UnitFormatter.formatIngredient(locale,quantity, unit, val, false);
      } else {
    	 unitText=unit.getSingularName();
    	 String quantText=quantity.formatQuantity(val,plural,
    			                       UnitConverter.isMetricWeightUnit(locale,unitText));
    	 return quantText+" "+unitText;
      }  
	} else {
	  // indexed unit: scale the value by the unit's indexed factor
	  unitText=unit.getIndexedName(plural);
      String quantText=quantity.formatQuantity(val*unit.getIndexedValue(plural),plural,
    		                   UnitConverter.isMetricWeightUnit(locale,unitText));
      return quantText+" "+unitText; 
	}
  }
  
  public double getNumber() {
	return quantity.getNumber(); 
  }
  public String getUnitName() {
	return unit.getUnitName();   
  }
  public String getUnitName(Locale locale) {
    return unit.getUnitName(locale);   
  }
  public String getSingularName() {
    return quantity.getSingularName()+" "+unit.getSingularName();   
  }
  public String getPluralName() {
    return quantity.getPluralName()+" "+unit.getPluralName();   
  }
  public float getFactor() {
	return unit.getFactor();  
  }
  public BaseQuantityFormat getQuantityFormat() {
	return quantity;  
  }
  public Unit getUnitFormat() {
	return unit;  
  }


  public String format() {
    // Same text as getSingularName.
    return getSingularName();
  }
  public float getGrams() {
    return unit.getGrams();
  }
}
