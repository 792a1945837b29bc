/*
 * Format subclass that stores the locale given at construction.
 */
package norrirex.shoppinglist;

import java.util.Locale;

public abstract class LocaleBoundFormat extends Format
{
    Locale        locale;

    public LocaleBoundFormat(Locale locale)
    {
        this.locale = locale;
    }

}
