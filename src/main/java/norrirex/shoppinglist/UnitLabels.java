/*
 * Reads a fraction value from a tag node and a localized unit word from its baseUnit descendant,
 * then names the quantity as whole part, unit, then fraction text.
 */
package norrirex.shoppinglist;

import java.util.Locale;

// A unit quantity made of a fraction value and a base unit.
public class UnitLabels extends UnitQuantity {

	public UnitLabels(Locale locale, TagNode n){
		super(locale);
		this.locale = locale;
        quantity = new FractionValue(locale, n);
        unit = LocalizedWord.fromTag(locale, n.findDescendant("baseUnit"));
    }
	
    @Override
    public String getSingularName(){
		return ((FractionValue)quantity).wholeString()+" "+unit.getText()+" "+((FractionValue)quantity).fractionString();
	}
	
	@Override
	public String getPluralName(){
		return ((FractionValue)quantity).wholeString()+" "+unit.getText()+" "+((FractionValue)quantity).overString();
	}
} // UnitLabels
