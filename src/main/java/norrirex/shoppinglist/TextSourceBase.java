package norrirex.shoppinglist;

/**
 * Source of some text to populate a text field.
 * 
 */
public abstract class TextSourceBase
{
    CustomNutritionFormats owner;
    public TextSourceBase ( CustomNutritionFormats owner )
    {
        this.owner = owner;
    }
  
    /**
     * Each subclass supplies the label text for its own field.
     */
    public abstract String getLabel();
}
