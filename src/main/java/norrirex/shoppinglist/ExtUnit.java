/*
 * Describes a compound measuring unit read from a tag tree: one amount, or two amounts joined as a
 * sum, an alternative or a range, optionally followed by a main unit word. The constructor fills
 * the quantity formats, unit words, qualifier, connector and the plus and range flags. The build
 * methods assemble the measure text from these, and format wraps it with the main unit. getFactor
 * and getIndexedName turn the same fields into a gram total or a per-gender text.
 */
package norrirex.shoppinglist;

import java.util.Locale;
import java.util.Vector;

public class ExtUnit extends Unit
{
    BaseQuantityFormat first;
    /**
     * Second quantity, null for a single amount; the build and factor methods test it first.
     */
    BaseQuantityFormat second;
    LocalizedWord firstUnit;
    LocalizedWord secondUnit;
    LocalizedWord mainUnit;
    /**
     * Text placed between the two amounts in the full and localized forms, padded with a space on
     * each side; it stays null when there is no second quantity.
     */
    String qualifier;
    /**
     * Joiner for the short form, set only in the extUnitSpec layout; the range branch without a
     * second unit uses qualifier instead, which also covers the flat layout, where connector stays
     * null.
     */
    String connector;
    boolean plus;
    boolean range;
    Locale unitLocale;
    
    public ExtUnit(final Locale l, final TagNode node) {
        super(l);
        unitLocale = l;
        plus = false;
        range = false;
        // Only the first child is read; it holds either an extUnitSpec block or quantity and
        // baseUnit children directly.
        final TagNode unit = node.getChild(0);
        if (unit.hasDescendant("extUnitSpec")) {
            final TagNode spec = unit.findDescendant("extUnitSpec");
            final Vector quantities = spec.findAllChildren("quantity");
            final Vector baseUnits = spec.findAllChildren("baseUnit");
            first = BaseQuantityFormat.create(l, (TagNode) quantities.get(0));
            firstUnit = new LocalizedWord(l, (TagNode) baseUnits.get(0));
            second = null;
            secondUnit = null;
            range = false;
            // With two quantities the qualifier tag picks the mode: add sets plus, alternative
            // sets neither flag, range sets range, and no qualifier means plain juxtaposition that
            // still counts as a sum. Every mode except range reads a second baseUnit, so the spec
            // must contain two.
            if (quantities.size() > 1) {
                second = BaseQuantityFormat.create(l, (TagNode) quantities.get(1));
                if (spec.hasDescendant("unitAddQualifier")) {
                    secondUnit = new LocalizedWord(l, (TagNode) baseUnits.get(1));
                    qualifier = " " + spec.findDescendant("unitAddQualifier").getLabel() + " ";
                    connector = " plus ";
                    plus = true;
                }
                else if (spec.hasDescendant("unitAlternativeQualifier")) {
                    secondUnit = new LocalizedWord(l, (TagNode) baseUnits.get(1));
                    qualifier = " " + spec.findDescendant("unitAlternativeQualifier").getLabel() + " ";
                    connector = " or ";
                    plus = false;
                }
                else if (spec.hasDescendant("extUnitRangeQualifier")) {
                    qualifier = " " + spec.findDescendant("extUnitRangeQualifier").getLabel() + " ";
                    connector = " to ";
                    range = true;
                    // A range may share one unit, as in 2 to 3 of the first unit, so the second
                    // unit is optional here.
                    if (baseUnits.size() > 1) {
                        secondUnit = new LocalizedWord(l, (TagNode) baseUnits.get(1));
                    }
                }
                else {
                    qualifier = " ";
                    connector = " ";
                    plus = true;
                    secondUnit = new LocalizedWord(l, (TagNode) baseUnits.get(1));
                }
            }
            if (unit.hasDescendant("mainUnit")) {
                final TagNode node2 = unit.findDescendant("mainUnit");
                mainUnit = new LocalizedWord(l, node2.findDescendant("baseUnit"));
            }
            else {
                mainUnit = null;
            }
        }
        else {
            second = null;
            secondUnit = null;
            range = false;
            final Vector quantities = unit.findAllChildren("quantity");
            first = BaseQuantityFormat.create(l, (TagNode) quantities.get(0));
            // The flat layout only knows ranges; without the range tag it stays a single amount
            // even if more quantity children exist.
            if (unit.hasDescendant("extUnitRangeQualifier")) {
                second = BaseQuantityFormat.create(l, (TagNode) quantities.get(1));
                qualifier = " " + unit.findDescendant("extUnitRangeQualifier").getLabel() + " ";
                range = true;
            }
            final Vector baseUnits = unit.findAllChildren("baseUnit");
            firstUnit = new LocalizedWord(l, (TagNode) baseUnits.get(0));
            // In this layout a second baseUnit is the main unit, not a unit for a second amount.
            if (baseUnits.size() > 1) {
                mainUnit = new LocalizedWord(l, (TagNode) baseUnits.get(1));
            }
            else {
                mainUnit = null;
            }
        }
    }
    
    /**
     * The name is the same text as getSymbol, in the unit's own locale.
     */
    @Override
    public String getName() {
        return this.getSymbol();
    }
    
    /**
     * Same shape as getSymbol, but each unit word is translated from unitLocale into l and the
     * parenthesis or ofUnit choice follows l; without a main unit an empty base is passed through
     * the translator, and format drops the base if it comes back null or empty.
     */
    @Override
    public String getLocalizedName(final Locale l) {
        if (mainUnit != null) {
            return format(l, UnitTranslator.translateReverse(mainUnit.getText(), unitLocale, l), this.buildLocalizedName(l));
        }
        return format(l, UnitTranslator.translateReverse("", unitLocale, l), this.buildLocalizedName(l));
    }
    
    /**
     * Wraps a measure with an optional base word according to the locale's isExtUnitParenthesis
     * setting: base "can" and measure "400 g" give "(400 g) can" when it is "true", otherwise
     * "can", the ofUnit text, then "400 g"; with no base the result is "(400 g)" or the ofUnit
     * text followed by "400 g".
     */
    public static String format(final Locale l, final String base, final String measure) {
        if (base == null || base.equals("")) {
            if ("true".equals(UnitConverter.getString2(l, "isExtUnitParenthesis"))) {
                return "(" + measure + ")";
            }
            return UnitConverter.getString2(l, "ofUnit") + " " + measure;
        }
        else {
            if ("true".equals(UnitConverter.getString2(l, "isExtUnitParenthesis"))) {
                return "(" + measure + ") " + base;
            }
            return base + " " + UnitConverter.getString2(l, "ofUnit") + " " + measure;
        }
    }
    
    /**
     * Same layout as buildSymbol, but each unit word is translated from unitLocale into l; the
     * quantity texts are kept as they are.
     */
    private String buildLocalizedName(final Locale l) {
        if (second == null) {
            return first.getText() + " " + UnitTranslator.translateReverse(firstUnit.getText(), unitLocale, l);
        }
        if (range) {
            if (secondUnit != null) {
                return first.getText() + " " + UnitTranslator.translateReverse(firstUnit.getText(), unitLocale, l) + qualifier + second.getText() + " " + UnitTranslator.translateReverse(secondUnit.getText(), unitLocale, l);
            }
            return first.getText() + qualifier + second.getText() + " " + UnitTranslator.translateReverse(firstUnit.getText(), unitLocale, l);
        }
        else {
            return first.getText() + " " + UnitTranslator.translateReverse(firstUnit.getText(), unitLocale, l) + qualifier + second.getText() + " " + UnitTranslator.translateReverse(secondUnit.getText(), unitLocale, l);
        }
    }
    
    /**
     * Joins quantities and unit words with qualifier: a single amount gives "1 cup"; two units
     * give "1 cup and 2 tbsp" if the qualifier label is "and"; a range sharing one unit gives "2
     * to 3 cup".
     */
    private String buildSymbol() {
        if (second == null) {
            return first.getText() + " " + firstUnit.getText();
        }
        if (range) {
            if (secondUnit != null) {
                return first.getText() + " " + firstUnit.getText() + qualifier + second.getText() + " " + secondUnit.getText();
            }
            return first.getText() + qualifier + second.getText() + " " + firstUnit.getText();
        }
        else {
            return first.getText() + " " + firstUnit.getText() + qualifier + second.getText() + " " + secondUnit.getText();
        }
    }
    
    @Override
    public String getSymbol() {
        if (mainUnit != null) {
            return format(unitLocale, mainUnit.getText(), this.buildSymbol());
        }
        return format(unitLocale, "", this.buildSymbol());
    }
    
    /**
     * Like buildSymbol with the short texts, but the two-unit forms use the fixed connector ("
     * plus ", " or ", " to " or a space) instead of the tag's qualifier label.
     */
    private String buildShortSymbol() {
        if (second == null) {
            return first.getShortText() + " " + firstUnit.getShortText();
        }
        if (range) {
            if (secondUnit != null) {
                return first.getShortText() + " " + firstUnit.getShortText() + connector + second.getShortText() + " " + secondUnit.getShortText();
            }
            return first.getShortText() + qualifier + second.getShortText() + " " + firstUnit.getShortText();
        }
        else {
            return first.getShortText() + " " + firstUnit.getShortText() + connector + second.getShortText() + " " + secondUnit.getShortText();
        }
    }
    
    @Override
    public String getShortSymbol() {
        if (mainUnit != null) {
            return format(unitLocale, mainUnit.getShortText(), this.buildShortSymbol());
        }
        return format(unitLocale, "", this.buildShortSymbol());
    }
    
    /**
     * Sums add both parts, e.g. 1 × 240 + 2 × 15 = 270 when getGrams gives 240 and 15; if the
     * second unit's grams are 0, only the first part counts. Ranges use the upper amount, in the
     * second unit when there is one. Alternatives and single amounts use the first amount in the
     * first unit.
     */
    @Override
    public float getFactor() {
        if (second != null && plus) {
            final float g = UnitConverter.getGrams(unitLocale, secondUnit.getText());
            if (g != 0.0f) {
                return (float)(UnitConverter.getGrams(unitLocale, firstUnit.getText()) * first.getValue() + g * second.getValue());
            }
        }
        else if (range) {
            if (secondUnit != null) {
                return (float)(UnitConverter.getGrams(unitLocale, secondUnit.getText()) * second.getValue());
            }
            return (float)(UnitConverter.getGrams(unitLocale, firstUnit.getText()) * second.getValue());
        }
        return (float)(UnitConverter.getGrams(unitLocale, firstUnit.getText()) * first.getValue());
    }
    
    public float getGrams() {
        return getFactor();
    }
    
    /**
     * True only if the first unit, and the second when present, each have a text for this gender.
     */
    @Override
    public boolean isIndexed(final int gender) {
        return firstUnit.isDefinedFor(gender) && (secondUnit == null || secondUnit.isDefinedFor(gender));
    }
    
    /**
     * Builds a parenthesized amount converted for the gender index, then appends the main unit
     * word untranslated; falls back to getSymbol when isIndexed is false.
     */
    @Override
    public String getIndexedName(final int gender) {
        if (this.isIndexed(gender)) {
            String result;
            // Single unit, or a range sharing one unit: both ends are formatted with the same
            // gender value, and the unit word appears once at the end.
            if (secondUnit == null) {
                final String unit1 = firstUnit.getTextFor(gender);
                final double unit1quantity = firstUnit.getValueFor(gender);
                if (range) {
                    result = "(" + first.formatQuantity(unit1quantity, gender, UnitConverter.isMetricWeightUnit(unitLocale, unit1)) + qualifier + second.formatQuantity(unit1quantity, gender, UnitConverter.isMetricWeightUnit(unitLocale, unit1)) + " " + unit1 + ")";
                }
                else {
                    result = "(" + first.formatQuantity(unit1quantity, gender, UnitConverter.isMetricWeightUnit(unitLocale, unit1)) + " " + unit1 + ")";
                }
            }
            else if (range) {
                final String unit1 = firstUnit.getTextFor(gender);
                final double unit1quantity = firstUnit.getValueFor(gender);
                final String unit2 = secondUnit.getTextFor(gender);
                final double unit2quantity = secondUnit.getValueFor(gender);
                result = "(" + first.formatQuantity(unit1quantity, gender, UnitConverter.isMetricWeightUnit(unitLocale, unit1)) + " " + unit1 + qualifier + second.formatQuantity(unit2quantity, gender, UnitConverter.isMetricWeightUnit(unitLocale, unit2)) + " " + unit2 + ")";
            }
            else if (plus) {
                final double totalGrams = UnitConverter.getGrams(unitLocale, firstUnit.getText()) * first.getValue() + UnitConverter.getGrams(unitLocale, secondUnit.getText()) * second.getValue();
                final String totalGramsUnit = (gender == 1) ? UnitConverter.getUsWeightUnit(unitLocale) : UnitConverter.getMetricWeightUnit(unitLocale);
                result = "(" + UnitFormatter.formatQuantity(unitLocale, totalGrams / UnitConverter.getGrams(unitLocale, totalGramsUnit), UnitConverter.isMetricWeightUnit(unitLocale, totalGramsUnit)) + " " + totalGramsUnit + ")";
            }
            else {
                final String unit1 = firstUnit.getTextFor(gender);
                final String unit2 = secondUnit.getTextFor(gender);
                result = "(" + first.formatQuantity(firstUnit.getValueFor(gender), gender, UnitConverter.isMetricWeightUnit(unitLocale, unit1)) + " " + unit1 + qualifier + second.formatQuantity(secondUnit.getValueFor(gender), gender, UnitConverter.isMetricWeightUnit(unitLocale, unit2)) + " " + unit2 + ")";
            }
            if (mainUnit != null) {
                return result + " " + mainUnit.getText();
            }
            return result;
        }
        else {
            return this.getSymbol();
        }
    }
    
    /**
     * Always 1.0, whatever the gender.
     */
    @Override
    public double getIndexedValue(final int gender) {
        return 1.0;
    }
}
