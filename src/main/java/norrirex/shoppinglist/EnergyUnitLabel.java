/*
 * Returns the text flag "1" when the isDisplayEnergyInCal preference is "true", and "0" for any
 * other value.
 */
package norrirex.shoppinglist;

class EnergyUnitLabel extends TextSourceBase {
    final CustomNutritionFormats item;

    EnergyUnitLabel(CustomNutritionFormats item, CustomNutritionFormats owner) {
        super(owner);
        this.item = item;
    }

    @Override
    public String getLabel() {
        return ShoppingList.getPreference("isDisplayEnergyInCal").equals("true")
            ? "1"
            : "0";
    }
}
