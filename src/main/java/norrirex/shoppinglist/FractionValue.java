/*
 * Reads a quantity parse tree into a mixed number made of whole, numerator and denominator parts,
 * then formats it through UnitFormatter in the given locale. The constructor accepts two tree
 * shapes. A fraction subtree holds either a vulgar fraction symbol with an optional whole q, or
 * two or three q numbers. An intFrac subtree has a first child carrying the whole part and an
 * intFracVar part holding a symbol or a numerator and denominator. format gives the mixed form and
 * formatHigh the worded form.
 */
package norrirex.shoppinglist;

import java.util.Locale;
import java.util.Vector;

public class FractionValue extends QuantityFormat {
	int whole;
	/**
	 * Every constructor path sets numerator and denominator; neither one is ever left at its
	 * default.
	 */
	int numerator;
	int denominator; 
	
	public FractionValue(Locale locale, TagNode tag) {
		this.locale = locale;
		
		if(tag.hasDescendant("fraction")) {
			// The whole part stays zero unless a q tag sits beside the symbol.
			whole = 0;
			if(tag.hasDescendant("f")) {
				setFractionSymbol(tag.findDescendant("f").getLabel().charAt(0));
				if(tag.hasDescendant("q")) 
					whole = Integer.parseInt(tag.findDescendant("q").getLabel());
			} else {
				// findAllChildren collects exact q tags from the whole subtree in document order.
				// Two numbers are read as numerator and denominator, so 3 and 4 give 3/4.
				// Otherwise the first three are whole, numerator and denominator, so 1, 2 and 3
				// give 1 2/3. Fewer than two make v.get throw ArrayIndexOutOfBoundsException.
				Vector v = tag.findAllChildren("q");
				if(v.size()==2) {
					numerator = Integer.parseInt(((TagNode)v.get(0)).getLabel());
					denominator = Integer.parseInt(((TagNode)v.get(1)).getLabel());
				} else {
					whole = Integer.parseInt(((TagNode)v.get(0)).getLabel());
					numerator = Integer.parseInt(((TagNode)v.get(1)).getLabel());
					denominator = Integer.parseInt(((TagNode)v.get(2)).getLabel());
				}
			}
				
		} else {
			TagNode t = tag.findDescendant("intFrac"); 
			// The whole part is the q directly under the first child of intFrac.
			whole = Integer.parseInt(t.getChild(0).findChild("q").getLabel());
			t = t.findDescendant("intFracVar");
			// In the fractional part, a symbol takes precedence over q numbers.
			if(t.hasDescendant("f")) 
				setFractionSymbol(t.findDescendant("f").getLabel().charAt(0));
			else {
				Vector v = t.findAllChildren("q");
				numerator = Integer.parseInt(((TagNode)v.get(0)).getLabel());
				denominator = Integer.parseInt(((TagNode)v.get(1)).getLabel());
			}
		}
	}
	
	/**
	 * Maps a Unicode vulgar fraction character to its parts; for example, U+00BE gives numerator 3
	 * and denominator 4.
	 */
	private void setFractionSymbol(char c) {
		if(c == '\u00bc') {
			numerator = 1;
			denominator = 4;
		} else if(c == '\u00bd') {
			numerator = 1;
			denominator = 2;			
		} else if(c == '\u00be') {
			numerator = 3;
			denominator = 4;
		} else if(c == '\u2153') {
			numerator = 1;
			denominator = 3;
		} else if(c == '\u2154') {
			numerator = 2;
			denominator = 3;
		} else if(c == '\u2155') {
			numerator = 1;
			denominator = 5;
		} else {
			// unrecognised symbol counts as zero
			numerator = 0;
			// Denominator 1 keeps doubleValue finite, so an unknown symbol contributes only the
			// whole part.
			denominator = 1;
		}
	}
	
	public double doubleValue() {
		// The casts avoid integer division; for example, whole 2, numerator 1 and denominator 4
		// give 2.25.
		return ((double)whole+(double)numerator/(double)denominator);
	}

	public String mixedString() {
		return UnitFormatter.toMixedFraction(whole, numerator, denominator);
	}
	
	public String plainString() {
		return UnitFormatter.toMixedFractionWords(whole, numerator, denominator);
	}
	
	public String wholeString() {
		return UnitFormatter.formatNumber(locale, whole);
	}
	
	public String fractionString() {
		// The whole part is left out; numerator 3 and denominator 4 give "3/4" with each number
		// formatted for the locale.
		return UnitFormatter.formatNumber(locale, numerator)+"/"+UnitFormatter.formatNumber(locale, denominator);
	}
	
	public String overString() {
		// Same parts as fractionString in spoken form, for example "3 over 4".
		return UnitFormatter.formatNumber(locale, numerator)+" over "+UnitFormatter.formatNumber(locale, denominator);		
	}

	public double getNumericValue() {
		return doubleValue();
	}

	public String format() {
		return mixedString();
	}

	public String formatHigh() {
		return plainString();
	}
}
