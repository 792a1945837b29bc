package norrirex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

public class NutritionUnitsTest {

    // the main window opened on the data folder as the set-up wizard leaves it
    @BeforeClass
    public static void dataFolder() throws Exception {
        TestDataFolder.installAsAfterTheWizard(true);
    }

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

    // a quantity text is parsed into its number and unit and formatted again scaled
    @Test
    public void parsesAndScalesQuantityText() {
        Locale en = Locale.ENGLISH;
        Format cups = Format.parse(en, "1 1/2 cups");
        assertEquals(1.5, cups.getQuantity(), 1e-9);
        assertEquals("cups", cups.getUnit());
        assertEquals("3 cups", cups.formatScaled(2, 0)); // scaled volumes are written with the unit's base name, cups in the plural
        Format range = Format.parse(en, "2 to 3");
        assertTrue(range instanceof RangeQuantityFormat);
        assertEquals(3.0, range.getQuantity(), 1e-9);
        assertEquals("4 to 6", range.formatScaled(2, 0));
        Format text = Format.parse(en, "to taste");
        assertEquals(0.0, text.getQuantity(), 0.0);
        assertEquals("to taste", text.formatScaled(2, 0));
    }
}
