package norrirex.shoppinglist;

/**
 * The weight of a unit of a food: <code>amount</code> grams for
 * <code>gramsPerUnit</code> times the unit <code>name</code> (as in the
 * nutrition files: modifier, unit description, gram weight).
 */
public class WeightUnit {
    private float gramsPerUnit; // how many of the unit the gram weight is given for, usually 1
    private String name;
    private float amount; // the gram weight

    public WeightUnit(float gramsPerUnit, String name, float amount) {
        this.gramsPerUnit = gramsPerUnit;
        this.name = name;
        this.amount = amount;
    }

    /** A unit weighing the given grams. */
    public WeightUnit(String name, float amount) {
        this(1f, name, amount);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getGramsPerUnit() {
        return gramsPerUnit;
    }

    public void setGramsPerUnit(float gramsPerUnit) {
        this.gramsPerUnit = gramsPerUnit;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /** The grams of one unit. */
    public double getBaseAmount() {
        return gramsPerUnit == 0 ? amount : amount / gramsPerUnit;
    }

    public String toString() {
        return UnitFormatter.formatNumber(ShoppingList.getDefaultLocale(), gramsPerUnit) + " " + name + " = "
            + UnitFormatter.formatNumber(ShoppingList.getDefaultLocale(), amount) + " g";
    }
}
