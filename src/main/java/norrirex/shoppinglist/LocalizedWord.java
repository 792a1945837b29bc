/*
 * A unit keyed by a tag's label. Its translated name, its gram weight and its weight-unit
 * classification are all looked up through the converter and translator using that key and the
 * unit's locale.
 */
package norrirex.shoppinglist;

import java.util.Locale;

public class LocalizedWord extends Unit {

	String key;
	
	public LocalizedWord(Locale l, TagNode n) {

		super(l);
		key = n.getLabel();
	}
	
	@Override
	public String getKey() {
		return key;
	}
	
	@Override
	public String getLocalizedName(Locale l) {
		return UnitTranslator.translateReverse(key, locale, l);
	}
	
	@Override
	public String getRawName() {
		return key;
	}

	@Override
	public float getGrams() {
		return UnitConverter.getGrams(locale, key);
	}
	
	@Override
	public boolean isIndexed(int unitIndex) {
		
		// Index 1 matches metric weight units and index 2 matches US ones; any other index is not
		// indexed.
		if (unitIndex == 1 && UnitConverter.isMetricWeightUnit(locale, key))
			return true;
		
		if (unitIndex == 2 && UnitConverter.isUsWeightUnit(locale, key))
			return true;
		
		return false;
	}
	
	@Override
	public String getIndexedName(int unitIndex) {
		// An indexed unit takes the other system's weight unit as its name: a metric unit at index
		// 1 is named by the US unit.
		if (isIndexed(unitIndex)) {
			if (unitIndex == 1)
				return UnitConverter.getUsWeightUnit(locale);
			else
				return UnitConverter.getMetricWeightUnit(locale);
		}
		else
			return getRawName();
	}
	
	@Override
	public double getIndexedValue(int unitIndex) {
		// The value is this unit's grams divided by the target unit's grams; for example, 1000
		// grams over 500 gives 2. A unit that is not indexed gives 1.0.
		if (isIndexed(unitIndex)) {
			if (unitIndex == 1)
				return UnitConverter.getGrams(locale, key) /
					UnitConverter.getGrams(locale, UnitConverter.getUsWeightUnit(locale));
			else

				return UnitConverter.getGrams(locale, key) /
					UnitConverter.getGrams(locale, UnitConverter.getMetricWeightUnit(locale));
		}
		else
			return 1.0;
	}

	public static LocalizedWord fromTag(Locale l, TagNode n) {
		return new LocalizedWord(l, n);
	}
}
