/*
 * Computes a recipe's nutrition by summing per-ingredient nutrient data, and exposes it both as
 * totals and as table rows. The constructor stores the recipe and serving count, then runs
 * calculate once. calculate flattens the ingredient list, expanding subsections with their scale
 * factors, and derives each ingredient's grams per serving. It looks up nutrient data by the
 * ingredient's substitution text and fills one 62-column row per entry plus a totals row, with a
 * summary row holding the recipe put first. The overridden getters return totals and energy
 * factors stored by calculate.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * Nutrition data for a recipe.
 * It calculates values by adding the nutrient values of all
 * ingredients.
 */	
public class NutritionReport extends Nutrition {
  protected Recipe item;
  /**
   * Per-serving total of each of the 54 nutrients, indexed like the nutrient columns minus 5.
   */
  protected double[] nutrientTotals;
  /**
   * Object[62] rows in header order: the summary row, then one row per flattened entry, then the
   * totals row.
   */
  protected Vector rows;
  
  /**
   * Refuse percent averaged over ingredients, weighted by grams. It stays 0 when no ingredient
   * contributes weight.
   */
  protected double weightedValue;
  /**
   * Summed protein divided by the sum of each ingredient's protein divided by its N-factor energy
   * value.
   */
  protected double proteinRatio;
  /**
   * Protein, fat and carbohydrate energy factors: calories from that nutrient divided by its
   * total. This is NaN or infinite when the nutrient total is 0.
   */
  protected double proteinEnergyFactor;
  protected double fatEnergyFactor;
  protected double carbEnergyFactor;
  
  /**
   * True only when a nonzero serving count was passed in.
   */
  boolean scaled;
  /**
   * Divisor for per-serving amounts; never 0, because the constructor replaces 0 with 1.
   */
  double servings;

  /**
   * Shared formatter in the English locale: at most 3 decimals, none forced, no grouping. For
   * example, 1234.5678 formats as 1234.568 and 2.0 as 2.
   */
  public static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
  static {
    numberFormat.setMinimumFractionDigits(0);
    numberFormat.setMaximumFractionDigits(3);
    numberFormat.setGroupingUsed(false);
  }

  // Columns: ingredient, quantity, weight, refuse description, refuse percent,
  // 54 nutrients, then calories from protein, fat and carbohydrate
  public static final String[] headers;
  static {
    headers = new String[62];
    headers[0] = "";
    headers[1] = Messages.getMessage("ingredientQuantityUnitColumnTitle");
    headers[2] = Messages.getMessage("ingredientQuantityUnitColumnTitle") + " (g)";
    headers[3] = Messages.getMessage("refuseDescPrompt");
    headers[4] = Messages.getMessage("refusePercentPrompt");
    
    // Nutrient j goes in column 5 + j, with its short name and unit on two lines.
    for(int i = 0; i < 54 ; i++) {
      headers[5 + i] = NutritionData.getNutrientShortName(ShoppingList.getDefaultLocale(), i) + "\n(" +
        NutritionData.getNutrientUnit(ShoppingList.getDefaultLocale(), i) + ")";
    }
    
    headers[59] = Messages.getMessage("calFromPro");
    headers[60] = Messages.getMessage("calFromFat");
    headers[61] = Messages.getMessage("calFromCHO");
  }
  
  /**
   * A copy of headers whose two quantity columns are titled per serving; getHeaderNames uses it
   * when isValid.
   */
  public static final String[] servingHeaders = new String[headers.length];
  static {
    for(int i = 0; i < servingHeaders.length; i++)
      servingHeaders[i] = headers[i];
    
    servingHeaders[1] = Messages.getMessage("ingredientQuantityPerServingUnitColumnTitle");
    servingHeaders[2] = Messages.getMessage("ingredientQuantityPerServingUnitColumnTitle") + " (g)";
  }
  
  public NutritionReport(Recipe item, Locale locale,
      double servings) {
    super(locale);
    
    this.item = item;
    // Computed before servings is replaced, so it records whether the caller gave a nonzero count.
    this.scaled = (servings != 0.0);
    
    if(servings == 0.0) servings = 1.0;
    this.servings = servings;

    // calculate is private and called only here, so the report does not follow later changes to
    // the recipe.
    calculate();
  }
  
  /**
   * Create a vector with the provided vector expanded so that each subsection
   * entry is followed by its items, wrapped with the factor by which the
   * subsection scales them.
   * @param input a Vector
   * @return a Vector of items, subsection entries and scaled entries
   */
  private Vector flatten(Vector input) {
    Vector output = new Vector();
    
    Enumeration enumeration = input.elements();
    while(enumeration.hasMoreElements()) {
      Object element = enumeration.nextElement();
      if(element instanceof Vector) {
        // Input convention: a nested Vector is followed by its subsection entry, and the two are
        // consumed together.
        ShoppingListItem2 sectionEntry = (ShoppingListItem2)enumeration.nextElement();
        // A subsection with conversion disabled is dropped along with all its items.
        if(!sectionEntry.isUnitConversionEnabled()) continue;
          
        // Compute the factor applied to the items of the section
        double factor = 1.0;
        // factor = scale factor × quantity / scaled quantity. For example, 1 × 2 / 4 gives 0.5. A
        // zero quantity keeps 1.0.
        if(sectionEntry.getQuantity() != 0)
          factor = ((ScaledRecipeItem)sectionEntry.getIngredient()).getScaleFactor() * sectionEntry.getQuantity() / sectionEntry.getScaledQuantity();
        
        // Nested subsections come back already wrapped. The new wrapper nests around them, and
        // ScaledEntry multiplies the factors.
        Vector items = flatten((Vector)element);
        
        // The subsection entry itself is output unwrapped, ahead of its items.
        output.add(sectionEntry);
        
        Enumeration enumeration2 = items.elements();
        while(enumeration2.hasMoreElements())
          output.add(new ScaledEntry(this, enumeration2.nextElement(), factor));
      }
      else
        output.add(element);
    }
    
    return output;
  }
  
  private boolean calculate() {
    // Unsaved recipes are first added to the shopping list
    if(!item.isSaved()) {
      try{
        item.addToShoppingList(true);
      } catch(Exception ex) {ex.printStackTrace();}
    }
    
    // Build ingredient groups
    Vector items = flatten(item.getFlatItems());
    
    // foodCodes and quantities run parallel to items: index i refers to the same entry, which
    // later becomes row i + 1.
    String[] foodCodes = new String[items.size()];
    double[] quantities = new double[items.size()];
    rows = new Vector();

    // Populate data from items vector
    for(int i = 0; i < items.size() ; i++) {
      Object element = items.get(i);
      Object[] currentRow = new Object[62];
      rows.add(currentRow);
      double factor = 1.0;
      
      // Unscale entry
      if(element instanceof ScaledEntry) {
        ScaledEntry scaledElement = (ScaledEntry)element;
        element = scaledElement.getItem();
        // Nested factors are multiplied, so 0.5 inside 2 gives 1.
        factor = scaledElement.getEffectiveFactor();
      }

      if(element instanceof ShoppingListItem2) {
        ShoppingListItem2 ingredient = (ShoppingListItem2)element;

        currentRow[0] = ingredient;
        // Quantity shown per serving. For example, factor 0.5, scale ratio 2 and 4 servings
        // multiply the parsed quantity by 0.25.
        currentRow[1] = ingredient.getParsedQuantity().scale(factor * item.getScaleRatio() / servings, 0);
        
        // A subsection row has an empty weight
        if(ingredient.isRecipeLinked()) {
          currentRow[2] = "";
        }
        // Display the weight only if the unit makes sense
        else if(ingredient.isWeightBased())
          currentRow[2] = numberFormat.format(ingredient.getQuantity() * factor * item.getScaleRatio() * ingredient.getWeight() / servings);
        else currentRow[2] = "";

        // The substitution text is the key for the nutrition lookup; it is cleared below when the
        // entry can contribute no weight.
        foodCodes[i] = ingredient.getRecipeTextForSubstitution();

        // Weight contribution dependant on the metic unit value and its ration to the portion size
        if(ingredient.isWeightBased())
          quantities[i] = (ingredient.getWeight() * ingredient.getQuantity() / servings) * factor * item.getScaleRatio();
        // No contribution if the quantity isn't weight based
        else {
          quantities[i] = 0.0;
          foodCodes[i] = "";
        }
        // Disabled conversion overrides the weight computed above.
        if(!ingredient.isUnitConversionEnabled()) {
          quantities[i] = 0.0;
          foodCodes[i] = "";
        }
      }
      else {
        // Entries that aren't ingredients still get a row, but no grams and no data.
        quantities[i] = 0.0;
        foodCodes[i] = "";
      }
    }

    // Generate nutrition data for food codes
    NutritionData[] nutrition = new NutritionData[foodCodes.length];
    try {
      // Compute total weight contribution
      double amount = 0.0;
      for(int i = 0; i < foodCodes.length; i++) {
        if(!foodCodes[i].equals("")) {
          try {
            // A failed lookup is printed and treated like an empty code.
            nutrition[i] = new NutritionData(foodCodes[i], locale);
          } catch(Exception ex) {ex.printStackTrace();nutrition[i] = null;}
        }
        else nutrition[i] = null;
        // Every entry's grams count toward amount, including entries whose lookup failed.
        amount += quantities[i];
      }

      weightedValue = 0.0;
      // With 0 total grams this block is skipped, so columns 3 and 4 stay null and weightedValue
      // stays 0.
      if(amount != 0.0 ) {
        // Refuse percent
        for(int i = 0; i < foodCodes.length; i++) {
          Object[] currentRow = (Object[])rows.get(i);

          if(nutrition[i] != null && !nutrition[i].getRefusePercent().equals("")) {
            try {
              // Unparsable refuse text adds nothing, but its grams still count in the divisor.
              weightedValue += Float.parseFloat(nutrition[i].getRefusePercent()) * quantities[i];
            } catch(NumberFormatException ignored) { }
          }
          
          if(nutrition[i] != null) {
            currentRow[3] = nutrition[i].getRefuseDescription();
            currentRow[4] = nutrition[i].getRefusePercent();
          }
          else {
            currentRow[3] = "";
            currentRow[4] = "";
          }
          }
          // For example, 10% on 200 g and 20% on 100 g give (2000 + 2000) / 300 ≈ 13.33.
          weightedValue /= amount;
        }

      
      // Nutrients
      nutrientTotals = new double[54];
      for(int j1 = 0; j1 < 54 ; j1++) {
        nutrientTotals[j1] = 0.0;
        
        for(int i = 0; i < foodCodes.length; i++) {
          Object[] currentRow = (Object[])rows.get(i);
          // Cells are blanked first, so rows without data show an empty string.
          currentRow[5+j1] = "";
          
          if(nutrition[i] != null && !nutrition[i].getNutrient(j1).equals(""))
            try {
              // Values are given per getBasisGrams grams. For example, 3.2 per 100 g over 250 g
              // gives 8.
              double a = (Float.parseFloat(nutrition[i].getNutrient(j1)) * quantities[i]) / nutrition[i].getBasisGrams(); 
              nutrientTotals[j1] += a;
              currentRow[5+j1] = numberFormat.format(a);
            } catch(NumberFormatException ignored) { }
        }
      }

      // Nutrient 2 is protein, 3 fat and 5 carbohydrate
      double totalProtein = 0.0;
      double caloriesFromProtein = 0.0;
      double caloriesFromFat = 0.0;
      double caloriesFromCarbs = 0.0;
      // Each energy column is parsed in its own try. A missing fat value leaves column 60 null for
      // that row, but carbohydrate is still tried.
      for(int j2 = 0; j2 < foodCodes.length; j2++) {
        Object[] currentRow = (Object[])rows.get(j2);
        
        if(nutrition[j2] != null) {
          try {
            totalProtein += (Float.parseFloat(nutrition[j2].getNutrient(2)) *
                quantities[j2]) /
              nutrition[j2].getBasisGrams() / nutrition[j2].getNFactorEnergyValue();
          } catch(NumberFormatException ex) { } 
  
          // Calories from protein
          try {
            // Grams of protein in this row times the protein energy per gram.
            double a = (Float.parseFloat(nutrition[j2].getNutrient(2)) *
                quantities[j2]) /
              nutrition[j2].getBasisGrams() * nutrition[j2].getProteinEnergy();
            currentRow[59] = numberFormat.format(a);
            caloriesFromProtein += a;
          } catch(NumberFormatException ignored) {
          } 
  
          // Calories from fat
          try {
            double a = (Float.parseFloat(nutrition[j2].getNutrient(3)) *
                quantities[j2]) /
              nutrition[j2].getBasisGrams() * nutrition[j2].getFatEnergy();
            currentRow[60] = numberFormat.format(a);
            caloriesFromFat += a;
          } catch(NumberFormatException ignored) {
          } 
  
          // Calories from carbohydrates
          try {
            double a = (Float.parseFloat(nutrition[j2].getNutrient(5)) *
                quantities[j2]) /
              nutrition[j2].getBasisGrams() * nutrition[j2].getCarbohydrateEnergy();
            currentRow[61] = numberFormat.format(a);
            caloriesFromCarbs += a;
          } catch(NumberFormatException ignored) {
          } 
        }
        // Null nutrition entry
        else {
          currentRow[59] = "";
          currentRow[60] = "";
          currentRow[61] = "";
        }
      }

      // Create the totals row
      Object[] currentRow = new Object[62];
      // The totals row is appended after every entry row.
      rows.add(currentRow);
      
      currentRow[0] = new Toggle(item);
      // Summary
      currentRow[1] = "";
      // Total grams per serving.
      currentRow[2] = numberFormat.format(amount);
      currentRow[3] = "";
      currentRow[4] = numberFormat.format(weightedValue);
      
      // Nutrients
      for(int i = 0; i < 54; i++) {
        double value = nutrientTotals[i];
        currentRow[i+5] = numberFormat.format(value); 
      }
      
      currentRow[59] = numberFormat.format(caloriesFromProtein);
      currentRow[60] = numberFormat.format(caloriesFromFat);
      currentRow[61] = numberFormat.format(caloriesFromCarbs);

      proteinRatio = nutrientTotals[2] / totalProtein;
      
      proteinEnergyFactor = caloriesFromProtein / nutrientTotals[2]; 
      fatEnergyFactor = caloriesFromFat / nutrientTotals[3]; 
      carbEnergyFactor = caloriesFromCarbs / nutrientTotals[5];

      Object[] summaryRow = new Object[62];
      Arrays.fill(summaryRow, "");
      
      summaryRow[0] = item;
      // Inserted at index 0 after the totals row is built, giving the order summary, entries,
      // totals.
      rows.add(0, summaryRow);

      return true;
    } catch(Exception ex) {ex.printStackTrace();}

    return false;
  }

  /**
   * Supplies the protein ratio through the base class's getMessage.
   */
  @Override
  public double getMessage() {
    return proteinRatio;
  }

  /**
   * Supplies the protein energy factor.
   */
  @Override
  protected double getMainAmount() {
    return proteinEnergyFactor;
  }

  /**
   * Supplies the fat energy factor.
   */
  @Override
  protected double cancel() {
    return fatEnergyFactor;
  }

  /**
   * Supplies the carbohydrate energy factor.
   */
  @Override
  protected double isFinished() {
    return carbEnergyFactor;
  }

  @Override
  protected String formatQuantity(int nutrient) {
    // Formatted with the shared formatter; nutrientTotals is null if calculate failed before it
    // was set.
    return numberFormat.format(nutrientTotals[nutrient]);
  }

  @Override
  protected double getAmount(int nutrient) {
    return nutrientTotals[nutrient];
  }

  public Vector getRows() {
    return rows;
  }

  public static String[] getHeaders() {
    return headers;
  }
  
  public String[] getHeaderNames() {
    // Per-serving titles only when the report is valid.
    if(isValid())
      return servingHeaders;
    else
      return headers;
  }
  
  @Override
  public boolean isValid() {
    // Reads the recipe's scaled portions live, although the totals were computed only once.
    return scaled && item.getScaledPortions() != 0.0;
  }
}
