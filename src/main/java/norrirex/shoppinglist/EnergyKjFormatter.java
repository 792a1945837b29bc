/*
 * Formats the item's energy for the kilojoule display, mirroring the kilocalorie formatter. The
 * value is multiplied by 4.184 when isDisplayEnergyInCal is "true", so 100 becomes 418.4, and is
 * otherwise used unchanged.
 */
package norrirex.shoppinglist;

class EnergyKjFormatter extends TextSourceBase {
    final CustomNutritionFormats item;

    EnergyKjFormatter(CustomNutritionFormats item, CustomNutritionFormats owner) {
        super(owner);
        this.item = item;
    }

    @Override
    public String getLabel() {
        if (ShoppingList.getPreference("isDisplayEnergyInCal").equals("true"))
            // convert kilocalories to kilojoules
            return item.nutrition.getFormattedScaledValue(1,
                item.getEnergy() * 4.184000015258789);
        else
            return item.nutrition.getFormattedScaledValue(1,
                item.getEnergy());
    }
}
