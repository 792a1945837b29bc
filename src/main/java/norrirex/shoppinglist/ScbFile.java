/*
 * Load task that copies an SCB stream, from a file or a URL, into the cookbook directory under a
 * name no existing cookbook file uses. The constructors hand the stream to the superclass and keep
 * the source name; parse then reads through the superclass's read and close, and getScbName
 * reports the chosen name once parse has run.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class represents an SCB file which
 * is copied into the cookbook directory.
 */
public class ScbFile extends AsyncLoadTask
{
    /**
     * The name the file has at the time
     * it is imported. 
     */
    String fileName;
    
    /**
     * The name that was chosen for this file.
     * It differs from {@link #fileName}.
     */
    String scbName;
    
    public ScbFile( File scbFile ) throws FileNotFoundException
    {
        super( new FileInputStream( scbFile ));
        fileName = scbFile.getName();
    }
    
    public ScbFile( InputStream inputStream, String url )
    {
        super( inputStream );
        // The URL string serves as the name, so it too must end with the four-character extension
        // that parse strips.
        fileName = url;
    }
    
    @Override
    public String getMessage()
    {
        return fileName;
    }
    
    @Override
    public void parse() throws IOException
    {
    	FileOutputStream outputStream = null;
        try
        {
        	// Holding the shared monitor across name choice and file creation stops other code
        	// locked on it from claiming the same name before the file exists.
        	synchronized( Cookbook2.monitor )
        	{
                // The last four characters are removed without a check; for Soup.scb the base is
                // Soup, and a name shorter than four characters makes substring throw.
                scbName = Cookbook2.uniqueFileName( fileName.substring( 0, fileName.length() - ".scb".length() ));
                File newFile = new File( Cookbook2.cookbookDir, scbName + ".scb" );
                AppUtils.createFileIfAbsent(newFile);
                outputStream = new FileOutputStream( newFile );
                byte[] buffer = new byte[ 1000 ];
                int bytesRead;
                while(( bytesRead = read( buffer, 0, buffer.length ) ) != -1 )
                    outputStream.write( buffer, 0, bytesRead );
                // Input is closed before output; clearing the reference marks the output as
                // already closed.
                close();
                outputStream.close();
                outputStream = null;
        	}
        }
        catch( IOException e )
        {
            // On failure the input is closed with its own errors ignored, the output is closed if
            // it was opened, and the original exception is rethrown; the partly written file is
            // left in place.
            try
            {
            	close();
            }
            catch( IOException ex ){}
            if( outputStream != null )
            {
            	outputStream.close();
            }
            throw e;
        }
    }
    
    public String getScbName()
    {
        // Null until parse has chosen a name.
        return scbName;
    }
    
}
