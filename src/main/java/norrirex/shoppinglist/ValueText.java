/*
 * Label text that shows a ValueSource's current number through String.valueOf, so 3 appears as
 * "3.0" and 2.5 as "2.5".
 */
package norrirex.shoppinglist;

public class ValueText extends TextSourceBase
{
    ValueSource source;
    
    public ValueText(final CustomNutritionFormats m, final ValueSource s) {
        super(m);
        source = s;
    }
    
    @Override
    public String getLabel() {
        return String.valueOf(source.getValue());
    }
}
