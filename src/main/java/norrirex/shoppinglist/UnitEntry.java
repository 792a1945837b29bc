package norrirex.shoppinglist;

/**
 * An entry of the units data file: the unit name that the volume and
 * weight names of a line stand for, and the other name of the line.
 */
public class UnitEntry {
    private final String name;
    private final String otherName;

    public UnitEntry(String name, String otherName) {
        this.name = name;
        this.otherName = otherName;
    }

    public String getName() {
        return name;
    }
}
