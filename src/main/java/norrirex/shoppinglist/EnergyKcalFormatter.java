/*
 * Formats the item's energy for the kilocalorie display. The stored value is used as is when
 * isDisplayEnergyInCal is "true"; otherwise it is divided by 4.184, so 418.4 becomes 100.
 */
package norrirex.shoppinglist;

class EnergyKcalFormatter extends TextSourceBase {
    final CustomNutritionFormats item;

    EnergyKcalFormatter(CustomNutritionFormats item, CustomNutritionFormats owner) {
        super(owner);
        this.item = item;
    }

    @Override
    public String getLabel() {
        if (ShoppingList.getPreference("isDisplayEnergyInCal").equals("true"))
            return item.nutrition.getFormattedScaledValue(1,
                item.getEnergy());
        else     // convert kilojoules to kilocalories
            return item.nutrition.getFormattedScaledValue(1,
                item.getEnergy() / 4.184000015258789);
    }
}
