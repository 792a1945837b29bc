package norrirex.shoppinglist;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayInputStream;

import javax.swing.JComponent;

/**
 * This transfer handler is used
 * to populate an {@link ImageEditorDialog}
 * with an image found on the clipboard
 * or on any other platform-specific
 * transfer mechanism.
 */
public class ImageTransferHandler extends ExportTransferHandler implements ClipboardSource
{
    ImageImporter importer;
    
    /**
     * The list of supported flavors
     * is constant through the application's
     * lifetime.
     */
    static DataFlavor[] supportedFlavors;
    static {
        // The PICT flavor is offered only on macOS; elsewhere only Java images are accepted.
        if( Messages.isMacOs() )
        {
            supportedFlavors = new DataFlavor[] { DataFlavor.imageFlavor, ShoppingList.pictFlavor };
        }
        else
        {
            supportedFlavors = new DataFlavor[] { DataFlavor.imageFlavor };
        }
    }
    
    /**
     * Gets all the supported flavors for encoding an image.
     * @see ExportTransferHandler#getDataFlavors(JComponent)
     */
    @Override
    protected DataFlavor[] getDataFlavors( JComponent c )
    {
        return supportedFlavors;
    }
    
    /**
     * Creates this transfer handler.  It will accept an image transfered from the system clipboard
     * or any other transfer mechanism providing an image.  It will not accept image files
     * or other non-embedded object.
     * @param importer the importer that will import the image.
     */
    public ImageTransferHandler( ImageImporter importer )
    {
        this.importer = importer;
    }
    
    @Override
    public boolean canImport( JComponent c, DataFlavor[] flavors )
    {
        // if drop will be accepted, return true
        DataFlavor[] myFlavors = getDataFlavors( c );
        // True as soon as any offered flavor matches a supported one; an empty array gives false.
        for( int i = 0; i < flavors.length; i++ )
        {
            for( int j = 0; j < myFlavors.length; j++ )
            {
                if( myFlavors[ j ].equals( flavors[ i ] ) )
                {
                    return true;
                }
            }
        }
        // no luck
        return false;
    }
    
    @Override
    public boolean importData( JComponent c, Transferable t )
    {
        DataFlavor[] flavors = t.getTransferDataFlavors();
        
        //go through all flavors to select the right image
        for( int i = 0; i < flavors.length; i++ )
        {
            // Flavors are tried in the order the transferable lists them; the first supported one
            // that imports without an exception decides the result.
            if( canImport( c, new DataFlavor[] { flavors[ i ] } ) )
            {
                try
                {
                    boolean result = false;
                    // Only these two flavors reach the importer; any other leaves the result
                    // false.
                    if( flavors[ i ].equals( DataFlavor.imageFlavor ))
                    {
                        result = importer.importImage( ( Image ) t.getTransferData( flavors[ i ] ) );
                    }
                    else if( flavors[ i ].equals( ShoppingList.pictFlavor ))
                    {
                        result = importer.importStream( ( ByteArrayInputStream ) t.getTransferData( flavors[ i ] ) );
                    }
                    // A false import rejects the whole transfer at once, without trying later
                    // flavors.
                    if( result )
                    {
                        ClipboardManager.acceptTransfer( this, t, flavors[ i ] );
                        return true;
                    }
                    else
                    {
                        ClipboardManager.rejectTransfer( ( ClipboardSource ) this, t );
                        return false;
                    }
                }
                catch( Exception e )
                {
                    // An exception does not reject; the loop moves on to the next flavor.
                    e.printStackTrace();
                }
            }
        }
        // Reached when no flavor was supported or every supported import threw.
        ClipboardManager.rejectTransfer( ( ClipboardSource ) this, t );
        return false;
    }
}
