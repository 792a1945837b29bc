/*
 * Nutrition panel that fills its labels from a nutrition source: either a report computed for a
 * recipe at its scaled portions, or a table for a chapter ingredient. Both load methods store the
 * source and call populate. populate sets the scale text only for a valid source, shows the item
 * name, blanks the refuse labels and fills each of the 54 nutrient rows that has a label.
 */
package norrirex.shoppinglist;

import java.util.Locale;

public class NutritionPanel2 extends NutritionPanel {
  Nutrition source = null;

  public NutritionPanel2(Locale locale) {
    super(locale, true);
  }

  public boolean loadItem(Recipe recipe, String itemName) {
    source = new NutritionReport(recipe, locale, recipe.getScaledPortions());
    
    populate(itemName);
    return true;
  }

  public boolean loadIngredient(Chapter ingredient, String itemName) {
    source = new MenuNutritionTable(ingredient, locale);

    populate(itemName);
    return true;
  }

  private void populate(String itemName) {
    if(source.isValid()) scaleDescription.setText(Messages.getMessage("onePortionScaleDescription"));
    else scaleDescription.setText("");

    description.setText(itemName);

    if(refuseDescLabel != null)
      refuseDescLabel.setText("");
    if(refusePercentLabel != null)
      refusePercentLabel.setText("");
    
    // Nutrient indexes whose label is null are skipped, and the value label of the same index is
    // not touched.
    for(int i = 0; i < 54; i++) {
      if(nutrientNameLabels[i] != null) {
        nutrientNameLabels[i].setText(source.getFormattedValue(i));
        nutrientValueLabels[i].setText(source.getDailyValuePercent(i));
      }
    }

    refreshUnits();
  }
  
  @Override
  public void clearValues() {
    // Dropped before the inherited clear, so a later populate needs a fresh load call.
    source = null;
    
    super.clearValues();
  }
}
