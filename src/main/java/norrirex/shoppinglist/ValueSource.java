/*
 * Abstract numeric value bound to a CustomNutritionFormats model that subclasses can read.
 */
package norrirex.shoppinglist;

public abstract class ValueSource
{
    CustomNutritionFormats model;
    
    public ValueSource(final CustomNutritionFormats customNutritionFormats) {
        model = customNutritionFormats;
    }
    
    public abstract double getValue();
}
