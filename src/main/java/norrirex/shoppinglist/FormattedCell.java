/*
 * Supplies the text for one table cell, choosing by type how the integer value is rendered through
 * the owner's formatter or the nutrient lookups; setValue lets one cell be reused for another
 * value.
 */
package norrirex.shoppinglist;

public class FormattedCell extends TextSourceBase {
	int value, type;

	public FormattedCell(CustomNutritionFormats n, int value, int type) {
		super(n);
		this.value = value;
		this.type = type;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public String getLabel() {
		// Types 0 and 5 format the value in the owner's current mode, 1 to 3 pass it to the
		// nutrient name, prompt and unit lookups, 4 and 6 give "1." or "0." from a flag check, and
		// any other type gives an empty string.
		switch (type) {
		case 0:
			return owner.getFormatter().formatValue(value, owner.getFormatMode());
		case 1:
			return NutritionData.getNutrientShortName(owner.getNutrientContext(), value);
		case 2:
			return NutritionData.getNutrientPrompt(owner.getNutrientContext(), value);
		case 3:
			return NutritionData.getNutrientUnit(owner.getNutrientContext(), value);
		case 4:
			return NutritionData.isNutrientDisplayed(value) ? "1." : "0.";
		case 5:
			return owner.getFormatter().formatAlternate(value, owner.getFormatMode());
		case 6:
			return owner.getFormatter().isSelected(value) ? "1." : "0.";
		default:
			return "";
		}
	}
}
