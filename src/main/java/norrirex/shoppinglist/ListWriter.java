package norrirex.shoppinglist;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This writer will make the choice between
 * {@link norrirex.shoppinglist.Exportable}
 * items depending on whether the
 * user gives importance to units or not.
 */
public class ListWriter implements Exportable
{
    Vector items;
    Vector fallbackItems;
    ValueSource unitSettings;
    
    /**
     * @param unitSettings a user-set variable
     * which may be changed while the list is displayed.
     * @param items the list in which units are
     * important.
     * @param fallbackItems the list in which units
     * are not important.
     */
    public ListWriter( ValueSource unitSettings, Vector items, Vector fallbackItems )
    {
        this.unitSettings = unitSettings;
        this.items = items;
        this.fallbackItems = fallbackItems;
    }
    
    /**
     * Exports the items depending on the
     * value of the unit settings.
     */
    @Override
    public void write( final BufferedWriter out ) throws IOException
    {
        // The setting is read on each write, so a change made while the list is shown applies to
        // the next export; any nonzero value selects items.
        if( unitSettings.getValue() != 0 )
        {
            writeAll( items, out );
        }
        else
        {
            writeAll( fallbackItems, out );
        }
    }
    
    /**
     * Writes the elements in Vector order; each must be Exportable, and an IOException stops the
     * export partway.
     */
    private void writeAll( Vector items, final BufferedWriter out ) throws IOException
    {
        Enumeration enumeration = items.elements();
        while( enumeration.hasMoreElements() )
        {
            ( ( Exportable ) enumeration.nextElement() ).write( out );
        }
    }
    
}
