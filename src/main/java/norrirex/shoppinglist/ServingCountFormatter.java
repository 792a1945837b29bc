/*
 * Supplies the nutrition's getTertiaryAmountInUnits() value as its label, turned into text by
 * String.valueOf.
 */
package norrirex.shoppinglist;

class ServingCountFormatter extends TextSourceBase {
    final CustomNutritionFormats item;

    ServingCountFormatter(CustomNutritionFormats item, CustomNutritionFormats owner) {
        super(owner);
        this.item = item;
    }

    @Override
    public String getLabel() {
        return String.valueOf(item.nutrition.getTertiaryAmountInUnits());
    }
}
