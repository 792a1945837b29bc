/*
 * Remove button listener: passing null to setImage flushes the old image and disables the delete
 * and rotate buttons.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

class RemoveImageListener implements ActionListener
{
    final ImageEditorDialog editor;

    RemoveImageListener( ImageEditorDialog editor )
    {
        this.editor = editor;
    }
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        editor.setImage( (BufferedImage) null );
    }

}
