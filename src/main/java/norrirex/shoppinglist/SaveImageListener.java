/*
 * Export button listener for the preview dialog: it asks for a target in a modal save dialog and
 * writes the dialog's image there; the export button is enabled only when an image is present.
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

class SaveImageListener implements ActionListener
{
    final ImagePreviewDialog dialog;

    SaveImageListener( ImagePreviewDialog dialog )
    {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        FileDialog d = new FileDialog( new JFrame(), "", FileDialog.SAVE );
        d.setDirectory( ImagePreviewDialog.lastDirectory );
        d.show();
        String name = d.getFile();
        if( name != null )
        {
            try
            {
                File f = new File( d.getDirectory(), name );
                // Always encoded as JPEG, whatever extension the chosen name has.
                ImageIO.write( dialog.image, "JPEG", f );
                // Remembered only after a successful write, so the next export opens in the same
                // folder.
                ImagePreviewDialog.lastDirectory = d.getDirectory();
            }
            catch( IOException ex )
            {
                ex.printStackTrace();
                // An I/O error is printed and shown to the user, and the last directory stays as
                // it was.
                JOptionPane.showMessageDialog( null, Messages.getMessage( "errorWhileWritingFileWarning" ) );
            }
        }
    }

}
