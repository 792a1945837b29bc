package norrirex.shoppinglist;

/**
 * A recipe category of the online recipe database: the category id (key)
 * and its display name (value), as the server lists them ("key\tvalue").
 */
public class Category
{
    private String key;
    private String value;

    public Category(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    public String getName()
    {
        return value;
    }

    public String toString()
    {
        return value;
    }
}
