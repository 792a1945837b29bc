/*
 * Turns recipe amounts into kitchen measures, using the codes c, T and t for cup, tablespoon and
 * teaspoon, and then into localized unit names. formatIngredient converts an amount in a given
 * unit to cups, scales it by a ratio, then converts it to milliliters. It then picks the nearest
 * label either from measureLabels or from simpleLabels, a subset built once in the static
 * initializer. Amounts beyond either end of a table fall back to a decimal teaspoon count or a
 * whole-and-fraction cup count. formatMultiUnit then splits the chosen code text back into amounts
 * and localized unit words, and the quantity format and unit decorate them. NumberFormat instances
 * are cached per locale in a shared table.
 */
package norrirex.shoppinglist;

import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;

// #hti:skip#
public class UnitFormatter {

	/**
	 * Milliliters per cup. formatAmount multiplies cups by this to reach the milliliter scale of
	 * the measure tables, where 1 t is 5 and 1 T is 15.
	 */
	private static double mlPerCup = 240;
	
	/**
	 * Parallel arrays in ascending order, for pickLabel. formatMixedAmount uses them to round the
	 * fractional part of a number to a common fraction.
	 */
	static String[] fractionLabels   = { "1/8", "1/6", "1/4", "1/3", "1/2", "2/3", "3/4", "1" };
	static double[] fractionValues   = { 0.125, 1.0/6, 0.25, 1.0/3, 0.5, 2.0/3, 0.75, 1 };
    
    /**
     * Measure codes, each paired with the milliliter value at the same index in measureValues.
     * pickLabel needs both arrays to be the same length and in ascending order. A label holds one
     * or two unit codes with the larger unit written first, and formatMultiUnit relies on that
     * order when it splits a two-unit label.
     */
    static String[] measureLabels = {
   	  "1/8 t",  	// 0.125
      "1/4 t",		// 0.25	
      "1/3 t",		// 0.33333
      "1/2 t",		// 0.5
      "3/4 t",		// 0.75
      "1 t",		// 1.0
      "1 1/4 t",	// 1.25
      "1/2 T",		// 1.5 
      "1 3/4 t",	// 1.75
      "2 t",		// 2.0
      "2 1/2 t",	// 2.5
      "1 T",		// 3.0
      "1 T + 1/2 t",// 3.5
      "1 T + 1 t",	// 4.0
      "1 1/2 T",	// 4.5
      "1 T + 2 t",	// 5.0
      "2 T - 1/2 t",// 5.5
      "2 T",		// 6.0
      "2 T + 1/2 t",// 6.5
      "2 T + 1 t",	// 7.0
      "2 1/2 T",	// 7.5
      "2 T + 2 t",	// 8.0
      "3 T",		// 9.0
      "3 T + 1 t",	// 10
      "3 1/2 T",	// 10.5
      "1/4 c - 1 t",// 11
      "1/4 c",		// 12
      "1/4 c + 1 t",// 13
      "1/4 c + 1/2 T", // 13.5
      "1/4 c + 2 t",// 14
      "1/4 c + 1 T",// 15
      "1/3 c",      // 16
      "1/3 c + 1 t",// 17
      "1/3 c + 1/2 T", // 17.5
      "1/3 c + 2 t",// 18
      "1/3 c + 1 T",// 19
      "1/3 c + 1 1/2 T",  // 20.5
      "1/2 c - 1 T",// 21
      "1/2 c - 2 t",// 22
      "1/2 c - 1/2 T", // 22.5
      "1/2 c - 1 t",// 23
      "1/2 c",      // 24
      "1/2 c + 1 t",// 25
      "1/2 c + 1/2 T", // 25.5
      "1/2 c + 2 t",// 26
      "1/2 c + 1 T",// 27
      "2/3 c - 1 T",// 29
      "2/3 c - 1/2 T", // 30.5
      "2/3 c - 1 t",// 31
      "2/3 c",      // 32
      "2/3 c + 1 t",// 33
      "2/3 c + 1/2 T", // 33.5
      "3/4 c - 1 t",// 35
      "3/4 c",      // 36
      "1 c - 3 T",  // 39
      "1 c - 2 T",  // 42
      "1 c - 1 T",  // 45
      "1 c",        // 48 = 1/2 pt, 1/16 gal
      "1 c + 1 T",  // 51
      "1 1/8 c",    // 54
      "1 1/6 c",    // 56
      "1 1/4 c",    // 60
      "1 1/3 c",    // 64
      "1 1/3 c + 1 T", // 67
      "1 1/2 c - 1 T", // 69
      "1 1/2 c",       // 72
      "1 1/2 c + 1 T", // 75
      "1 2/3 c",       // 80
      "1 3/4 c",       // 84
      
      "2 c - 3 T",     // 87
      "2 c - 2 T",     // 90
      "2 c - 1 T",     // 93
      "2 c",           // 96  = 1/2 qt, 1/8 gal
      "2 1/8 c",       // 102
      "2 1/6 c",       // 104
      "2 1/4 c",       // 108
      "2 1/3 c",       // 112
      "2 1/2 c",       // 120
      "2 2/3 c",       // 128
      "2 3/4 c",       // 132
      "3 c - 3 T",     // 135
      "3 c - 2 T",     // 138
      "3 c - 1 T",     // 141 
      "3 c"            // 144    = 1 1/2 pt, 3/16 gal
    	
    };
    
    /**
     * Milliliter values for measureLabels, index for index.
     */
    static double measureValues[] = {
    	   0.625, 		// 1/8 tsp
    	   1.25,  		// 1/4 tsp
    	   1.66667,   	// 1/3      
    	   2.5,	   	// 1/2      
    	   3.75,	   	// 3/4      
    	   5,  		// 1        
    	   6.25, 		// 1 1/4
    	   7.5,  		// 1/2 T    
    	   8.75, 		// 1 3/4    
    	   10,  		// 2        
    	   12.5,  		// 2 1/2    
    	   15,  		// 1 T      
    	   17.5, 		// 1 T + 1/2 t
    	   20,  		// 1 T + 1 t
    	   22.5, 		// 1 1/2 T (4 1/2 tsp)
    	   25,  		// 5        
    	   27.5, 		// 2 T - 1/2 t
    	   30,  	  	// 6 tsp (2 Tblspns)        
    	   32.5,     // 2 T + 1/2 t     
    	   35,       // 2 T + 1 t     
    	   37.5,     // 2 1/2 T       
    	   40,       // 8 tsp (2 2/3 Tblspns)        
    	   45,       // 3 T           
    	   50,       // 10            
    	   52.5,     // 3 T + 1 1/2 t 
    	   55,       // 1/4 c - 1 t 
    	   60,       // 1/4 c       
    	   65,       // 1/4 c + 1 t 
    	   67.5,     // 1/4 c + 1 1/2 t 
    	   70,       // 1/4 c + 2 t 
    	   75,       // 1/4 c + 1 T 
    	   80,       // 1/3 c       
    	   85,       // 1/3 c + 1 t 
    	   87.5,     // 1/3 c + 1/2 T   
    	   90,        // 1/3 c + 2 t 
    	   95,       // 1/3 c + 1 T
    	   102.5,    // .. + 1 1/2 T ..
    	   105,      // 1/2 c - 1 T
    	   110,      // 1/2 c - 2 t
    	   112.5,    // 1/2 c - 1/2 T
    	   115,      // 1/2 c - 1 t
    	   120,      // 1/2 c
    	   125,      // 1/2 c + 1 t
    	   127.5,    // 1/2 c + 1/2 T
    	   130,      // 1/2 c + 2 t
    	   135,      // 1/2 c + 1 T
    	   145,      // 2/3 c - 1 T
    	   152.5,    // 2/3 c - 1/2 T
    	   155,      // 2/3 c - 1 t
    	   160,      // 2/3 c
    	   165,      // 2/3 c + 1 t
    	   167.5,    // 2/3 c + 1/2 T
    	   175,      // 3/4 c - 1 t
    	   180,      // 3/4 c
    	   195,      // 1 c - 3 T
    	   210,      // 1 c - 2 T
    	   225,      // 1 c - 1 T
    	   240,      // 1 c
    	   255,      // 1 c + 1 T
    	   270,      // 1 1/8 c
    	   280,      // 1 1/6 c
    	   300,      // 1 1/4 c
    	   320,      // 1 1/3 c
    	   335,      // 1 1/3 c + 1 T
    	   345,      // 1 1/2 c - 1 T
    	   360,      // 1 1/2 c
    	   375,      // 1 1/2 c + 1 T
    	   400,      // 1 2/3 c
    	   420,      // 1 3/4 c
    	  
    	   435,      // 2 c - 3 T
    	   450,      // 2 c - 2 T
    	   465,      // 2 c - 1 T
    	   480,      // 2 c
    	   510,      // 2 1/8 c
    	   520,      // 2 1/6 c
    	   540,      // 2 1/4 c
    	   560,      // 2 1/3 c
    	   600,      // 2 1/2 c
    	   640,      // 2 2/3 c
    	   660,      // 2 3/4 c
    	   675,      // 3 c - 3 T
    	   690,      // 3 c - 2 T
    	   705,      // 3 c - 1 T
    	   720       // 3 c
    };
    
    /**
     * Filled by the static initializer with only those labels and values that combine no two
     * units, kept in ascending order.
     */
    static String[] simpleLabels;
    static double[] simpleValues;
    
     
    /**
     * Find the label whose value lies nearest to the given amount.
     */
    private static String pickLabel (Locale locale, String[] labels, double[] values, double amount) {
    	
      // Amounts at or below half the smallest value are closer to zero than to any label, so the
      // caller picks its own fallback.
      if (amount <= values[0]/2) {
    	  	return "TOO_SMALL";
      }
    	  
      // Each label covers amounts up to the midpoint between its value and the next. With
      // measureValues and 6 ml, the first midpoint at or above 6 is (6.25 + 7.5) / 2 = 6.875, so
      // the result is "1 1/4 t". Amounts above the midpoint of the last two values give TOO_LARGE,
      // so the last label is never returned.
      for (int idx = 0; idx < labels.length - 1; idx++) {
    	  
    	  if (amount <= (values[idx] + values[idx+1])/2) {
    		  return labels[idx];
    	  }	      
      }
      
      return "TOO_LARGE";
    }
    
    
    /**
     * Returns a code string such as "1/4 c + 1 t". With the simple table, 2.9 cups is 696 ml,
     * which is above the last midpoint (660 + 720) / 2 = 690. TOO_LARGE then yields
     * formatMixedAmount(2.9) + " c", which is "3 c".
     */
    public static String formatAmount(Locale locale, String[] labels, double[] values, double cups) {
    	
    	String label = pickLabel(locale, labels, values, cups * mlPerCup);   // convert to milliliters
    
    	if (label.equals("TOO_SMALL")) {
    		
    		// For TOO_SMALL the cups are scaled by UnitConverter's factor for teaspoon and cup, in
    		// the same argument order that toCups uses. The result is written as a decimal with at
    		// most two places, followed by the t code.
    		double ml = UnitConverter.conversionFactorFor(locale, 
    				UnitConverter.getString2(locale, "tspUnit"),
    				UnitConverter.getString2(locale, "cupUnit"));
    		
    		return getNumberFormat(locale).format(cups * ml) + " t";
    	}
    	
    	if (label.equals("TOO_LARGE")) {
    		
    		return formatMixedAmount(locale, cups) + " c";
    	}
    	
    	return label;
    }
      
    /**
     * Converts an amount of the given unit to cups by multiplying it with UnitConverter's factor
     * for cup and that unit.
     */
    private static double toCups(Locale locale, double amount, String unit) {
    	
    	double factor = UnitConverter.conversionFactorFor(locale, UnitConverter.getString2(locale, "cupUnit"), unit);
    	
    	return factor * amount;
    }
      
    /**
     * Converts to cups and applies the ratio, then rounds to the table of labels that have neither
     * '+' nor '-'.
     */
    private static String formatSimpleAmount(Locale locale, double amount, String unit, double ratio) {
    	
    	double cups = toCups(locale, amount, unit) * ratio;
    	
    	return formatAmount(locale, simpleLabels, simpleValues, cups);
    }
    
    /**
     * Same steps as formatSimpleAmount but with the full table, so the result may combine two
     * units, as in "1 T + 1/2 t".
     */
    private static String formatComplexAmount(Locale locale, double amount, String unit, double ratio) {
    	
    	double cups = toCups(locale, amount, unit) * ratio;
    	
    	return formatAmount(locale, measureLabels, measureValues, cups);
    }
    
    static {
    
    	// initialize simpleLabels
    	boolean[] simple = new boolean[measureLabels.length];
    	// Two passes over the labels. The first marks and counts single-measure labels to size the
    	// arrays; the second copies them in order, so simpleValues stays ascending for pickLabel.
    	// This block runs after the arrays declared above it are set, since static initializers
    	// run in textual order.
    	int count = 0;
    	
    	for (int n = 0; n < measureLabels.length; n++) {
    		String c = measureLabels[n];
    		// A label is simple when it has neither '+' nor '-': "1 1/4 c" qualifies, but "1 c - 1
    		// T" does not.
    		if (c.indexOf('+') == -1 && c.indexOf('-') == -1) {
    			simple[n] = true;
    			count++;
    		}
    		else {
    			simple[n] = false;
    		}
    	}
    	
    	simpleLabels = new String[count];	
    	simpleValues = new double[count];	
    	
    	int k = 0;
    	for (int n = 0; n < measureLabels.length; n++) {
    		if (simple[n]) {
    			simpleLabels[k] = measureLabels[n];
    			simpleValues[k] = measureValues[n];
    			k++;
    		}
    	}
    }
    
    /**
     * Locale-to-NumberFormat cache, filled lazily by getNumberFormat; every caller shares the
     * cached formatter objects.
     */
    static Hashtable formatCache = new Hashtable();
    
    /**
     * Creates one formatter per locale not yet cached, with up to two fraction digits, none
     * required, and no grouping. Under an English locale, 1234.567 prints as 1234.57 and 3.0
     * prints as 3.
     */
    public static NumberFormat getNumberFormat(Locale locale) {
    	if (! formatCache.containsKey(locale)) {
    		NumberFormat nf = NumberFormat.getInstance(locale);
    		nf.setMinimumFractionDigits(0);
    		nf.setMaximumFractionDigits(2);
    		nf.setGroupingUsed(false);
    		formatCache.put(locale,nf);
    	}
    	return (NumberFormat)formatCache.get(locale);
    }
    
    private static boolean isWhole (double n) {
    	// Math.round returns a long, which is widened to double for the comparison, so only values
    	// with no fractional part pass.
    	if (Math.round(n) == n) return true;
    	return false;
    }
      
    /**
     * Formats wholePart and n / d as a mixed fraction, carrying whole units out of n / d.
     */
    public static String toMixedFraction(int wholePart, int n, int d) {
    	
    	// Coax into proper form
    	while (n > d) { n -= d; wholePart++; }

    	// The loop stops once n <= d, so n == d stays as d/d, and the fraction is not reduced. For
    	// example, (0, 5, 2) carries twice and gives "2 1/2".
    	if (wholePart == 0) return String.valueOf(n) + "/" + String.valueOf(d);
    	return  String.valueOf(wholePart) + " " + String.valueOf(n) + "/" + String.valueOf(d);
    }
    
    /**
     * Formats wholePart and n / d as a mixed fraction in words, carrying whole units out of n / d.
     */
    public static String toMixedFractionWords(int wholePart, int n, int d) {
    	
    	// Coax into proper form
    	while (n > d) { n -= d; wholePart++; }

    	// Carries the same way as toMixedFraction: (1, 7, 4) gives "2 3 over 4".
    	if (wholePart == 0) return String.valueOf(n) + " over " + String.valueOf(d);
    	
    	return String.valueOf(wholePart) + " " + String.valueOf(n) + " over " + String.valueOf(d);
    }
    
    public static String formatNumber(Locale locale, double n) {
    	return getNumberFormat(locale).format(n);
    }     
    
    public static String formatQuantity(Locale locale, double amount, boolean canEdit) {

    	// Editable values, values above 10 and whole values stay decimal. Otherwise denominators
    	// 2, 3, 4, 6 and 8 are tried in that order, so the first match is already in lowest terms.
    	// For example, 0.25 fails at 2 and 3 and gives "1/4", 1.5 gives "1 1/2" and 0.375 gives
    	// "3/8". Anything else, such as 0.2, stays decimal.
    	if (canEdit) {
    		return getNumberFormat(locale).format(amount);
    	}
    	
    	if (amount > 10) {
    		return getNumberFormat(locale).format(amount);
    	}
    	
    	if (isWhole(amount)) {
    		return getNumberFormat(locale).format(amount);
    	}
    	if (isWhole(amount * 2)) {
    		return toMixedFraction(0, (int)(amount * 2), 2);
    	}
    	if (isWhole(amount * 3)) {
    		return toMixedFraction(0, (int)(amount * 3), 3);
    	}
    	if (isWhole(amount * 4)) {
    		return toMixedFraction(0, (int)(amount * 4), 4);
    	}
    	if (isWhole(amount * 6)) {
    		return toMixedFraction(0, (int)(amount * 6), 6);
    	}
    	if (isWhole(amount * 8)) {
    		return toMixedFraction(0, (int)(amount * 8), 8);
    	}
    	return formatNumber(locale, amount);
    }

    public static int floorInt(double n) {
    	return (int)Math.floor(n);
    }
    
    /**
     * Subtracts the floor, so for finite input the result lies in [0, 1): 2.75 gives 0.75, and
     * -1.25 gives 0.75 because the floor of -1.25 is -2.
     */
    public static double fractionPart(double n) {
    	return n - Math.floor(n);
    }
    
    /**
     * Round an amount to the nearest common fraction.
     * Useful for formatting entire amounts, such as 37 1/2 cups.
     */
    public static String formatMixedAmount(Locale locale, double n) {
    	
    	int wholePart = floorInt(n);
    	double fractionPart = fractionPart(n);
    	
        // The fraction is matched against fractionValues. At or below 0.0625 it is dropped; above
        // (0.75 + 1) / 2 = 0.875 the whole part rounds up; otherwise the nearest label is used.
        // For 1.3 the fraction is about 0.3, which is above the 1/4 midpoint of about 0.292 and
        // below the 1/3 midpoint of about 0.417, giving "1 1/3".
        String label = pickLabel(locale, fractionLabels, fractionValues, fractionPart);

        if (label.equals("TOO_SMALL")) {
        	
        	// With no whole part, the small fraction prints as a decimal instead of 0, so 0.05
        	// gives "0.05", while 2.03 gives just "2".
        	if (wholePart == 0) {
        		return getNumberFormat(locale).format(fractionPart);
        	}
        	return getNumberFormat(locale).format(wholePart);
        }
        else if (label.equals("TOO_LARGE")) {
        	
        	// For example, 2.9 gives "3".
        	return getNumberFormat(locale).format(wholePart + 1);
        }
        else {
        	if (wholePart == 0) {
        		return label;
        	}
        	
        	return getNumberFormat(locale).format(wholePart) + " " + label;
        }
        
    }
    
    public static boolean usesVolumeUnit(Locale locale, Unit unit) {

    	// Only LocalizedWord and UnitFormat units can count as volume. Their base unit must match
    	// the locale's cup, tablespoon or teaspoon name according to UnitConverter.sameBaseName.
    	if (! (unit instanceof LocalizedWord) && (! (unit instanceof UnitFormat))) {
    	    return false;
    	}
    	
    	String baseUnit = unit.getBaseUnit();
    	
        if (UnitConverter.sameBaseName(locale, baseUnit, UnitConverter.getString2(locale, "cupUnit"))
         || UnitConverter.sameBaseName(locale, baseUnit, UnitConverter.getString2(locale, "tbspUnit"))
         || UnitConverter.sameBaseName(locale, baseUnit, UnitConverter.getString2(locale, "tspUnit"))) {
        	
        	return true;
        }
        
        return false;    	
    }

    private static String unitForCode(Locale locale, char code) throws UnitFormatException {
        // Maps c, T and t to the locale's singular unit strings; any other character throws
        // UnitFormatException.
        if (code == 'c') {
        	return UnitConverter.getString2(locale, "cupUnit");
        }
        if (code == 'T') {
        	return UnitConverter.getString2(locale, "tbspUnit");
        }
        if (code == 't') {
        	return UnitConverter.getString2(locale, "tspUnit");
        }
    	throw new UnitFormatException("Code unit not recognized: "+code);
    }
    
    private static String formatMultiUnit(Locale locale, String amount, BaseQuantityFormat q, Unit unit) throws UnitFormatException {
    	
    	boolean hasCups = false;
    	boolean hasTbsp = false;
    	boolean hasTsp  = false;
    	
    	// Counts which of the codes c, T and t occur anywhere in the string. One code gives the
    	// amount and its unit name. Two codes split the text at the first code, so "1/4 c + 1 t"
    	// becomes decorateQuantity("1/4") followed by decorateName of the cup name, "+ 1" and the
    	// teaspoon name. Zero or three codes throw UnitFormatException.
    	if (amount.indexOf('c') != -1) hasCups = true;
        if (amount.indexOf('T') != -1) hasTbsp = true;
        if (amount.indexOf('t') != -1) hasTsp  = true;

        switch (((hasCups) ? 1 : 0) +
        		((hasTbsp) ? 1 : 0) +
        		((hasTsp)  ? 1 : 0) ) {
        
          case 1:
           
        	  String amt = amountBeforeUnit(amount);
        	  String unt = unitForSimpleCode(locale, amount);
        	  
        	  return decorateQuantity(amt, q) + " " + decorateName(unt, unit);
            
          case 2:
           	
           	  int  a1,a2;
              String u1,u2;

              // Cups come before spoons in the two-unit labels. u1 goes through cupUnit, so the
              // cup word is plural when the leading amount is above 1.
              if (hasCups) {
                 a1 = amount.indexOf('c');
                 u1 = cupUnit(locale, amount);
            
                 if (hasTbsp) {
                   a2 = amount.indexOf('T');
                   u2 = UnitFormatter.unitForCode(locale, 'T');
                 }
                 else {
                   a2 = amount.indexOf('t');
                   u2 = UnitFormatter.unitForCode(locale, 't');
                 }
              }
              else {
            	// assumes hasTbsp && hasTsp
                a1 = amount.indexOf('T');
                u1 = UnitFormatter.unitForCode(locale, 'T');
 
                a2 = amount.indexOf('t');
                u2 = UnitFormatter.unitForCode(locale, 't');
              }
              
              String a1N = amount.substring(0, a1).trim();
              // a2N is the text between the two codes, sign included. substring needs a1 < a2,
              // which holds only when the larger unit is written first.
              String a2N = amount.substring(a1 + 1, a2).trim();
            
        	  return decorateQuantity(a1N, q) + " " + decorateName(u1 + " " + a2N + " " + u2, unit);

            default:

              throw new UnitFormatException("Code unit badly formatted, unit not recognized: " + amount);
        }     // end switch
    	
    }
            
    private static String unitForSimpleCode(Locale locale, String amount) throws UnitFormatException {
        // Checks the codes in the order c, T, t, so a string holding several reports the first one
        // in that order, not the first one in the text.
        if (amount.indexOf('c') != -1) return cupUnit(locale, amount);
        if (amount.indexOf('T') != -1) return unitForCode(locale, 'T');
        if (amount.indexOf('t') != -1) return unitForCode(locale, 't');
        throw new UnitFormatException("Simple code unit badly formatted, unit not recognized: "+amount);
    }

    // the cup after the amount of an amount code: in the plural (cupsUnit) after more than one
    static String cupUnit(Locale locale, String amount) throws UnitFormatException {
        // For example, "1 1/4 c" parses to 1.25 and gives cupsUnit, while "1 c" gives the
        // singular.
        if (parseAmount(locale, amount) > 1) return UnitConverter.getString2(locale, "cupsUnit");
        return unitForCode(locale, 'c');
    }
    
    private static String amountBeforeUnit(String src) throws UnitFormatException {
        // Returns the trimmed text before the first c, else the first T, else the first t; "1/2 T"
        // gives "1/2".
        if (src.indexOf('c') != -1) return src.substring(0, src.indexOf('c')).trim();
        if (src.indexOf('T') != -1) return src.substring(0, src.indexOf('T')).trim();
        if (src.indexOf('t') != -1) return src.substring(0, src.indexOf('t')).trim();
        throw new UnitFormatException("Simple code unit badly formatted, unit not recognized: "+src);
    }
    
    private static double parseAmount(Locale locale, String source) throws UnitFormatException {
        // Only the part before the first unit code is parsed, so "1/4 c + 1 t" yields
        // FractionParser's value for "1/4".
        String amount = amountBeforeUnit(source);
        FractionParser parser = new FractionParser();
        parser.parse2(amount, locale);
        return parser.getValue();
    }
    
    public static String formatIngredient(Locale locale, BaseQuantityFormat q, Unit unit, double ratio, boolean canEdit) {

    	// Ranges and editable quantities use the simple table; all other quantities use the full
    	// table with combined measures. On a UnitFormatException the trace is printed, and the
    	// result falls back to the quantity's own formatQuantity(ratio, 0) and the unit's getName.
    	try {
  		
    		if (q instanceof RangeQuantityFormat || canEdit) {
	  		  
	    		if (q instanceof RangeQuantityFormat) {
	    			
	    			RangeQuantityFormat r = (RangeQuantityFormat) q;
	    			
	    			// The two ends are rounded separately, so their codes may name different
	    			// units.
	    			String min = formatSimpleAmount(locale, r.getLow().getNumericValue(),  unit.getBaseUnit(), ratio);
	    			String max = formatSimpleAmount(locale, r.getHigh().getNumericValue(), unit.getBaseUnit(), ratio);
	    			
	    			String minUnit = unitForSimpleCode(locale, min);
	    			String maxUnit = unitForSimpleCode(locale, max);
	    			
	    			String minAmt = amountBeforeUnit(min);
	    			double maxAmt  = parseAmount(locale, max);
	    			
	    	    	// Re-expresses the high end in the low end's unit, using the same factor order
	    	    	// as toCups, so that the range shows a single unit name.
	    	    	maxAmt *= UnitConverter.conversionFactorFor(locale, minUnit, maxUnit);
	    	    	String maxAmtStr = formatMixedAmount(locale, maxAmt);
	    			
	    			// If both ends round to the same text, a single amount is shown instead of a
	    			// range; otherwise the output reads low, qualifier, high, unit.
	    			if (minAmt.equals(maxAmtStr)) {
	    				return minAmt + " " + decorateName(minUnit, unit);
	    			}
	    			return minAmt + " " + r.getQualifier() + " " + maxAmtStr + " " + decorateName(minUnit, unit);
	    		}
	    		else {
	    		    String simpleStr = formatSimpleAmount(locale, q.getNumericValue(), unit.getBaseUnit(), ratio);
	    		    return formatMultiUnit(locale, simpleStr, q, unit);
	    		}
	    	}
	    	else {
	    		
	    	    String complexStr = formatComplexAmount(locale, q.getNumericValue(), unit.getBaseUnit(), ratio);
		        return formatMultiUnit(locale, complexStr, q, unit);
	    	}

	    } catch (UnitFormatException x) {
	  	  
	  	    x.printStackTrace();
	  	    return q.formatQuantity(ratio, 0) + " " + unit.getName();
	    }
    }     // end formatIngredient
    
    private static String decorateName(String name, Unit unit) {
    	
    	// Lets a UnitFormat qualify the unit text; any other unit leaves it unchanged.
    	if (unit instanceof UnitFormat) {
    		return ((UnitFormat)unit).qualify(name);
    	}
    	
    	return name;
    }
    
    private static String decorateQuantity(String name, BaseQuantityFormat f) {
    	
    	// Lets a PrefixedQuantityFormat add its prefix to the amount text; any other format leaves
    	// it unchanged.
    	if (f instanceof PrefixedQuantityFormat) {
    		return ((PrefixedQuantityFormat)f).prefixWith(name);
    	}
    	
    	return name;
    }
}
