/*
 * Shopping list item that stands for a recipe reference and, through matchItem, finds the first
 * matching recipe, scales a copy of it to the requested count and unit, and caches that copy. The
 * scale factor computed by scaleItem then drives the cost and cost-quantity getters, which fall
 * back to the superclass when nothing matched. getBasePart marks the cache dirty so the next
 * matchItem recomputes.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

public class ScaledRecipeItem extends ShoppingListItem
{
    ShoppingListItem2 recipe;
    RecipeIndex       list;
    Locale locale;
    Recipe                  sourceItem;
    Recipe                  scaledItem   = null;
    Recipe                  matchedItem  = null;
    /**
     * Factor set by scaleItem and used by the cost getters; 0 until a scale has been computed.
     */
    double           scale        = 0.0;
    /**
     * Starts true, so the first matchItem call always computes; cleared there and set again by
     * getBasePart.
     */
    boolean          dirty        = true;
    double           lastQuantity = 0.0;
    String           lastUnit     = null;

    // Constructor
    public ScaledRecipeItem(RecipeIndex          list,
                            Locale               locale,
                            Recipe               sourceItem,
                            ShoppingListItem2 recipe)
    {
        // The superclass is given fixed values and the recipe text as the item text.
        super(null,-4,recipe.getRecipeText(),"","",true,"","","WEIGHT","","1","g",1.0f);

        this.list       = list;
        this.locale     = locale;
        this.sourceItem = sourceItem;
        this.recipe     = recipe;
        dirty           = true;


    } // End of ScaledRecipeItem

    public String getDisplayName()
    {
        return getName();
    }

    public Object clone()
    {
       // The copy shares list, locale, source and recipe but starts with no cached match or scale.
       return new ScaledRecipeItem(list, locale, sourceItem, recipe);
    }

    public boolean equals(Object object)
    {
        if (object instanceof ScaledRecipeItem)
          {
            ScaledRecipeItem candidate = (ScaledRecipeItem) object;

            // Equal when name, list (read through hasOverrides) and locale are equal.
            return ((getName()            .equals(candidate.getName())) &&
                    (list.equals(candidate.hasOverrides())) &&
                    (locale.equals(candidate.getLocale()))       );
          }

        return false;
    }

    public RecipeIndex hasOverrides()
    {
       return list;
    }


    /**
     * Returns a scaled copy of item for count of unit, or null when unit is neither blank, the
     * serving unit, nor convertible to the recipe's yield unit. unitRatio stays 0 unless the item
     * has yield text and the units share a base name (ratio 1) or both have gram or both have
     * milliliter values.
     */
    private Recipe scaleItem(Recipe item, double count, String unit) throws IOException
    {
      float unitRatio = 0.0f;

      if ( !item.getYieldText().trim().equals("") )
        {
          String baseName = UnitTranslator.translate(item.getBaseName(),item.getLocale(),getLocale());

          if ( UnitConverter.sameBaseName(getLocale(),unit,baseName) )
            unitRatio = 1.0f;
          else
          if ( UnitConverter.hasGrams(getLocale(),unit) &&
               UnitConverter.hasGrams(getLocale(),baseName) )
            unitRatio = UnitConverter.getGrams(getLocale(),unit) / UnitConverter.getGrams(getLocale(),baseName);
          else
         
         if ( UnitConverter.hasMilliliters(getLocale(),unit) &&
               UnitConverter.hasMilliliters(getLocale(),baseName) )
            unitRatio = UnitConverter.getMilliliters(getLocale(),unit) / UnitConverter.getMilliliters(getLocale(),baseName);
        }

      double baseQuantity;
      
      if ( count == 0.0 )
         baseQuantity = sourceItem.getScaleRatio();
      else
         baseQuantity = count;
      
      if (unitRatio == 0.0f)
        {
          // A blank unit means the count is a plain multiplier of the recipe.
          if (unit.equals(""))
            {
              scale = baseQuantity;

              if ( item.getPortions() == 0 )
              {
                Recipe scaledItem = item.copyScaled
                    (item.getShoppingList(), false, 0, false, item.getPortions(), item.getUnitFactor(),
                     ShoppingList.getPreference("useSubstitutionsWhenScaled").equals("true"));
  
                scaledItem.rescale
                    (0.0,
                     (item.getUnitFactor() *
                      scale) );
  
                return scaledItem;
              }
              else
              {
                Recipe scaledItem = item.copyScaled
                    (item.getShoppingList(), false, 0, false, item.getPortions(), item.getUnitFactor(),
                     ShoppingList.getPreference("useSubstitutionsWhenScaled").equals("true"));
  
                scaledItem.rescale((item.getPortions()*
                                    scale),
                                    item.getUnitFactor() );
  
                return scaledItem;
              }
            }
          else
          if ( (item.getPortions() != 0) &&
               UnitConverter.sameBaseName(getLocale(), UnitConverter.getString2(getLocale(), "servingUnit"), unit) )
            {
              scale = baseQuantity / item.getPortions();

              Recipe scaledItem = item.copyScaled
                  (item.getShoppingList(), false, 0, false, item.getPortions(), item.getUnitFactor(),
                   ShoppingList.getPreference("useSubstitutionsWhenScaled").equals("true"));

              scaledItem.rescale(baseQuantity,
                                 item.getUnitFactor() );

              return scaledItem;
            }
        }
      else
      if ( item.getPortions() == 0 )
        {
          // Without portions, the scale is the requested amount in yield units over the unit
          // factor.
          scale = ((baseQuantity *
                    unitRatio) /
                   item.getUnitFactor() );

          Recipe scaledItem = item.copyScaled
              (item.getShoppingList(), false, 0, false, item.getPortions(), item.getUnitFactor(),
               ShoppingList.getPreference("useSubstitutionsWhenScaled").equals("true"));

          scaledItem.rescale(0.0,
                             (baseQuantity *  unitRatio) );

          return scaledItem;
        }
      else
        {
          // With unitRatio 0.5, baseQuantity 2, 4 portions and unit factor 1, scale is 2 * 0.5 / 4
          // / 1 = 0.25.
          scale = ((baseQuantity *  unitRatio) /
                   item.getPortions() / item.getUnitFactor() );

          Recipe scaledItem = item.copyScaled
              (item.getShoppingList(), false, 0, false, item.getPortions(), item.getUnitFactor(),
               ShoppingList.getPreference("useSubstitutionsWhenScaled").equals("true"));

          scaledItem.rescale(1.0,
                             (baseQuantity *  unitRatio) );

          return scaledItem;
        }

     // Reached only with a nonzero unit that is not a serving unit and has no ratio; scale keeps
     // its previous value.
     return null;
    }

    public Recipe getAddedPart()
    {
       return scaledItem;
    }

    public Recipe getRemovedPart()
    {
       return matchedItem;
    }

    public void getBasePart()
    {
       dirty = true;
    }

    /**
     * unit must be non-null. Returns the cached copy when it is not dirty and count and unit match
     * the last successful call; otherwise only the first matching ingredient is tried.
     */
    public Recipe              matchItem(   double count,
                                     String  unit)
    {
        if ( !dirty                  &&
             (count == lastQuantity) &&
             unit.equals(lastUnit) )
            return scaledItem;

        // Cleared before the work, so a failed attempt with unchanged arguments can still hit the
        // cache check next time.
        dirty = false;

        Vector matches = recipe.findMatchingIngredients();

        if ( (matches != null) &&
             (matches.size() >= 1) )
        {
            Recipe candidate = (Recipe) matches.elementAt(0);

            // An unsaved match is added to the shopping list first; if that fails, any previous
            // result is dropped and null returned.
            if ( !candidate.isSaved() )
            {
                try
                {
                   candidate.addToShoppingList(true);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();

                    if ( scaledItem != null )
                    {
                        matchedItem  = null;
                        scaledItem   = null;
                        lastQuantity = 0.0;
                        lastUnit     = null;

                        recomputeCostUnitWeight();
                    }

                    return null;
                }
            }

            if ( sourceItem.canContain(recipe,candidate) )
            {
                Recipe scaledCandidate = null;
                    
                try
                {
                    scaledCandidate = scaleItem(candidate,count,unit);
                }
                catch(IOException exception)
                {
                    exception.printStackTrace();
                }

                if ( scaledCandidate != null )
                {
                    matchedItem      = candidate;
                    scaledItem       = scaledCandidate;
                    // The copy records the original as its parent and reads from the same data
                    // source.
                    scaledItem.setParent(matchedItem);
                    scaledItem.setDataSource(candidate.getDataSource());
                    lastQuantity = count;
                    lastUnit     = unit;

                    scaledItem.refreshAll();
                    
                    // Called whenever the cached copy changes, here and in the reset paths.
                    recomputeCostUnitWeight();

                    return scaledItem;
                }
            }
        }

        // No usable match: earlier results are discarded so the cost getters fall back.
        if ( scaledItem != null )
        {
           matchedItem  = null;
           scaledItem   = null;
           lastQuantity = 0.0;
           lastUnit     = null;

           recomputeCostUnitWeight();
        }

        return null;

    } // End of matchItem

   public String getCost()
   {
      // Cost is the copy's total cost times the scale; getEffectiveCost computes the same value.
      if ( scaledItem != null )
        return numberFormat.format(scaledItem.computeTotalCost() * scale);

      return "0";
   }
   public String getEffectiveCost()
   {
      if ( scaledItem != null )
        return numberFormat.format(scaledItem.computeTotalCost() * scale);

      return "0";
   }
   
   public String getCostQuantity()
   {
      if ( scaledItem != null )
        {
         double factor = scaledItem.getUnitFactor();
         
         // Portions multiply in only when nonzero: factor 2, 4 portions and scale 0.25 give 2.
         if ( scaledItem.getPortions() != 0 )
            return numberFormat.format(factor*scaledItem.getPortions()*scale);

         return numberFormat.format(factor*scale);
        }

      return super.getCostQuantity();
   }

   public String getEffectiveCostQuantity()
   {
      if ( scaledItem != null )
        {
         double factor = scaledItem.getUnitFactor();
         
         if ( scaledItem.getPortions() != 0 )
            return numberFormat.format(factor*scaledItem.getPortions()*scale);

         return numberFormat.format(factor*scale);
        }

      return super.getEffectiveCostQuantity();
   }

   public String getCostUnit()
   {
      if ( scaledItem != null )
         return scaledItem.getBaseName();

      return super.getCostUnit();
   }

   public String getEffectiveCostUnit()
   {
      if ( scaledItem != null )
         return scaledItem.getBaseName();

      return super.getEffectiveCostUnit();
   }

    public Locale getLocale()
    {
        return locale;
    }

    public void addComment(String destination,
                           String source,
                           boolean        ignoreCodes)
    {
       // Only the scaled copy is renamed; without a match nothing happens.
       if ( scaledItem != null )
          scaledItem.renameItems(destination,ignoreCodes);
    }

    /**
     * Both methods return the scale from the last scaleItem call.
     */
    public double rebuildSearchTerms() {return scale;}
    public double getScaleFactor() {return scale;}

} // End of ScaledRecipeItem
