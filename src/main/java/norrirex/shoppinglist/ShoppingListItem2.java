/*
 * Represents one ingredient line of a Recipe: it links typed quantity and name text to a database
 * ShoppingListItem, or to a ScaledRecipeItem when the id is -4, and derives unit, weight, cooked
 * state, display text and costing from that link. Working fields (currentIngredientId,
 * resolvedUnit, defaultUnitLabel, weight) feed the computations. Several setters copy them into
 * the stored fields (ingredientId, unitSpec, unitOverride, weightOverride) that copies persist,
 * unless suspended is set. parseIngredient raises that flag and runs resolveParsedName, whose
 * ordered lookups and recursive autoLink helpers leave pendingPreparation and pendingDetail for
 * parseIngredient to apply afterwards.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.io.IOException;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * createItem, the CostingItemFactory method at the end, turns the resolved state into a
 * CostingItem or a CostingRecipeRow for cost totals.
 */
public class ShoppingListItem2 implements CostingItemFactory
{
    public static final Color RED = Color.red;
    public static final Color BLUE = Color.blue;
    public static final Color GREEN = Color.green;

    /**
     * Owning Recipe. It supplies the display locale, scale ratio, number format and data tables,
     * and through its getShoppingList() it supplies the ingredient database and that database's
     * locale. Nearly every method reads it, so it must be non-null.
     */
    private Recipe shoppingList;

    /**
     * Linked item: a database entry, a ScaledRecipeItem when the working id is -4, or null.
     * Several methods cast it to ScaledRecipeItem based on the id alone, so the id and this field
     * must change together.
     */
    private ShoppingListItem ingredient;
    /**
     * Working id of the current match; -1 when nothing is linked. Setters copy it into
     * ingredientId unless suspended.
     */
    private int currentIngredientId;
    /**
     * True when no usable link exists. Set by the constructors, reset, setIngredient,
     * refreshIngredient and parseIngredient, and read by most formatting and costing code.
     */
    private boolean missing;
    /**
     * Unscaled amount in resolvedUnit. scaledQuantity is derived from it by updateScaledQuantity,
     * which has to run after each change.
     */
    private double quantity;
    /**
     * Quantity as typed, in the display locale; parsedQuantity caches its parse.
     */
    private String quantityText;
    /**
     * Base unit name, in the database locale, in which quantity is expressed; weight and the
     * converters are keyed to it.
     */
    private String resolvedUnit;
    /**
     * Stored unit. The value "AUTOMATIC" means the unit is re-derived from the quantity text; any
     * other value is used as resolvedUnit when the line is loaded.
     */
    private String unitSpec;

    /**
     * Stored counterparts of currentIngredientId, defaultUnitLabel and weight, package-visible and
     * written out by copyToList. The values -1, "AUTOMATIC" and 0 mean no stored link, no explicit
     * label and no weight override.
     */
    int ingredientId;
    String unitOverride;
    float weightOverride = 0f;

    /**
     * checked and included start equal, and clearFlags clears both. createItem counts a line only
     * when included is set and its caller's checked argument is true.
     */
    private boolean checked;
    private boolean included;
    /**
     * recipeText is the ingredient name that matching works on. rawText is the remaining line
     * text, which is checked against the cooked, optional, alternative and variation term lists.
     */
    private String recipeText;
    private String rawText;

    /**
     * Working weight for the current unit; 0 means no weight is known. hasWeight is set to weight
     * != 0 by updateWeightFromUnit, setWeightFromUnit, setWeight, parseIngredient and the copy
     * constructor.
     */
    private float weight = 0f;
    private boolean hasWeight = false;

    /**
     * defaultUnitLabel holds the note text (preparation, choice, optional term) built during
     * parsing. displayUnit is the text appended after the formatted quantity; setDefaultUnitLabel
     * resets it to the label.
     */
    private String defaultUnitLabel;
    private double scaledQuantity;
    private String displayUnit;
    /**
     * Stored with the line and compared by isSameItem; clearFlags turns it off.
     */
    private boolean unitConversionEnabled = true;

    /**
     * When true, the ingredient converter is built in cooked mode, and display and costing may
     * apply convertCookedQuantity. applyCookedTerm can only set it, never clear it.
     */
    private boolean cooked = false;
    
    /**
     * Lazily built unit converters for the linked ingredient and for its substitute. Only
     * setIngredient, and resolveParsedName when it recomputes weight, drop them, so each keeps the
     * cooked mode it was built with until dropped.
     */
    private UnitConverter converter = null;
    private UnitConverter substitutionConverter = null;
    
    // while set, changes do not update the stored id, unit spec, unit override and weight override
    private boolean suspended = false;
    
    /**
     * Notes left by resolveParsedName for parseIngredient: a matched unit-like phrase and an
     * each-unit detail. parseIngredient clears both before matching and consumes them after a
     * success.
     */
    private String pendingPreparation = "";
    private String pendingDetail = "";

    /**
     * Lazy cache of quantityText parsed in the display locale; null makes getParsedQuantity parse
     * again.
     */
    private Format parsedQuantity = null;

    /**
     * Builds a new line for a found item, or for null when nothing matched. The unit stays
     * AUTOMATIC and the quantity stays 0 until parseIngredient derives them from the texts, and no
     * weight is computed here.
     */
    public ShoppingListItem2(Recipe s, ShoppingListItem item)
    {
        this.shoppingList = s;
        this.ingredient = item;

        // if no ingredient is found, initialize everything to defaults
        if (item == null) {
            missing = true;
            ingredientId = -1;
            currentIngredientId = -1;
            recipeText = "";

        } else {
            // The working and stored ids start equal, and the item's name seeds recipeText.
            currentIngredientId = ingredientId = item.getItemId();
            recipeText = item.getDisplayName();
        }

        displayUnit = "";
        defaultUnitLabel = "";
        rawText = "";
        unitOverride = "AUTOMATIC";

        // new items are checked and included by default
        checked = true;
        included = true;
        
        resolvedUnit = "";
        unitSpec = "AUTOMATIC";
        quantityText = "";
        parsedQuantity = null;        
        scaledQuantity = 0;
        quantity = 0;
    }

    /**
     * Constructor to copy an item
     */
    public ShoppingListItem2(Recipe s, int ingredientId, double quantity,
                             String unitSpec, String unitOverride, boolean included,
                             String recipeText, String quantityText, String rawText,
                             float weight, boolean unitConversionEnabled, boolean cooked)
    {
        this.shoppingList = s;
        this.ingredientId = ingredientId;
        this.currentIngredientId = ingredientId;
        this.quantity = quantity;
        // This runs before ingredient is assigned, so isRecipeLinked is false here and
        // scaledQuantity is quantity times the scale ratio; for example, 2 at ratio 1.5 gives 3.
        updateScaledQuantity();
        this.recipeText = recipeText;
        this.quantityText = quantityText;
        this.parsedQuantity = null;
        this.rawText = rawText;

        // restore checked and included from the written data
        this.checked = included;
        this.included = included;

        this.unitSpec = unitSpec;

        // The id -4 rebuilds a ScaledRecipeItem bound to this line. Any other id is looked up in
        // the database, and a failed lookup leaves ingredient null.
        if (ingredientId == -4)
        {
            this.ingredient = new ScaledRecipeItem(s.getDataSource(), getDatabaseLocale(), s, this);
        }
        else
        {
            this.ingredient = s.getShoppingList().findItemById(ingredientId);
        }

        // an item that is no longer in the database is marked as missing
        if (this.ingredient == null) {
            missing = true;
        }

        // An explicit unit is taken as is. AUTOMATIC takes the parsed text's unit, translates it
        // from the display locale to the database locale and reduces it to its base name.
        if (!isAutomatic(this.unitSpec)) {
            resolvedUnit = this.unitSpec;
        } else {
            resolvedUnit = UnitConverter.getBaseName(getDatabaseLocale(), UnitTranslator.translate(getParsedQuantity().getUnit(), getLocale(), getDatabaseLocale()));
        }

        this.unitOverride = unitOverride;

        // A non-automatic override becomes both the label and the display unit; AUTOMATIC leaves
        // both empty.
        if (!isAutomatic(this.unitOverride)) {
            defaultUnitLabel = this.unitOverride;
            displayUnit = this.unitOverride;
        } else {
            displayUnit = "";
            defaultUnitLabel = "";
        }

        // The saved weight is taken as given rather than recomputed, so weight, weightOverride and
        // hasWeight match the saved data.
        this.weightOverride = weight;
        this.weight = weight;
        this.unitConversionEnabled = unitConversionEnabled;
        this.cooked = cooked;

        if (weight != 0) {
            this.hasWeight = true;
        } else {
            this.hasWeight = false;
        }
    }

    /**
     * Same as the copy constructor, but without a saved weight. Every field is restored first, and
     * the weight is then derived from the ingredient, the unit and the cooked state.
     */
    public ShoppingListItem2(Recipe s, int ingredientId, double quantity,
                             String unitSpec, String unitOverride, boolean included,
                             String recipeText, String quantityText, String rawText,
                             boolean unitConversionEnabled, boolean cooked) {

        this.shoppingList = s;
        this.ingredientId = ingredientId;
        this.currentIngredientId = ingredientId;
        this.quantity = quantity;
        updateScaledQuantity();
        this.recipeText = recipeText;
        this.quantityText = quantityText;
        this.parsedQuantity = null;
        this.rawText = rawText;

        // restore checked and included from the written data
        this.checked = included;
        this.included = included;

        this.unitSpec = unitSpec;

        if (ingredientId == -4) {
            this.ingredient = new ScaledRecipeItem(s.getDataSource(), getDatabaseLocale(), s, this);
        } else {
            this.ingredient = s.getShoppingList().findItemById(ingredientId);
        }

        if (this.ingredient == null) {
            missing = true;
        }

        if (!isAutomatic(this.unitSpec)) {
            resolvedUnit = this.unitSpec;
        } else {
            resolvedUnit = UnitConverter.getBaseName(getDatabaseLocale(), UnitTranslator.translate(getParsedQuantity().getUnit(), getLocale(), getDatabaseLocale()));
        }

        this.unitOverride = unitOverride;
        if (!isAutomatic(this.unitOverride)) {
            defaultUnitLabel = this.unitOverride;
            displayUnit = this.unitOverride;
        } else {
            displayUnit = "";
            defaultUnitLabel = "";
        }

        this.unitConversionEnabled = unitConversionEnabled;
        this.cooked = cooked;

        // This must run last, because the weight lookup reads ingredient, resolvedUnit, the parsed
        // quantity and cooked.
        refreshWeight();
    }

    /**
     * Acts only on a line with no stored link, no weight override and an empty unit override. When
     * the stored unitSpec and the unit parsed from the quantity text share an English base name,
     * the line is reset, and the stored fields are cleared unless suspended.
     */
    public void resetIfUnspecified()
    {
        if (ingredientId == -1 && weightOverride == 0 && unitOverride.equals("")) {
            String resolved = getParsedQuantity().getUnit();

            if (UnitConverter.getBaseName(Locale.ENGLISH, unitSpec).equals(UnitConverter.getBaseName(Locale.ENGLISH, resolved))) {
                reset();
            }
        }
    }

    /**
     * Compares the stored, persisted fields. Any two negative ids count as equal, so -1 and -4
     * match. Working state such as weight, checked and cooked is not compared, and quantities are
     * compared exactly as doubles.
     */
    public boolean isSameItem(ShoppingListItem2 i2)
    {
        if ((
                (this.getIngredientId() < 0 && i2.getIngredientId() < 0)
                || (this.getIngredientId() == i2.getIngredientId())
            ) &&
            this.getQuantity() == i2.getQuantity() &&
            this.getUnitSpec().equals(i2.getUnitSpec()) &&
            this.getUnitOverride().equals(i2.getUnitOverride()) &&
            this.isIncluded() == i2.isIncluded() &&
            this.getRecipeText().equals(i2.getRecipeText()) &&
            this.getQuantityText().equals(i2.getQuantityText()) &&
            this.getRawText().equals(i2.getRawText()) &&
            this.getWeightOverride() == i2.getWeightOverride() &&
            this.isUnitConversionEnabled() == i2.isUnitConversionEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the line in another Recipe from the stored fields only, so the copy resolves its
     * ingredient again against that recipe's database.
     */
    public ShoppingListItem2 copyToList(Recipe s)
    {
        return new ShoppingListItem2(s, ingredientId,
                                    quantity,
                                    unitSpec,
                                    unitOverride,
                                    included,
                                    recipeText,
                                    quantityText,
                                    rawText,
                                    weightOverride,
                                    unitConversionEnabled,
                                    cooked);
    }

    /**
     * Creates a copy for recipe s whose quantity is multiplied by this recipe's scale ratio. The
     * quantity text is reformatted through formatQuantity, and the raw text is rescaled by
     * formatIngredientText when items are merged.
     */
    public ShoppingListItem2 copyScaled(Recipe s, boolean substituted, int defaultMetric, boolean mergedItems, boolean substitutedOrSorted)
    {
        int id = ingredientId;
        String recipe_text = recipeText;
        double qty = quantity;
        String unit = unitSpec;
        float w = weightOverride;
        boolean cktd = cooked;
        String raw = rawText;
        
        // A linked line that is not recipe-linked and is being substituted or sorted takes the
        // substitute's name, cooked flag, display raw text and id. The base getters return the
        // stored quantity, unit and weight, so those stay the same.
        if (!missing && !isRecipeLinked() && substitutedOrSorted)
        {
            recipe_text = getSubstitutedName();
            qty = getBaseQuantity();
            unit = getBaseUnitSpec();
            w = getBaseWeightOverride();
            cktd = isCookedConverted();
            raw = getDisplayRawText();

            // A stored id of -1 is kept, so an unlinked line stays unlinked in the copy.
            if (id != -1) {
                id = getSubstitutedId();
            }
        }
        
        // An automatic unit carries no numeric quantity; with 0 here, the copy takes its amount
        // from the formatted quantity text when it is parsed. For example, quantity 2 at ratio 3
        // becomes 6 with unit "g", but 0 with AUTOMATIC.
        if (isAutomatic(unit)) 
        {
            qty = 0;
        }
            
        return new ShoppingListItem2(s, id,
            qty * shoppingList.getScaleRatio(),
            unit,
            unitOverride,
            included,
            recipe_text,
            formatQuantity(false, substituted, defaultMetric, substitutedOrSorted),
            mergedItems ? formatIngredientText(false, defaultMetric, substitutedOrSorted) : raw,
            w,
            unitConversionEnabled,
            cktd);
    }
    
    /**
     * Recomputes missing from the working id without parsing again. An id of -1 is always missing;
     * -4 asks the ScaledRecipeItem to match the current scaled quantity and unit; any other id is
     * looked up again, replacing ingredient.
     */
    public void refreshIngredient()
    {
        if (currentIngredientId == -1)
        {
            missing = true;
        } 
        else if (currentIngredientId == -4) //scaled ingredient
        {
            missing = ((ScaledRecipeItem) ingredient).matchItem(scaledQuantity, resolvedUnit) == null;
        }
        else
        {
            ingredient = shoppingList.getShoppingList().findItemById(currentIngredientId);
        
            if (ingredient == null) 
            {
                missing = true;
            }
            else
            {
                missing = false;
            }
        }
    }
    
    public boolean isMissing() {
        return missing;
    }
    
    /**
     * True only for a -4 line whose ScaledRecipeItem matches the current scaledQuantity and
     * resolvedUnit; the match is redone on each call.
     */
    public boolean isRecipeLinked() {
        if (currentIngredientId == -4 && ingredient != null && ((ScaledRecipeItem) ingredient).matchItem(scaledQuantity, resolvedUnit) != null) return true; else return false;
    }
    
    /**
     * Maps this line to the line at the same index in the parent recipe, relying on both recipes
     * keeping their items in the same order. Returns this when the recipe is its own parent, and
     * null when the line is not found by identity.
     */
    public ShoppingListItem2 getCounterpart()
    {
        if (getShoppingList().getParent() == getShoppingList()) return this;

        Vector list = getShoppingList().getItems();

        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i) == this)
            {
                return (ShoppingListItem2) getShoppingList().getParent().getItemAt(i);
            }
        }
        
        return null;
    }

	/**
	 * Unlinks the line and restores the default flags. The stored id, units and weight override
	 * are cleared only when not suspended, so a failed match during parseIngredient or
	 * tryResolveMissing keeps the saved link.
	 */
	public void reset()
	{
		missing = true;
        currentIngredientId = -1;
		ingredient = null;
		checked = true;
		included = true;
		cooked = false;
        
        if (!suspended)
        {
            ingredientId = -1;
            unitOverride = "AUTOMATIC";
            unitSpec = "AUTOMATIC";
            weightOverride = 0f;
        }
	}
	
	/**
	 * Links item, which must be non-null. The flags are re-enabled only on a first match. The
	 * converters are dropped because they are built from the ingredient, and the weight is then
	 * recomputed for the new item before it is written back.
	 */
	public void setIngredient(ShoppingListItem item)
	{
		if (currentIngredientId == -1)//only when matching for the first time
		{
			included = true;	
			checked = true;
		}

        ingredient = item;
        currentIngredientId = ingredient.getItemId();
        missing = false;
        converter = null;
        substitutionConverter = null;
        
        refreshWeight();
        
        // Commits the whole working state unless suspended, not just the id.
        if (!suspended)
        {
            ingredientId = currentIngredientId;
            weightOverride = weight;
            unitOverride = defaultUnitLabel;
            unitSpec = resolvedUnit;
        }
        
        // An empty name is filled from the linked item; an existing name is kept.
        if (recipeText.equals("")) {
            recipeText = ingredient.getDisplayName();
        }
   }
	
	// checks whether the given unit is the automatic unit.
	public boolean isAutomatic(String unit) {
	    return "AUTOMATIC".equals(unit);
	}

	public ShoppingListItem getIngredient() 
	{
		return ingredient;
	}
    
    public int getCurrentIngredientId()
    {
        return currentIngredientId;
    }
    
    /**
     * Working ids of 100000 or more count as user ingredients.
     */
    public boolean isUserIngredient()
    {
        return currentIngredientId >= 100000;
    }

    public int getIngredientId() {
        return ingredientId;
    }

    /**
     * For a recipe-linked line, the ScaledRecipeItem's display name follows the new text.
     */
    public void setRecipeText(String t) {
        recipeText = t;

        if (ingredient != null && ingredient instanceof ScaledRecipeItem)
        {
            ingredient.setDisplayName(t);
        }
    }

    public String getRecipeText() 
    {
        return recipeText;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public String getRawText() {
        return rawText;
    }

    /**
     * Replaces the quantity text and keeps quantity consistent with it. The old parse is read
     * first, before the cache is replaced.
     */
    public void setQuantityText(String quantityText)
    {
        double oldQuantity = getParsedQuantity().getQuantity();
        String oldUnit = getParsedQuantity().getUnit();

        this.quantityText = quantityText;
        this.parsedQuantity = Format.parse(getLocale(), this.quantityText);

        double newQuantity = getParsedQuantity().getQuantity();
        String newUnit = getParsedQuantity().getUnit();

        // A linked line whose quantity or unit no longer mirrors the old text was adjusted
        // separately. Its quantity is then only rescaled by the ratio of the new number to the old
        // one, and only when both texts share a base unit. For example, "2 cups" with quantity 300
        // g changed to "4 cups" gives 300 * 4 / 2 = 600.
        if (ingredientId != -1 && (oldQuantity != this.quantity || !UnitConverter.sameBaseName(getDatabaseLocale(), UnitTranslator.translate(oldUnit, getLocale(), getDatabaseLocale()), resolvedUnit))) {
            if (UnitConverter.sameBaseName(getLocale(), oldUnit, newUnit)) {
                // An old amount of 0 leaves quantity untouched instead of dividing by zero.
                if (oldQuantity != 0) {
                    quantity = quantity * (newQuantity / oldQuantity);
                    updateScaledQuantity();
                }
            }
        } else {
            // Otherwise the text decides: quantity takes the new number. A new base unit switches
            // the line back to AUTOMATIC, sets resolvedUnit from the text and recomputes the
            // weight; unitSpec is written directly, regardless of suspended.
            this.quantity = newQuantity;
            updateScaledQuantity();
            if (!UnitConverter.sameBaseName(getDatabaseLocale(), resolvedUnit, UnitTranslator.translate(newUnit, getLocale(), getDatabaseLocale()))) {
                unitSpec = "AUTOMATIC";
                resolvedUnit = UnitConverter.getBaseName(getDatabaseLocale(), UnitTranslator.translate(newUnit, getLocale(), getDatabaseLocale()));
                refreshWeight();
            }
        }
    }

    public String getQuantityText()
    {
        return quantityText;
    }

    public String getParsedUnitText()
    {
        return getParsedQuantity().getUnitText();
    }

    /**
     * Formats the quantity text for display or copying. A substituted line that has a weight and a
     * volume unit is shown as a weight instead; otherwise the parsed quantity is scaled.
     */
    public String formatQuantity(boolean useScaleRatio, boolean substituted, int defaultMetric, boolean mergedOrSorted) {
        
        if (substituted && hasWeight() && UnitConverter.hasMilliliters(getLocale(), getParsedQuantity().getUnit()))
        {
            String weightUnit;
            
            // defaultMetric 2 forces the metric weight unit and 1 the US one; any other value
            // follows the metricUnitsMode preference.
            if (defaultMetric == 2)
            {
                weightUnit = UnitConverter.getMetricWeightUnit(getLocale());
            }
            else if (defaultMetric == 1)
            {
                weightUnit = UnitConverter.getUsWeightUnit(getLocale());
            }
            else
            {
                if (ShoppingList.getPreference("metricUnitsMode").equals("true"))
                {
                    weightUnit = UnitConverter.getMetricWeightUnit(getLocale());
                }
                else
                {
                    weightUnit = UnitConverter.getUsWeightUnit(getLocale());
                }
            }
            
            // The amount is weight times parsed quantity times scale ratio, divided by the grams
            // in the chosen unit. For example, weight 120, quantity 2, ratio 0.5 and a one-gram
            // unit give 120.
            String res = NutritionalInfoFormat.format(getLocale(),
                getWeight() * getParsedQuantity().getQuantity() * shoppingList.getScaleRatio() / UnitConverter.getGrams(getLocale(), weightUnit),
                UnitConverter.isMetricWeightUnit(getLocale(), weightUnit))
                + " " + weightUnit;

            return shoppingList.appendOriginal(useScaleRatio, res, quantityText, substituted, defaultMetric);
        }
        
		// With ratio 1 and defaultMetric 0, the typed text is returned verbatim, without
		// appendOriginal.
		double scale = shoppingList.getScaleRatio();
		// avoid superfluous formatting if no scaling was applied
		if (scale == 1.0d && defaultMetric == 0) {
			return quantityText;
		}
		String res = getParsedQuantity().formatScaled(scale, defaultMetric);
        return shoppingList.appendOriginal(useScaleRatio, res, quantityText, substituted, defaultMetric);
    }

    /**
     * Rescales rawText. For a substituted line, a raw text that is exactly one of the localized
     * cooked terms is dropped, as in getDisplayRawText.
     */
    public String formatIngredientText(boolean useScaleRatio, int defaultMetric, boolean mergedOrSorted)
    {
        if (!isMissing() && !isRecipeLinked() && ShoppingList.getPreference("substitutionListEnabled").equals("true") &&
            shoppingList.getShoppingList().getArticleStore().hasSubstitution(shoppingList.getShoppingList(), ingredient))
        {
            // The term list is a single localized string split on '|'.
            String[] cookedTerms = AppUtils.splitOn(UnitConverter.getString2(getLocale(), "ingredientParseCookedTerms"), '|');
            for (int i = 0; i < cookedTerms.length; i++) {
                if (rawText.trim().equals(cookedTerms[i])) {
                    return "";
                }
            }
        }
    
        return shoppingList.scaleText(rawText, useScaleRatio, defaultMetric);
    }

    // drops the cached parsed quantity
    public void clearParsedQuantity() {
        parsedQuantity = null;
    }

    /**
     * Parses the text on first use, in the display locale.
     */
    public Format getParsedQuantity() {
        if (parsedQuantity == null) {
            parsedQuantity = Format.parse(getLocale(), quantityText);
        }

        return parsedQuantity;
    }

    /**
     * Changes the unscaled amount and recomputes scaledQuantity. Unless suspended, it also commits
     * id, weight, label and unit, as setResolvedUnit, setDefaultUnitLabel, setWeight and
     * setIngredient do.
     */
    public void setQuantity(double quantity)
    {
    	this.quantity = quantity;
        updateScaledQuantity();
    	
        if (!suspended)
        {
            ingredientId = currentIngredientId;
            weightOverride = weight;
            unitOverride = defaultUnitLabel;
            unitSpec = resolvedUnit;
        }
    }

    public double getQuantity() {
        return quantity;
    }
    
    /**
     * A recipe-linked line with quantity 0 counts as quantity 1: at ratio 2 it scales to 2,
     * whereas an unlinked 0 scales to 0. isRecipeLinked is evaluated with the previous
     * scaledQuantity.
     */
    public void updateScaledQuantity()
    {
        if (isRecipeLinked() && quantity == 0)
        {
            scaledQuantity = shoppingList.getScaleRatio();
        }
        else
        {
            scaledQuantity = quantity * shoppingList.getScaleRatio();
        }
    } 
    
    /**
     * Sets the scaled value alone; the next updateScaledQuantity overwrites it.
     */
    public void setScaledQuantity(double s) 
    {
    	scaledQuantity = s;
    }

    public double getScaledQuantity() {
        return scaledQuantity;
    }

    /**
     * The weight is recomputed only when the base unit changes, so another spelling of the same
     * base unit keeps the current weight.
     */
    public void setResolvedUnit(String unit) {
        if (!UnitConverter.sameBaseName(getDatabaseLocale(), resolvedUnit, unit)) {
            resolvedUnit = unit;
            refreshWeight();
        } else {
            resolvedUnit = unit;
        }

        if (!suspended)
        {
            ingredientId = currentIngredientId;
            weightOverride = weight;
            unitOverride = defaultUnitLabel;
            unitSpec = resolvedUnit;
        }
    }

    /**
     * Resets weight to 0. It then prefers a weight carried in the parsed quantity text when that
     * text's unit matches resolvedUnit. Otherwise it asks the converter for resolvedUnit,
     * converting to originalLangUnit when that is non-empty. hasWeight reflects the outcome.
     */
    private void updateWeightFromUnit(String originalLangUnit) {
        weight = 0;

        String parsed = getParsedQuantity().getUnit();

        if (UnitConverter.sameBaseName(getDatabaseLocale(), UnitTranslator.translate(parsed, getLocale(), getDatabaseLocale()), resolvedUnit)) {
            weight = getParsedQuantity().getWeight();
        }

        if (weight == 0) {
            weight = convertWeight(resolvedUnit, originalLangUnit, false);
        }

        hasWeight = weight != 0;
    }

    /**
     * Takes the weight from a separately parsed unit text. perRecipe uses that text's weight times
     * its quantity; otherwise the total is divided by this line's parsed quantity. For example,
     * weight 50 and quantity 2 give 100, or 25 for a line quantity of 4.
     */
    private void setWeightFromUnit(String unit, boolean perRecipe) {
        weight = 0;

        Format parsed = Format.parse(getLocale(), unit);
        if (perRecipe) {
            weight = (float) (parsed.getWeight() * parsed.getQuantity());
        } else {
            weight = (float) (parsed.getWeight() * parsed.getQuantity() / getParsedQuantity().getQuantity());
        }

        hasWeight = weight != 0;
    }

    /**
     * Plain amount lookup: an empty target unit makes convertWeight return the ingredient amount
     * for resolvedUnit.
     */
    private void refreshWeight() {

        updateWeightFromUnit("");
    }

    public float convertWeight(String unitSpec, boolean substitution)
    {
        return convertWeight(unitSpec, "", substitution);
    }

    /** if targetUnit is "", it just gives the amount of the ingredient,
     *  otherwise it converts it to the given unit.
     */
    public float convertWeight(String unitSpec, String targetUnit, boolean substitution)
    {
        // Picks the substitute's converter or the ingredient's, building it on first use. The
        // substitute's mode follows isCookedConverted and the ingredient's follows cooked; the
        // boolean passed is the negation of that flag.
        UnitConverter converter2;
        if (substitution)
        {
            if (substitutionConverter == null)
            {
                substitutionConverter = new UnitConverter(getDatabaseLocale(), getSubstitute(), !isCookedConverted());
            }
            converter2 = substitutionConverter;
        }
        else
        {
            if (converter == null)
            {
                converter = new UnitConverter(getDatabaseLocale(), ingredient, !cooked);
            }
            converter2 = converter;
        }

        // An empty target returns the amount for unitSpec; otherwise the result is the amount of
        // unitSpec expressed in targetUnit.
        if (targetUnit.equals(""))
        {
            return converter2.getAmount(unitSpec);
        }
        else
        {
            return converter2.amountFor(unitSpec, targetUnit);
        }
    }

    public boolean hasWeight() {
        return hasWeight;
    }

    /**
     * A recipe-linked line depends on whether its added recipe part has marked items; any other
     * line needs a known weight and a non-zero quantity.
     */
    public boolean isWeightBased()
    {
        if (isRecipeLinked())
        {
            return ((ScaledRecipeItem) ingredient).getAddedPart().hasMarkedItems();
        }
    
        return hasWeight() && quantity != 0;
    }

    public String getResolvedUnit() {
        return resolvedUnit;
    }
    
    public String getUnitSpec() {
        return unitSpec;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIncluded(boolean included) {
        this.included = included;
    }

    public boolean isIncluded() {
        return included;
    }

    public void setDefaultUnitLabel(String defaultUnitLabel) {
        this.defaultUnitLabel = defaultUnitLabel;
        this.displayUnit = defaultUnitLabel;
        
        if (!suspended)
        {
            ingredientId = currentIngredientId;
            weightOverride = weight;
            unitOverride = this.defaultUnitLabel;
            unitSpec = resolvedUnit;
        }
    }

    public String getDefaultUnitLabel() {
        return defaultUnitLabel;
    }

    public String getUnitOverride() {
        return unitOverride;
    }

    public void setDisplayUnit(String displayUnit) {
        this.displayUnit = displayUnit;
    }

    public String getDisplayUnit() {
        return displayUnit;
    }

    /**
     * A missing line has no refuse; in substitution mode the substitute's fraction is used.
     */
    public double getRefuseFraction(boolean substitution)
    {
        if (!isMissing())
        {
            if (substitution)
            {
                return getSubstitute().getRefuseFraction();
            }
            return ingredient.getRefuseFraction();
        }
        
        return 0;
    }
    
    /**
     * Mirrors the preferred-unit step of formatDisplayQuantity without formatting. Returns true
     * when the preference is off, or when only weight and volume units are converted and
     * resolvedUnit is neither. Otherwise a missing line gives false, and a linked line gives true
     * only when a non-zero factor from the current unit to the preferred unit exists.
     */
    public boolean needsUnitConversion(boolean substitute)
    {
        String preov;
        
        if (substitute)
        {
            preov = getSubstitutedUnit();
        }
        else
        {
            preov = resolvedUnit;
        }
        
        if (ShoppingList.getPreference("usePreferredSLUnits").equals("true")) 
        {
            // The weight/volume test reads resolvedUnit in both substitute and normal mode.
            if (ShoppingList.getPreference("convertOnlyWeightAndVolumeUnits").equals("false") || 
                UnitConverter.hasGrams(getDatabaseLocale(), resolvedUnit) || 
                UnitConverter.hasMilliliters(getDatabaseLocale(), resolvedUnit))
            {
                if (!isMissing())
                {
                    String uc;
                    
                    if (substitute)
                    {
                        uc = getSubstitute().getResolvedPreferredUnit();
                    }
                    else
                    {
                        uc = ingredient.getResolvedPreferredUnit();
                    }
            
                    UnitConverter converter2;
                    
                    if (substitute)
                    {
                        if (substitutionConverter == null)
                        {
                            substitutionConverter = new UnitConverter(getDatabaseLocale(), getSubstitute(), !isCookedConverted());
                        }
                        converter2 = substitutionConverter;
                    }
                    else
                    {
                        if (converter == null)
                        {
                            converter = new UnitConverter(getDatabaseLocale(), ingredient, !cooked);
                        }
                        converter2 = converter;
                    }

                    float weig;
                    
                    if (substitute)
                    {
                        weig = getSubstitutedWeight();
                    }
                    else
                    {
                        weig = getWeight();
                    }
                    
                    if (converter2.conversionFactor(uc, preov, weig) != 0)
                    {
                        return true;
                    }    
                }
                
                return false;
            }
            
            return true;
        }
        
        return true;
    }

    /**
     * Builds the list text. Quantity 0 shows only the unit. Otherwise the amount goes through
     * preferred-unit conversion, cooked conversion and refuse correction, in that order, before it
     * is formatted and followed by the display unit.
     */
    public String formatDisplayQuantity(boolean substitute)
    {
        String preov;
        double qty;

        // Substitute mode uses the same scaled quantity and resolved unit, but the substitute's
        // preferred unit, converter and weight.
        if (substitute)
        {
            preov = getSubstitutedUnit();
            qty = getScaledValue();
        }
        else
        {
            preov = resolvedUnit;
            qty = scaledQuantity;
        }

        boolean cookRate = false;

        String result;

        if (qty == 0)
        {
            result = preov;
        }
        else
        {
            // Same gate as needsUnitConversion.
            if (ShoppingList.getPreference("usePreferredSLUnits").equals("true") &&
                (ShoppingList.getPreference("convertOnlyWeightAndVolumeUnits").equals("false") || 
                 UnitConverter.hasGrams(getDatabaseLocale(), resolvedUnit) || 
                 UnitConverter.hasMilliliters(getDatabaseLocale(), resolvedUnit)) &&
                !isMissing())
            {
                String uc;

                if (substitute)
                {
                    uc = getSubstitute().getResolvedPreferredUnit();
                }
                else
                {
                    uc = ingredient.getResolvedPreferredUnit();
                }

                UnitConverter converter2;

                if (substitute)
                {
                    if (substitutionConverter == null)
                    {
                        substitutionConverter = new UnitConverter(getDatabaseLocale(), getSubstitute(), !isCookedConverted());
                    }
                    converter2 = substitutionConverter;
                }
                else
                {
                    if (converter == null)
                    {
                        converter = new UnitConverter(getDatabaseLocale(), ingredient, !cooked);
                    }
                    converter2 = converter;
                }

                float weig;

                if (substitute)
                {
                    weig = getSubstitutedWeight();
                }
                else
                {
                    weig = getWeight();
                }

                // The factor turns an amount in preov into the preferred unit using the line's
                // weight; for example, 500 grams with factor 0.001 becomes 0.5. A zero factor
                // keeps the original amount and unit.
                double cVal = converter2.conversionFactor(uc, preov, weig);

                if (cVal != 0)
                {
                    qty *= cVal;
                    preov = uc;
                }
            }
                    
            // Cooked conversion needs a cooked line, the convertCookedIngredient preference, a
            // weight or volume unit, and both raw and cooked data on the ingredient. The factor
            // for one unit of resolvedUnit is applied, and a factor of 0 means no conversion.
            if (!isMissing() && isCooked() && ShoppingList.getPreference("convertCookedIngredient").equals("true") &&
                (UnitConverter.hasGrams(getDatabaseLocale(), preov) || UnitConverter.hasMilliliters(getDatabaseLocale(), preov)) &&
                !ingredient.getRawQuantity().equals("") && !ingredient.getCookedQuantity().equals(""))
            {
                double factor = convertCookedQuantity(1, resolvedUnit);
                if (factor != 0) 
                {
                    cookRate = true;
                    qty *= factor;
                }
            }

            // Refuse correction applies to gram units on uncooked or cook-converted lines: 300
            // with a refuse fraction of 0.25 becomes 300 / 0.75 = 400.
            if (ShoppingList.getPreference("correctSLQuantitiesForRefuse").equals("true") &&
                UnitConverter.hasGrams(getDatabaseLocale(), preov) && (!isCooked() || cookRate))
            {
                qty = qty / (1d - getRefuseFraction(substitute));
            }
                
            if (preov.equals(""))
            {
                result = shoppingList.getNumberFormat().format(qty);
            }
            else
            {
                result = shoppingList.getNumberFormat().format(qty) + " " + preov;
            }
        }

        // An empty result, such as quantity 0 with no unit, falls back to the display unit.
        if (result.equals(""))
        {
            return displayUnit;
        }
        
        // After a cooked conversion, an unchanged label is not repeated; otherwise a non-blank
        // display unit follows a comma.
        if (cookRate && displayUnit.equals(defaultUnitLabel))
        {
            return result;
        }
        else
        {
            if (displayUnit.trim().equals(""))
            {
                return result;    //avoid separator when no display unit
            }
            else
            {
                return result + ", " + displayUnit;
            }
        }
    }
    
    /**
     * Reads nutrients 1 and 3 as floats and returns nutrient 1 minus fat energy times nutrient 3,
     * divided by the basis grams. Number-format errors propagate to the catch in
     * convertCookedQuantity.
     */
    private double computeYieldFactor(NutritionData nd)
    {
        return (Float.parseFloat(nd.getNutrient(1)) - nd.getFatEnergy() * 
            Float.parseFloat(nd.getNutrient(3))) / nd.getBasisGrams();
    }
    
    /**
     * Scales qty by the cooked factor over the raw factor; for example, cooked 1.5 and raw 3.0
     * turn 200 into 100. Returns 0 when either data string is empty or any step throws, and
     * callers treat 0 as no conversion.
     */
    private double convertCookedQuantity(double qty, String preov)
    {
        double conversionRatio = 1;

        if (ingredient.getRawQuantity().equals("") || ingredient.getCookedQuantity().equals(""))
        {
            return 0;
        }

        try
        {
            NutritionData rawData = new NutritionData(ingredient.getRawQuantity(), getDatabaseLocale());
            NutritionData cookedData = new NutritionData(ingredient.getCookedQuantity(), getDatabaseLocale());

            double cookedEF = computeYieldFactor(cookedData);
            double rawEF = computeYieldFactor(rawData);

            conversionRatio = cookedEF / rawEF;

            // units other than grams are compared through their gram equivalents
            if (!UnitConverter.hasGrams(getDatabaseLocale(), preov))
            {
                // For other units, the ratio also includes the unit's gram factor in raw mode
                // divided by its gram factor in cooked mode.
                UnitConverter rawConverter = new UnitConverter(getDatabaseLocale(), ingredient, true);
                UnitConverter cookedConverter = new UnitConverter(getDatabaseLocale(), ingredient, false);
                conversionRatio *= rawConverter.conversionFactor(preov, "g", 1) /
                                   cookedConverter.conversionFactor(preov, "g", 1);
            }

            return qty * conversionRatio;
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public float getWeight()
    {
        return weight;
    }

    public float getWeightOverride()
    {
        return weightOverride;
    }

    /**
     * Sets the working weight and, unless suspended, commits it as weightOverride along with id,
     * label and unit.
     */
    public void setWeight(float weight)
    {
        this.weight = weight;
        hasWeight = weight != 0;
        
        if (!suspended)
        {
            ingredientId = currentIngredientId;
            weightOverride = weight;
            unitOverride = defaultUnitLabel;
            unitSpec = resolvedUnit;
        }
    }
    
    public boolean isCooked() {
        return cooked;
    }

    public void setCooked(boolean cooked) {
        this.cooked = cooked;
    }

    public boolean isUnitConversionEnabled() {
        return unitConversionEnabled;
    }

    public void setUnitConversionEnabled(boolean unitConversionEnabled) {
        this.unitConversionEnabled = unitConversionEnabled;
    }
    
    /**
     * Lists the unit names the chosen converter knows, building the converter on first use as
     * convertWeight does.
     */
    public String[] getConverterUnits(boolean substitutionList)
    {
        UnitConverter converter2;
        
        if (substitutionList)
        {
            if (substitutionConverter == null)
            {
                substitutionConverter = new UnitConverter(getDatabaseLocale(), getSubstitute(), !isCookedConverted());
            }
            converter2 = substitutionConverter;
        }
        else
        {
            if (converter == null)
            {
                converter = new UnitConverter(getDatabaseLocale(), ingredient, !cooked);
            }
            converter2 = converter;
        }
        
        return converter2.getNames();
    }
    
    /**
     * Returns the ingredient's cooked or raw quantity string according to cooked, or an empty
     * string when unlinked.
     */
    public String getRecipeTextForSubstitution()
    {
    	if (ingredient != null)
        {
    		if (isCooked())
    		{
    			return ingredient.getCookedQuantity();
    		}
    		else
    		{
    			return ingredient.getRawQuantity();
    		}
        }
    	
    	return "";
    }
    
    /**
     * Tells whether the linked ingredient has data for the line's state. Cooked lines need cooked
     * data; an uncooked recipe-linked line with an added part depends on that part's marked items;
     * other lines need raw data.
     */
    public boolean hasIngredientUnit()
    {
        if (ingredient != null)
        {
            if (isCooked())
            {
                return !ingredient.getCookedQuantity().equals("");
            }
            else
            {
                if (isRecipeLinked())
                {
                    Recipe slist = ((ScaledRecipeItem) ingredient).getAddedPart();
                    if (slist != null)
                    {
                        return slist.hasMarkedItems();
                    }
                }
            
                return !ingredient.getRawQuantity().equals("");
            }
        }

        return false;
    }

    /**
     * The trimmed term is compared exactly with each trimmed entry of the localized start and end
     * variation lists, both split on commas. A blank term is never a variation.
     */
    public static boolean isVariationTerm(Locale locale, String term)
    {
        if (!term.trim().equals(""))
        {
            String[] startVariations = AppUtils.splitOn(UnitConverter.getString2(locale, "ingredientParseStartVariations"), ',');
            for (int i = 0; i < startVariations.length; i++)
            {
                if (term.trim().equals(startVariations[i].trim()))
                {
                   return true;
                }
            }

            String[] endVariations = AppUtils.splitOn(UnitConverter.getString2(locale, "ingredientParseEndVariations"), ',');
            for (int i = 0; i < endVariations.length; i++)
            {
                if (term.trim().equals(endVariations[i].trim()))
                {
                   return true;
                }
            }
        }

        return false;        
    }

	/**
	 * Display locale of the recipe; quantity texts are parsed in it.
	 */
	public Locale getLocale() {
		return shoppingList.getLocale();
	}

	/**
	 * Locale of the ingredient database; units are translated into it before comparison or
	 * conversion.
	 */
	public Locale getDatabaseLocale() {
		return shoppingList.getShoppingList().getLocale();
	}
	
	public Recipe getShoppingList()
	{
		return shoppingList;
	}
    
    /**
     * Returns the substitute when the line is linked, is not recipe-linked, the
     * substitutionListEnabled preference is on and the article store has a substitute. Otherwise
     * it returns the ingredient itself, which is null for an unlinked line.
     */
    public ShoppingListItem getSubstitute()
    {
        if (!isMissing() && !isRecipeLinked() && ShoppingList.getPreference("substitutionListEnabled").equals("true"))
        {
            SubstitutionList substList = shoppingList.getShoppingList().getArticleStore();

            if (substList.hasSubstitution(shoppingList.getShoppingList(), ingredient))
            {
                return substList.findSubstitute(shoppingList.getShoppingList(), ingredient);
            }
        }
        
        return ingredient;
    }
    
    /**
     * Uses the same gate as getSubstitute and returns recipeText when no substitution applies.
     */
    public String getSubstitutedName()
    {
        if (!isMissing() && !isRecipeLinked() && ShoppingList.getPreference("substitutionListEnabled").equals("true"))
        {
            SubstitutionList substList = this.shoppingList.getShoppingList().getArticleStore();
        
            if (substList.hasSubstitution(this.shoppingList.getShoppingList(), ingredient))
            {
                ShoppingListItem subst = substList.findSubstitute(this.shoppingList.getShoppingList(), ingredient);
                
                int ingIdInList = subst.getItemId();

                // When the database locale differs from the display locale and from the
                // data-source locale matched to it, the substitute's id is looked up in that
                // locale's template to show a translated name. Failures are printed, and the
                // untranslated substitute is kept.
                if (!getDatabaseLocale().equals(getLocale())) {
                    Locale defaultDataSourceLocale = ShoppingList.matchLocale(getLocale());
                    if (!getDatabaseLocale().equals(defaultDataSourceLocale))
                    {
                        try {
                            ShoppingListItem translatedItem = ShoppingList.getTemplate(defaultDataSourceLocale).getTemplate().findItemById(ingIdInList);

                            if (translatedItem != null) {
                                subst = translatedItem;
                            }
                        } catch (Exception ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }
            
                return subst.getDisplayName();
            }
        }
    
        return recipeText;
    }
    
    /**
     * This getter and the base and substituted getters below return the line's own stored or
     * working fields; copyScaled and the substitute-mode formatting read them.
     */
    public double getBaseQuantity()
    {
        return quantity;
    }
    
    public String getBaseUnitSpec()
    {
        return unitSpec;
    }
    
    public double getScaledValue()
    {
        return scaledQuantity;
    }
    
    public String getSubstitutedUnit()
    {
        return resolvedUnit;
    }
    
    public float getBaseWeightOverride()
    {
        return weightOverride;
    }
    
    public float getSubstitutedWeight()
    {
        return weight;
    }
    
    /**
     * An active substitution drops the cooked state, so the substitute's converter works in raw
     * mode.
     */
    public boolean isCookedConverted()
    {
        if (cooked && !isMissing() && !isRecipeLinked() && ShoppingList.getPreference("substitutionListEnabled").equals("true") &&
            shoppingList.getShoppingList().getArticleStore().hasSubstitution(shoppingList.getShoppingList(), ingredient))
        {
            return false;
        }
        
        return cooked;
    }

    /**
     * Unscaled counterpart of the cooked-term rule in formatIngredientText.
     */
    public String getDisplayRawText()
    {
        if (!isMissing() && !isRecipeLinked() && ShoppingList.getPreference("substitutionListEnabled").equals("true") &&
            shoppingList.getShoppingList().getArticleStore().hasSubstitution(shoppingList.getShoppingList(), ingredient))
        {
            String[] cookedTerms = AppUtils.splitOn(UnitConverter.getString2(getLocale(), "ingredientParseCookedTerms"), '|');
            for (int i = 0; i < cookedTerms.length; i++) {
                if (rawText.trim().equals(cookedTerms[i])) {
                    return "";
                }
            }
        }
    
        return rawText;
    }
    
    /**
     * Looks up the stored id rather than the working link; an id no longer in the database yields
     * -1.
     */
    public int getSubstitutedId()
    {
        if (!isMissing() && !isRecipeLinked() && ShoppingList.getPreference("substitutionListEnabled").equals("true") && ingredientId != -1)
        {
            SubstitutionList substList = shoppingList.getShoppingList().getArticleStore();
            
            ShoppingListItem actual = shoppingList.getShoppingList().findItemById(ingredientId);
            
            if (actual == null) 
            {
                return -1;
            }
            
            if (substList.hasSubstitution(this.shoppingList.getShoppingList(), actual))
            {
                return substList.findSubstitute(shoppingList.getShoppingList(), actual).getItemId();
            }
        }
    
        return ingredientId;
    }
    
    /**
     * Runs the library lookup for a missing line with write-back suspended, so a successful link
     * changes only the working fields. Returns false for a linked line.
     */
    public boolean tryResolveMissing() 
    {
        if (isMissing())
        {
            suspended = true;
            boolean result = resolveFromLibrary();
            suspended = false;
            
            return result;
        }
    
        return false;
    }
    
    /**
     * Looks up the lowercased, trimmed name in the recipe's data table. When nothing is found,
     * leading and trailing ignored terms are cut and the lookup is retried; each listed term is
     * tried once in order, so several can be removed. Returns null when there is no table.
     */
    public Vector findMatchingIngredients()
    {
        if (shoppingList.getDataTable() != null)
        {
            String target = recipeText.trim().toLowerCase();
        
            Vector candidates = (Vector) shoppingList.getDataTable().get(target);
            if (candidates == null || candidates.size() == 0)
            {
                String[] startIgnoredTerms = AppUtils.splitOn(UnitConverter.getString2(getLocale(), "ingredientParseStartIgnoredTerm"), '|');
                for (int i = 0; i < startIgnoredTerms.length; i++)
                {
                    if (target.startsWith(startIgnoredTerms[i]))
                    {
                        target = target.substring(startIgnoredTerms[i].length()).trim();
                    }
                }
            
                String[] endIgnoredTerms = AppUtils.splitOn(UnitConverter.getString2(getLocale(), "ingredientParseEndIgnoredTerm"), '|');
                for (int i = 0; i < endIgnoredTerms.length; i++)
                {
                    if (target.endsWith(endIgnoredTerms[i]))
                    {
                        target = target.substring(0, target.length() - endIgnoredTerms[i].length()).trim();
                    }
                }
                
                candidates = (Vector) shoppingList.getDataTable().get(target);
            }

            return candidates;
        }
        
        return null;
    }

    // guards against endless recursion while resolving from the library
    static int recursionCount = 0;

    /**
     * Links the line to a recipe from the data table. The counter is static, shared by all lines
     * and capped at 10 nested calls; each exit decrements it, so it returns to its entry value.
     */
    private boolean resolveFromLibrary()
    {
        recursionCount++;

        if (recursionCount > 10)
        {
            // The exception is thrown and caught only to print the current call stack.
            try
            {
                throw new Exception();
            }
            catch (Exception e)
            {
                System.out.println("looping!");
                e.printStackTrace();
                recursionCount--;
                return false;
            }
        }

        Vector candidates = findMatchingIngredients();

        // Only the first candidate is considered: it is cast to Recipe and used only if this
        // recipe may contain it. It is then wrapped in a ScaledRecipeItem, which must match the
        // scaled quantity and unit before setIngredient links it.
        if (candidates != null && candidates.size() >= 1 && shoppingList.canContain(this, (Recipe) candidates.get(0)))
        {
            ScaledRecipeItem item = new ScaledRecipeItem(shoppingList.getDataSource(), getDatabaseLocale(), shoppingList, this);

            if (item.matchItem(scaledQuantity, resolvedUnit) != null) {
                setIngredient(item);

                recursionCount--;
                
                return true;
            }

            recursionCount--;
            return false;
        }
        
        recursionCount--;
        return false;
    }

    /**
     * Splits text into trimmed word-or-separator labels using the locale's grammar; lineStart
     * selects the WithAp grammar variant. Returns null when the text does not validate or the
     * grammar throws.
     */
    private String[] splitWords(String ingredient, boolean lineStart)
    {
        try
        {
            String actGrammar = "wordsOrSep";
            String actLabel = "wordOrSep";
            
            if (lineStart)
            {
                actGrammar = "wordsOrSepWithAp";
                actLabel = "wordOrSepWithAp";
            }
        
            TagNode wordsOrSepTag = RecipeParser.grammarFor(getLocale()).getTag(actGrammar);

            if (!wordsOrSepTag.setAndValidate(ingredient))
            {
                return null;
            }

            Vector result = wordsOrSepTag.findAllChildren(actLabel);
        
            String[] words = new String[result.size()];

            for (int i = 0; i < result.size(); i++)
            {
                words[i] = ((TagNode) result.get(i)).getLabel().trim();
            }
        
            return words;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Used for optional and alternative lines, which start excluded, unchecked and without unit
     * conversion.
     */
    protected void clearFlags() {
        included = false;
        checked = false;
        unitConversionEnabled = false;
    }

    /**
     * Nesting depth of resolveParsedName inside the autoLink helpers. parseIngredient sets it to
     * 0, each nested call raises it by one, and the helpers refuse to work above 5.
     */
    private int recursionDepth = -1;

    /**
     * Tries to read a phrase at one end of the text, resolve the rest as the ingredient and return
     * the phrase. From the right, words [a, b, c] give the spans "a b c", "b c" and c, tried
     * longest first. From the left, only the first two words and then the first word are tried.
     */
    private String autoLinkWithPhrase(String ingredient, TagNode defNode, boolean fromLeft, boolean lineStart)
    {
        String result = null;
        String secondAndThirdSpan = null;
    
        if (recursionDepth > 5)
        {
            System.out.println("autoLinkWithMod: depth larger than 5 -> looping? Ingredient: " + ingredient);
            return null;
        }
        else
        {
            String trimmedInitialSpan;
            String initialAndSecondSpan;
            
            if (fromLeft)
            {
                String[] firstWords = splitWords(ingredient, lineStart);
                
                if (firstWords == null || firstWords.length < 2)
                {
                    return null;
                }
                
                trimmedInitialSpan = firstWords[0];

                String spacer = " ";
                // A word ending in an apostrophe is joined to the next word without a space.
                if (firstWords[0].endsWith("'"))
                {
                    spacer = "";
                }
                
                initialAndSecondSpan = firstWords[0] + spacer + firstWords[1];
            }
            else
            {
                String[] lastWords = splitWords(ingredient, lineStart);
                
                if (lastWords == null || lastWords.length < 2)
                {
                    return null;
                }

                trimmedInitialSpan = lastWords[lastWords.length - 1];
                
                String spacer = " ";
                if (lastWords[lastWords.length - 2].endsWith("'"))
                {
                    spacer = "";
                }
            
                initialAndSecondSpan = lastWords[lastWords.length - 2] + spacer + lastWords[lastWords.length - 1];
                
                if (lastWords.length >= 3)
                {
                    String firstSpacer = " ";
                    if (lastWords[lastWords.length - 3].endsWith("'"))
                    {
                        firstSpacer = "";
                    }
                    secondAndThirdSpan = lastWords[lastWords.length - 3] + firstSpacer + lastWords[lastWords.length - 2] + spacer + lastWords[lastWords.length - 1];
                }
            }
        
            // The label of defNode after a successful validation is taken as the phrase, and its
            // length is cut from the matching end of the text.
            if ((secondAndThirdSpan != null && defNode.setAndValidate(secondAndThirdSpan)) ||
                defNode.setAndValidate(initialAndSecondSpan) || defNode.setAndValidate(trimmedInitialSpan))
            {
                // recipeText is swapped for the shortened text only during the nested resolution
                // and restored afterwards; the link that was made stays.
                String originalRecipeText = recipeText;
                String modPhrase = defNode.getLabel();
                
                if (fromLeft)
                {
                    recipeText = ingredient.substring(modPhrase.length()).trim();
                }
                else
                {
                    recipeText = ingredient.substring(0, ingredient.length() - modPhrase.length()).trim();
                }

                // The phrase may mark the line as cooked before the nested match builds its
                // converters.
                applyCookedTerm(modPhrase.trim());

                recursionDepth++;
                resolveParsedName();
                recursionDepth--;
                recipeText = originalRecipeText;

                if (!isMissing())
                {
                    // A weight not yet found is looked up with the phrase, translated into the
                    // database locale, as the target unit.
                    if (!hasWeight())
                    {
                        String originalLangUnit = UnitTranslator.translateBase(modPhrase.trim(), getLocale(), getDatabaseLocale());
                        updateWeightFromUnit(originalLangUnit);
                    }
                    
                    result = modPhrase;
                }
            }
        }
        
        return result;
    }

    /**
     * Matches an ingredient followed by an each-unit, resolves the ingredient part and returns the
     * unit text. On success the weight comes from the unit text on a per-recipe basis. A grammar
     * ParseException yields null.
     */
    private String autoLinkWithEachUnit(CharClassParser h, String ingredient)
    {
        String result = null;
    
        try
        {
            if (recursionDepth > 5)
            {
                System.out.println("autoLinkWithAfterIngrEachUnit: depth larger than 5 -> looping? Ingredient: " + ingredient);
                return null;
            }
            else
            {
                TagNode ingrWithEachUnitTag = h.getTag("ingrWithEachUnit");

                if (ingrWithEachUnitTag.setAndValidate(ingredient))
                {
                    String originalRecipeText = recipeText;

                    String each = ingrWithEachUnitTag.findDescendant("extUnitSpec").getLabel();
                    recipeText = ingrWithEachUnitTag.findDescendant("ingrWithoutUnit").getLabel();

                    recursionDepth++;
                    resolveParsedName();
                    recursionDepth--;
                    recipeText = originalRecipeText;

                    if (!isMissing())
                    {
                        result = each;
                        
                        // keep the previous weight if the unit gives none
                        float current = weight;
                        setWeightFromUnit(each, true);
                        if (weight == 0) weight = current;
                    }
                }
            }
        }
        catch (ParseException e)
        {
            return null;
        }
        
        return result;
    }

    /**
     * Matches an ingredient with a base unit attached at its end. It strips the unit's length from
     * the end, resolves the rest and returns the unit text, looking up a weight for that unit when
     * none is known. Each match is also printed to standard output.
     */
    private String autoLinkWithAttachedUnit(CharClassParser h, String ingredient)
    {
        String result = null;
    
        try
        {
            if (recursionDepth > 5)
            {
                System.out.println("autoLinkWithAttachedUnit: depth larger than 5 -> looping? Ingredient: " + ingredient);
                return null;
            }
            else
            {
                TagNode ingrUnitTag = h.getTag("ingrUnit");

                if (ingrUnitTag.setAndValidate(ingredient))
                {
                    String unitSpec = null;

                    String originalRecipeText = recipeText;

                    unitSpec = ingrUnitTag.findDescendant("endBaseUnit").getLabel();
                    recipeText = ingredient.substring(0, ingredient.length() - unitSpec.length()).trim();

                    applyCookedTerm(unitSpec.trim());

                    System.out.println("autoLinkWithAttachedUnit, ingredient: " + ingredient + ", recipeText: " + recipeText + ", unit: " + unitSpec);

                    recursionDepth++;
                    resolveParsedName();
                    recursionDepth--;

                    recipeText = originalRecipeText;

                    if (!isMissing())
                    {
                        result = unitSpec;

                        if (!hasWeight())
                        {
                            String originalLangUnit = UnitTranslator.translateBase(unitSpec.trim(), getLocale(), getDatabaseLocale());
                            updateWeightFromUnit(originalLangUnit);
                        }
                    }
                }
            }
        }
        catch (ParseException e)
        {
            return null;
        }
        
        return result;
    }

    /**
     * Marks the line cooked when resolvedUnit is a weight or volume unit and the trimmed text
     * equals one of the localized cooked terms exactly. It never clears cooked.
     */
    private void applyCookedTerm(String unitSpec)
    {
        if (UnitConverter.hasGrams(getDatabaseLocale(), resolvedUnit) || UnitConverter.hasMilliliters(getDatabaseLocale(), resolvedUnit)) {
            String[] cookedTerms = AppUtils.splitOn(UnitConverter.getString2(getLocale(), "ingredientParseCookedTerms"), '|');
            for (int i = 0; i < cookedTerms.length; i++) {
                if (unitSpec.trim().equals(cookedTerms[i])) {
                    setCooked(true);
                }
            }
        }
    }
    
    /**
     * Main entry for matching a line from its texts. Write-back is suspended for the whole run, so
     * stored fields keep their saved values. Exceptions inside are caught and printed, so the flag
     * is cleared after failures too. Returns whether resolveParsedName linked the line.
     */
    public boolean parseIngredient()
    {
        suspended = true;

        // An unlinked stored id, or a -4 line whose ScaledRecipeItem no longer matches, starts the
        // search from scratch. Other ids keep their current missing state.
        if (ingredientId == -1) 
        {
            missing = true;
            this.currentIngredientId = -1;
        }
        else if (ingredientId == -4 && ingredient instanceof ScaledRecipeItem)
        {
            missing = ((ScaledRecipeItem) ingredient).matchItem(scaledQuantity, resolvedUnit) == null;
            
            if (missing)
            {
                this.currentIngredientId = -1;
            }
        }

        // A line to be matched starts uncooked with conversion on; its raw text may mark it cooked
        // again.
        if (isMissing()) {
            cooked = false;
            unitConversionEnabled = true;

            applyCookedTerm(rawText);
        }

        boolean result = false;

        try {
            
            if (isAutomatic(unitOverride)) {
                setDefaultUnitLabel("");
            } else {
                setDefaultUnitLabel(unitOverride);
            }

            // An automatic unit re-derives resolvedUnit and quantity from the quantity text.
            if (isAutomatic(unitSpec))
            {
            	resolvedUnit = UnitConverter.getBaseName(getDatabaseLocale(), UnitTranslator.translate(getParsedQuantity().getUnit(), getLocale(), getDatabaseLocale()));
                quantity = getParsedQuantity().getQuantity();
                updateScaledQuantity();
            }

            // The weight restarts from the stored override, and resolution only fills it in while
            // it is 0.
            weight = weightOverride;
            hasWeight = weight != 0;

            pendingPreparation = "";
            pendingDetail = "";
            
            recursionDepth = 0;
            result = resolveParsedName();

            // On failure, the label comes from the unit override, or from the raw text when that
            // is a variation term.
            if (!result) {

                if (isAutomatic(unitOverride)) {
                    if (isVariationTerm(getLocale(), rawText)) {
                        setDefaultUnitLabel(UnitTranslator.translateBase(rawText, getLocale(), getDatabaseLocale()));
                    } else {
                        setDefaultUnitLabel(""); 
                    }
                } else {
                    setDefaultUnitLabel(unitOverride);
                }

            } else {
                // A pending unit-like phrase becomes the unit when the resolved unit's base name
                // is the same as that of an empty unit; otherwise the phrase is prepended to the
                // label.
                if (!pendingPreparation.equals("") && UnitConverter.sameBaseName(getDatabaseLocale(), "", resolvedUnit))
                {
                    setResolvedUnit(UnitTranslator.translate(pendingPreparation, getLocale(), getDatabaseLocale()));
                } else {
                    setDefaultUnitLabel(joinWithSeparator(pendingPreparation, UnitConverter.getString2(getDatabaseLocale(), "preparationInstructionSeparator"), getDefaultUnitLabel()));
                    pendingPreparation = "";
                }

               // An each-unit detail is merged into the parsed unit to form an extended unit in
               // the database locale.
               if (!pendingDetail.equals(""))
               {
                    resolvedUnit = Format.parse(getLocale(), ExtUnit.format(getLocale(), getParsedQuantity().getUnit(), pendingDetail)).getUnitFor(getDatabaseLocale());
                    pendingDetail = "";
               }

                // A raw text equal to an optional or alternative term appends that note to the
                // label and clears the flags.
                String[] optionalTerms = AppUtils.splitOn(UnitConverter.getString2(getLocale(), "ingredientParseOptionalTerms"), '|');
                for (int i = 0; i < optionalTerms.length; i++) {
                    if (getRawText().equals(optionalTerms[i])) {
                        setDefaultUnitLabel(joinWithSeparator(getDefaultUnitLabel(), UnitConverter.getString2(getDatabaseLocale(), "preparationInstructionSeparator"), UnitConverter.getString2(getDatabaseLocale(), "ingredientOptionalTerm")));

                        clearFlags();
                    }
                }

                String[] alternativeTerms = AppUtils.splitOn(UnitConverter.getString2(getLocale(), "ingredientParseAlternativeTerms"), '|');
                for (int i = 0; i < alternativeTerms.length; i++) {
                    if (getRawText().equals(alternativeTerms[i])) {
                        setDefaultUnitLabel(joinWithSeparator(getDefaultUnitLabel(), UnitConverter.getString2(getDatabaseLocale(), "preparationInstructionSeparator"), UnitConverter.getString2(getDatabaseLocale(), "ingredientAlternativeTerm")));

                        clearFlags();
                    }
                }

                // A variation term fills the label only when neither the override nor the earlier
                // steps set one.
                if (isAutomatic(unitOverride) && "".equals(getDefaultUnitLabel()) && isVariationTerm(getLocale(), rawText)) {
                    setDefaultUnitLabel(UnitTranslator.translateBase(rawText, getLocale(), getDatabaseLocale()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        suspended = false;
        return result;
    }
    
    /**
     * Joins two texts with the separator only when both are non-empty: ("a", "; ", "b") gives "a;
     * b", and ("", "; ", "b") gives "b".
     */
    private String joinWithSeparator(String main, String separator, String additional) {
        if (main.equals("") || additional.equals("")) {
            return main + additional;
        } else {
            return main + separator + additional;
        }
    }

    /**
     * Ordered match chain for a missing line. The first strategy that succeeds wins, so reordering
     * the steps changes which reading of the text is used. A linked line instead only retries a
     * missing weight.
     */
    private boolean resolveParsedName()
    {
        if (isMissing())
        {
            String target = recipeText.trim().toLowerCase();

            // An empty name cannot be matched.
            if (target.equals("")) {
                return false;
            }

            // Leading and trailing ignored terms are cut, comparing the terms in lowercase.
            String[] startIgnoredTerms = AppUtils.splitOn(UnitConverter.getString2(getLocale(), "ingredientParseStartIgnoredTerm"), '|');
            for (int i = 0; i < startIgnoredTerms.length; i++)
            {
                if (target.startsWith(startIgnoredTerms[i].toLowerCase()))
                {
                    target = target.substring(startIgnoredTerms[i].length()).trim();
                }
            }

            String[] endIgnoredTerms = AppUtils.splitOn(UnitConverter.getString2(getLocale(), "ingredientParseEndIgnoredTerm"), '|');
            for (int i = 0; i < endIgnoredTerms.length; i++)
            {
                if (target.endsWith(endIgnoredTerms[i].toLowerCase()))
                {
                    target = target.substring(0, target.length() - endIgnoredTerms[i].length()).trim();
                }
            }
        
            // When the parsed unit is one of the recipe marker units, the recipe library is tried
            // first.
            String[] recipeMarkerUnits = AppUtils.splitOn(UnitConverter.getString2(getLocale(), "recipeMarkerUnits"), '|');
        
            boolean match = false;
            for (int i = 0; i < recipeMarkerUnits.length; i++)
            {
                if (recipeMarkerUnits[i].toLowerCase().trim().equals(getParsedQuantity().getUnit().toLowerCase().trim()))
                {
                    match = true;
                }
            }

            if (match && resolveFromLibrary()) {
                return true;
            }

            String instructionSeparator = UnitConverter.getString2(getDatabaseLocale(), "preparationInstructionSeparator");
            
            Hashtable localizedTable = shoppingList.getLocalizedTable();

            // Exact lookup in the localized name table, followed by the recipe library.
            if (matchCandidates((Vector) localizedTable.get(target), target, "")) {
                return true;
            }

            if (resolveFromLibrary())
            {
                return true;
            }

            // trim the choice part and retry
            int choiceIndex = target.indexOf(UnitConverter.getString2(getLocale(), "ingredientParseChoiceTerm"));
            String choiceText = "";

            // A choice term found after the first character splits off the rest, term included, as
            // choiceText. Otherwise a trailing end-choice term is cut, and its database-locale
            // form is kept as choiceText.
            if (choiceIndex > 0) {
                choiceText = target.substring(choiceIndex);
                target = target.substring(0, choiceIndex).trim();
            } else if (target.endsWith(UnitConverter.getString2(getLocale(), "ingredientParseEndChoiceTerm"))) {
                choiceText = UnitConverter.getString2(getDatabaseLocale(), "ingredientParseEndChoiceTerm").trim();
                target = target.substring(0, target.length() - UnitConverter.getString2(getLocale(), "ingredientParseEndChoiceTerm").length()).trim();
            }

            // Second lookup, on the accent-free lowercased name.
            String normalized = AppUtils.removeAccents(target).toLowerCase();

            if (matchCandidates((Vector) localizedTable.get(normalized), normalized, choiceText)) {
                return true;
            }

            try {
                CharClassParser h = RecipeParser.grammarFor(getLocale());

                // The grammar strategies follow, each peeling a phrase off one end: prepInstEnd
                // from the right, prepInstStart from the left, comVarEnd and andIngr from the
                // right, baseUnit from either end, attached and each units, and finally
                // comVarStart from the left. choiceText is appended to the label on each success.
                if (autoLinkWithPhrase(target, h.getTag("prepInstEnd"), false, false) != null)
                {
                    setDefaultUnitLabel(joinWithSeparator(getDefaultUnitLabel(), instructionSeparator, choiceText));
                    return true;
                }

                if (autoLinkWithPhrase(target, h.getTag("prepInstStart"), true, true) != null)
                {
                    setDefaultUnitLabel(joinWithSeparator(getDefaultUnitLabel(), instructionSeparator, choiceText));
                    return true;
                }

                // comVarEnd matches are placed before the existing label, and andIngr matches
                // after it.
                String matchRes = autoLinkWithPhrase(target, h.getTag("comVarEnd"), false, false);
                if (matchRes != null)
                {
                    setDefaultUnitLabel(joinWithSeparator(joinWithSeparator(matchRes, instructionSeparator, getDefaultUnitLabel()), instructionSeparator, choiceText));
                    return true;
                }

                matchRes = autoLinkWithPhrase(target, h.getTag("andIngr"), false, false);
                if (matchRes != null)
                {
                    setDefaultUnitLabel(joinWithSeparator(joinWithSeparator(getDefaultUnitLabel(), instructionSeparator, matchRes), instructionSeparator, choiceText));
                    return true;
                }
                
                TagNode defNode = h.getTag("baseUnit");
                
                // A base unit is tried at the start, then at the end, then attached to the last
                // word.
                matchRes = autoLinkWithPhrase(target, defNode, true, false);
                if (matchRes == null)
                {
                    matchRes = autoLinkWithPhrase(target, defNode, false, false);
                }
                
                if (matchRes == null)
                {
                    matchRes = autoLinkWithAttachedUnit(h, target);
                }

                if (matchRes != null)
                {
                    // The first unit-like match waits in pendingPreparation for parseIngredient.
                    // When a nested call has already stored one, this level's match goes into the
                    // label instead.
                    if (pendingPreparation.equals(""))
                    {
                        pendingPreparation = matchRes;
                        setDefaultUnitLabel(joinWithSeparator(getDefaultUnitLabel(), instructionSeparator, choiceText));
                        return true;
                    }
                    else
                    {
                        setDefaultUnitLabel(joinWithSeparator(joinWithSeparator(matchRes, instructionSeparator, getDefaultUnitLabel()), instructionSeparator, choiceText));
                        return true;
                    }
                }
                
                if (matchRes == null)
                {
                    matchRes = autoLinkWithEachUnit(h, target);
                }
                
                // An each-unit detail waits in pendingDetail for parseIngredient.
                if (matchRes != null)
                {
                    pendingDetail = matchRes;
                    setDefaultUnitLabel(joinWithSeparator(getDefaultUnitLabel(), instructionSeparator, choiceText));
                    return true;
                }
                
                matchRes = autoLinkWithPhrase(target, h.getTag("comVarStart"), true, true);
                if (matchRes == null)
                {
                    return false;
                }

                setDefaultUnitLabel(joinWithSeparator(joinWithSeparator(getDefaultUnitLabel(), instructionSeparator, matchRes), instructionSeparator, choiceText));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {

            // A linked line without a weight drops its converters and recomputes the weight;
            // success means a weight is now known.
            if (!hasWeight()) {
                converter = null;
                substitutionConverter = null;
                refreshWeight();
                if (hasWeight()) {
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * With several candidates, it prefers those that have parsed ingredients when the parsed unit
     * validates against the canUnit tag, and those without otherwise. An empty preferred group or
     * a grammar error falls back to all candidates. A null list gives false.
     */
    private boolean matchCandidates(Vector candidates, String target, String choiceText)
    {
        if (candidates != null)
        {
            if (candidates.size() > 1)
            {
                Vector localFiltered = new Vector<>();
                Vector nonLocalFiltered = new Vector<>();

                for (int i = 0; i < candidates.size(); i++) {
                    ShoppingListItem item = (ShoppingListItem) candidates.get(i);

                    if (item.getParsedIngredients().size() > 0)
                    {
                        localFiltered.add(item);
                    } else {
                        nonLocalFiltered.add(item);
                    }
                }

                try {
                    TagNode canUnit = RecipeParser.grammarFor(getLocale()).getTag("canUnit");
                    if (canUnit.setAndValidate(getParsedQuantity().getUnit()))  
                    {
                        if (localFiltered.size() > 0) 
                        {
                            return selectCandidate(localFiltered, target, choiceText);
                        }
                    } 
                    else if (nonLocalFiltered.size() > 0) 
                    {
                        return selectCandidate(nonLocalFiltered, target, choiceText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return selectCandidate(candidates, target, choiceText);
        }
        
        return false;
    }
    
    /**
     * Select the best candidate when there are more than one from the 
     * ingredient text table of possible matches.
     * 
     * A single candidate is taken directly; among several, the one whose
     * name equals the target without markers is taken if it is the only one.
     */
    private boolean selectCandidate(Vector candidates, String target, String choiceText)
    {
        String targetNoMarkers = ShoppingListItem.stripMarkers(target);
                
        if (candidates != null)
        {
            int count = -1;

            // count holds the chosen index: 0 for a single candidate, the index of the only exact
            // name match among several, or -1 when no name or two names match.
            if (candidates.size() == 1) {
                count = 0;
            }
            if (candidates.size() > 1) {
                boolean multiOptions = false;
                
                for (int i = 0; i < candidates.size() && !multiOptions; i++)
                {
                    ShoppingListItem sl = ((ShoppingListItem) candidates.get(i)); 

                    String slName = sl.getDisplayName();
                    
                    if (slName.equals(targetNoMarkers))
                    {
                        if (count == -1)
                        {
                            count = i;
                        }
                        else
                        {
                            count = -1;
                            multiOptions = true;
                        }
                    }
                }
            }
                
            if (count != -1)
            {
                ShoppingListItem originalItem = (ShoppingListItem) candidates.get(count);
            
                // Outside the default locale, the candidate is replaced by the database item with
                // the same id, and that lookup may fail.
                if (!ShoppingList.matchLocale(getLocale()).equals(ShoppingList.getDefaultLocale())) {
                    originalItem = shoppingList.getShoppingList().findItemById(originalItem.getItemId());
                }

                if (originalItem != null) {

                    // The label may mark the line cooked before setIngredient builds its
                    // converter, because the converter's mode follows cooked.
                    applyCookedTerm(getDefaultUnitLabel());

                    setIngredient(originalItem);

                    String instructionSeparator = UnitConverter.getString2(getDatabaseLocale(), "preparationInstructionSeparator");
                    setDefaultUnitLabel(joinWithSeparator(getDefaultUnitLabel(), instructionSeparator, choiceText));

                    // When there is still no weight, the translated raw text is tried as the
                    // target unit.
                    if (!hasWeight()) {
                        String originalLangUnit = UnitTranslator.translateBase(rawText.trim(), getLocale(), getDatabaseLocale());
                        updateWeightFromUnit(originalLangUnit);
                    }

                    return true;

                } 
                else 
                {
                    // A candidate that is absent from the database still ends the search with
                    // true, while the line stays unlinked.
                    return true;
                }
            }
            else if (candidates.size() > 1)
            {
                // Several candidates without a unique name match also return true, leaving the
                // line unlinked.
                return true;
            }
        }
        
        return false;
    }

	/**
	 * Builds the costing entry; the checked argument is combined with included.
	 */
	@Override
	public CostingItem createItem(boolean checked) 
	{
		boolean noAmount = false;
		boolean missingCosting = false;
		boolean missingConversion = false;
		
        double amount = 0;
        double baseQs = -1;
        double pqt = -1;
        String preferredUnit = "";
        double ppu = 0;
        String unit = "";
        double total = 0;
        
        // A recipe-linked line costs its recipe's effective cost, parsed with the recipe's number
        // format. Its unit quantities are -1, and a parse failure flags missing costing.
        if (isRecipeLinked())
        {
            try
            {
				total = shoppingList.getNumberFormat().parse(((ScaledRecipeItem) ingredient).getEffectiveCost()).doubleValue();
			}
            catch (ParseException e)
            {
				missingCosting = true;
			}
            
            return new CostingItem(isIncluded() && checked, getRecipeText(), scaledQuantity, resolvedUnit, -1, "", -1, "", 0, total, missingCosting, missing, missingConversion);
        }

        String ptext;

        // A missing line shows its own name and keeps its scaled amount and unit, but is flagged
        // as missing costing.
        if (isMissing())
        {
            missingCosting = true;
            ptext = getRecipeText();

            if (scaledQuantity == 0)
            {
                noAmount = true;
            }
            else
            {
                amount = scaledQuantity;
                unit = resolvedUnit;
            }
        }
        else
        {
            ptext = getSubstitute().getDisplayName();
        }

        if (!missingCosting)
        {
            unit = resolvedUnit;
            amount = getScaledValue();

            if (amount == 0)
            {
                noAmount = true;
            }
            else
            {
                // Cooked weight or volume amounts are converted when
                // convertCookedIngredientInCosting is on; otherwise they count as no amount.
                if (isCooked() && (UnitConverter.hasGrams(getDatabaseLocale(), unit) || UnitConverter.hasMilliliters(getDatabaseLocale(), unit)))
                {
                    if (ShoppingList.getPreference("convertCookedIngredientInCosting").equals("true"))
                    {
                        amount = convertCookedQuantity(amount, unit);
                        if (amount == 0)
                        {
                            noAmount = true;
                        }
                    }
                    else
                    {
                        noAmount = true;
                    }
                }

                if (!noAmount)
                {
                    // Factor from the resolved unit to the substitute's preferred unit, using a
                    // raw-mode converter. The weight is left out (0) for a cooked line without an
                    // active substitution.
                    double factor = new UnitConverter(getDatabaseLocale(), getSubstitute(), true)
                        .conversionFactor(getSubstitute().getPreferredUnit(), unit, isCookedConverted() ? 0 : getSubstitutedWeight());

                    if (factor != 0)
                    {
                        // Example: 500 in grams with factor 0.001 gives 0.5. Refuse 0.2 makes it
                        // 0.625, and a cost of 4.00 for a cost quantity of 2 gives 2.00 per unit
                        // and a total of 1.25.
                        baseQs = amount * factor;
                        pqt = baseQs;
                        preferredUnit = getSubstitute().getPreferredUnit();

                        if (ShoppingList.getPreference("correctCostingQuantitiesForRefuse").equals("true") &&
                            UnitConverter.hasGrams(getDatabaseLocale(), getSubstitute().getPreferredUnit()))
                        {
                            pqt = pqt / (1d - getRefuseFraction(true));
                        }

                        try
                        {
                            ppu = shoppingList.getNumberFormat().parse(getSubstitute().getEffectiveCost()).doubleValue()
                                / shoppingList.getNumberFormat().parse(getSubstitute().getEffectiveCostQuantity()).doubleValue();
                            total = pqt * ppu;
                        }
                        catch (ParseException e)
                        {
                            missingCosting = true;
                            ppu = 0;
                        }
                    }
                    else
                    {
                        // There is no conversion path to the preferred unit.
                        missingCosting = true;
                        missingConversion = true;
                    }
                }
            }
        }

        // Rows without an amount carry -1 quantities, blank units and a zero total.
        if (noAmount)
        {
            missingCosting = true;
            amount = -1;
            baseQs = -1;
            pqt = -1;
            unit = "";
            preferredUnit = "";
            total = 0;
        }
        
        return new CostingRecipeRow(this, isIncluded() && checked, ptext, amount, unit, baseQs, preferredUnit, pqt, preferredUnit, ppu, total, missingCosting, missing, missingConversion);
	}
}
