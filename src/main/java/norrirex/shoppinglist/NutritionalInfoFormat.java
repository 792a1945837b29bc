package norrirex.shoppinglist;

import java.io.IOException;
import java.text.ParseException;
import java.util.Locale;

// Base for the formats used to display or export the nutritional information.
public abstract class NutritionalInfoFormat {
    
    // Formats the line for a single nutritional item
    public abstract String formatLine(Nutrition item, 
            int servingsPer, String multiplierText)
            throws IOException;
    
    // Formats the line for a single nutritional item with a given value
    public abstract String formatLineWithValue(Nutrition nitem,
            int servingsPer, String multiplierText, double value) 
            throws IOException;
    
    // return the label that appears on the button choosing this
    // format
    public static String getButtonLabel(String id, Locale locale){
        if (id.equals("SHORT_FORMAT"))
            return Messages.getMessage("recipeInlineNutritionalInfoButton");
        if (id.equals("LONG_FORMAT"))
            return Messages.getMessage("recipeTableNutritionalInfoButton");
        return CustomNutritionFormats.getButtonLabel(id, locale);
    }
    
    // return a short description appearing when this format is selected
    public static String getDescription(String id, Locale locale){
        if (id.equals("SHORT_FORMAT"))
            return Messages.getMessage("recipeInlineNutritionalInfoDescription");
        if (id.equals("LONG_FORMAT"))
            return Messages.getMessage("recipeTableNutritionalInfoDescription");
        return CustomNutritionFormats.getDescription(id, locale);
    }
    
    // return the nutrition format object according to the selected id.
    public static NutritionalInfoFormat forName( String id, Locale locale )
        throws IOException, ParseException
    {
        if (id.equals("SHORT_FORMAT"))
            return new NutritionFormatter(false, locale);
        else if (id.equals("LONG_FORMAT"))
            return new NutritionFormatter(true, locale);
        return CustomNutritionFormats.forName(id,locale);
    }    
    
    // Formats a weight value: decimals for metric units, else common fractions.
    public static String format(Locale locale, double value, boolean metric) {
        return UnitFormatter.formatQuantity(locale, value, metric);
    }
    
    // Return the format selected in the preferences.
    public static NutritionalInfoFormat getDefault(Locale locale) throws IOException, ParseException {
    	return forName( ShoppingList.getPreference("nutritionalInfoFormat"), locale );
    }
} // class NutritionalInfoFormat
