/*
 * Open button listener: it lets the user pick a file in a modal file dialog that starts at the
 * editor's shared last directory, then loads the file into the editor through ImageIO.
 */
package norrirex.shoppinglist;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

class OpenImageListener implements ActionListener
{
    final ImageEditorDialog editor;
    
    OpenImageListener( ImageEditorDialog editor )
    {
        this.editor = editor;
    }
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        FileDialog d = new FileDialog( new JFrame(), "", FileDialog.LOAD );
        d.setDirectory( ImageEditorDialog.lastDirectory );
        d.show();
        // getFile returns null when the user cancels, and then nothing changes.
        String name = d.getFile();
        if( name != null )
        {
            try
            {
                File f = new File( d.getDirectory(), name );
                editor.setImage( ImageIO.read( f ));
                // The directory is remembered only after a successful read, so the next dialog
                // reopens there.
                ImageEditorDialog.lastDirectory = d.getDirectory();
            }
            catch( IOException ex )
            {
                ex.printStackTrace();
                // A read error is printed and reported in a message box; the current image is
                // kept.
                JOptionPane.showMessageDialog( null, Messages.getMessage( "errorWhileReadingFileWarning" ) );
            }
        }
    }

}
