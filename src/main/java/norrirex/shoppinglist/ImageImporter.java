package norrirex.shoppinglist;

import java.awt.Image;
import java.io.ByteArrayInputStream;

/**
 * <p>An image importer is a source of data for image
 * paste-related operations.</p>
 * 
 */
public interface ImageImporter
{
    /**
     * Imports a regular java image. The semantics
     * for "importing" data may vary from one importer
     * to the other.
     * @return true if the import succeeded; false if
     * it failed.
     */
    public boolean importImage( Image image );
    
    /**
     * Imports a macintosh-specific
     * QuickDraw stream. The semantics
     * for "importing" data may vary from one importer
     * to the other.
     * @return true if the import succeeded; false if
     * it failed.
     */
    public boolean importStream( ByteArrayInputStream s );
    
}
