/*
 * Inclusive char interval owned by a RepeatingCharSet: a range from a to z contains both a and z.
 */
package norrirex.shoppinglist;

class CharRange
{
    char low, high;
    final RepeatingCharSet owner;
    public CharRange(RepeatingCharSet owner, char low, char high)
    {
        this.owner = owner;
        this.low = low;
        this.high = high;
    }
    public boolean contains(char c)
    {
        return ((c >= low) && (c <= high));
    }
}
