package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class NutritionUnitsTest {

    // an ingredient line is split into quantity, unit and name by the recipe grammar
    @Test
    public void parsesIngredientLine() throws Exception {
        TagNode line = RecipeParser.grammarFor(Locale.ENGLISH).getRule("ingredientLine");
        assertTrue(line.setAndValidate("2 1/2 cups quinoa flakes, sifted"));
        assertEquals("2 1/2", line.findDescendant("quantity").getLabel().trim());
        assertEquals("cups", line.findDescendant("baseUnit").getLabel().trim());
        assertEquals("quinoa flakes", line.findDescendant("ingrWords").getLabel().trim());
        assertEquals("sifted", line.findDescendant("ingrComment").getLabel().trim());
    }

    // a line without a unit keeps its quantity and name; a word number is a quantity
    @Test
    public void parsesLineWithoutUnit() throws Exception {
        TagNode line = RecipeParser.grammarFor(Locale.ENGLISH).getRule("ingredientLine");
        assertTrue(line.setAndValidate("three quail eggs"));
        assertFalse(line.hasDescendant("baseUnit"));
        assertEquals("three", line.findDescendant("quantity").getLabel().trim());
        assertEquals("quail eggs", line.findDescendant("ingrWords").getLabel().trim());
    }

    // volume to volume and weight to weight through the unit data; other pairs have no factor
    @Test
    public void convertsUnits() {
        Locale en = Locale.ENGLISH;
        assertEquals(1f / 16f, UnitConverter.conversionFactorFor(en, "cup", "tablespoons"), 1e-4);
        assertEquals(28.3495f / 453.592f, UnitConverter.conversionFactorFor(en, "pounds", "oz"), 1e-6);
        assertEquals(1f, UnitConverter.conversionFactorFor(en, "cups", "cup"), 0f);
        assertEquals(0f, UnitConverter.conversionFactorFor(en, "cup", "g"), 0f);
        assertEquals("cup", UnitConverter.getBaseName(en, "Cups"));
    }
}
