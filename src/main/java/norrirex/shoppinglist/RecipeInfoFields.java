package norrirex.shoppinglist;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The information fields shown above the ingredients of a recipe (servings, yield,
 * preparation time, cooking time), with their labels and the preference telling
 * whether each is shown (set in the recipe options).
 */
public class RecipeInfoFields {
	static final int SERVINGS = 0;
	static final int YIELD = 1;
	static final int PREPARATION = 2;
	static final int COOKING = 3;

	private static final String[] labelKeys = {"nbPersonsPrompt", "yieldPrompt", "preparationTimePrompt", "totalTimePrompt"};

	public static int getFieldCount() {
		return labelKeys.length;
	}

	public static int count() {
		return getFieldCount();
	}

	public static String label(int i) {
		return Messages.getMessage(labelKeys[i]);
	}

	public static String getFieldLabel(Locale locale, int i) {
		try {
			return UnitConverter.getString2(locale, labelKeys[i]) + " ";
		} catch (RuntimeException e) {
			return label(i) + " ";
		}
	}

	public static String getLabel(Locale locale, int i) {
		return getFieldLabel(locale, i);
	}

	public static boolean isEnabled(int i) {
		return !"false".equals(ShoppingList.getPreference("showRecipeInfo" + i));
	}

	public static void setEnabled(int i, boolean enabled) {
		ShoppingList.setPreference("showRecipeInfo" + i, String.valueOf(enabled));
	}

	/** @return true when the recipe has a value for the field */
	public static boolean isFieldPresent(int i, Recipe recipe) {
		return !getFieldText(i, recipe).trim().equals("");
	}

	/** @return true when the field is enabled and the recipe has a value for it */
	public static boolean isShown(int i, Recipe recipe) {
		return isEnabled(i) && isFieldPresent(i, recipe);
	}

	public static String getFieldText(int i, Recipe recipe) {
		switch (i) {
		case SERVINGS:
			return recipe.getPortions() == 0 ? "" : String.valueOf(recipe.getPortions());
		case YIELD:
			return nonNull(recipe.getYieldText());
		case PREPARATION:
			return nonNull(recipe.getPreparationTime());
		default:
			return nonNull(recipe.getCookingTime());
		}
	}

	public static String getValue(int i, Recipe recipe) {
		return getFieldText(i, recipe);
	}

	/** the field's value for the recipe scaled to its current number of servings */
	public static String getScaledFieldText(int i, Recipe recipe, boolean scaledVolumeUnits, boolean convertToWeight, int conversionType) {
		switch (i) {
		case SERVINGS:
			if (recipe.getPortions() == 0) return "";
			return NumberFormat.getNumberInstance(recipe.getLocale()).format(recipe.getScaledPortions());
		case YIELD:
			return nonNull(recipe.getScaledYield(false, 2));
		case PREPARATION:
			return nonNull(recipe.getScaledPreparationTime(false));
		default:
			return nonNull(recipe.getCookingTime());
		}
	}

	/** the preparation time field stands beside the yield; the others end their row */
	public static boolean isWide(int i) {
		return i == COOKING;
	}

	public static boolean endsRow(int i) {
		return i != SERVINGS && i != PREPARATION;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
