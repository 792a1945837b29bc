/*
 * Mutable pair of a name string and a value string.
 */
package norrirex.shoppinglist;

public class KeyValue
{
    String name;
    String value;
    
    public KeyValue(final String name, final String value) {
        this.name = name;
        this.value = value;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    public void setValue(final String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
    
    /**
     * Returns only the name, so lists and trees that render through toString show the name and
     * hide the value.
     */
    @Override
    public String toString() {
        return name;
    }
}
