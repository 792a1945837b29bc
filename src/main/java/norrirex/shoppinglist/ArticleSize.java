/*
 * Parses an article name against the locale's "size" grammar and keeps what it finds: a selling
 * unit, an integer multiplier, a quantity and a base unit. All parsing happens once in the
 * constructor. The getters only read the stored fields, and getTotalSize multiplies the multiplier
 * by the quantity.
 */
package norrirex.shoppinglist;

import java.util.Locale;

public class ArticleSize {
  String sizeText=null;
  String name;
  String baseUnit=null;
  String sellingUnit=null;
  boolean hasSize=false;
  int sizeMultFactor=1;
  double quantity=0;

  /**
   * Example: a name parsed with multiplier 6 and quantity 0.5 gives 3.0. If no size was
   * recognised, quantity stays 0, so the result is 0.
   */
  public double getTotalSize() {
	return sizeMultFactor*quantity;  
  }
  
  public String getBaseUnit() {
	return baseUnit;
  }
  
  public boolean isSizeKnown() {
	return hasSize;  
  }
  
  /**
   * Any exception thrown while parsing is printed and swallowed. The object then keeps whatever
   * was set before the failure; from the start that is no size, multiplier 1, quantity 0 and null
   * units.
   */
  public ArticleSize(Locale locale, String name, boolean sizeMultipleRequired) {
	this.name=name;
    try {	    
       TagNode grammar =RecipeParser.grammarFor(locale).findChild("size");   
       if (grammar.setAndValidate(name)) {
    	 hasSize=true;
	     if (grammar.hasDescendant("sellingUnit")) {
	    	sellingUnit = grammar.findDescendant("sellingUnit").getLabel(); 
	     }   
		  
		 if (grammar.hasDescendant("sizeMultFactor")) {
		    sizeMultFactor = Integer.parseInt(grammar.findDescendant("sizeMultFactor").getLabel());  
		 }
		  
		 if (grammar.hasDescendant("simpleSize")) {
		    TagNode sizeNode = grammar.findDescendant("simpleSize");	    
	        if (sizeNode.hasDescendant("quant")) {
	    	   quantity = QuantityFormat.create2(locale, sizeNode.findDescendant("quant")).getNumber();	
	         } else {
		       // A simple size without a number counts as one unit.
		       quantity = 1;  
	         }    
		  
		     if (sizeNode.hasDescendant("baseUnit")) {
		       baseUnit = sizeNode.findDescendant("baseUnit").getLabel() ;	   
		     } else {
		      baseUnit = "";  
		     }
		 } else if (!sizeMultipleRequired) {
		 	 // if the major selling unit can act as size
		     if (sellingUnit!=null) {
		    	// Without a simple size, the selling unit becomes a one-unit base size. It is
		    	// moved rather than copied, so it is not reported as both a selling unit and a
		    	// base unit.
		    	quantity = 1;
		    	baseUnit = sellingUnit; 
		    	sellingUnit = null;
		     }
		 }
       } else {
    	 hasSize=false;  
       }
		  
	} catch (Exception e) {
		e.printStackTrace();
	} 
  }
}
