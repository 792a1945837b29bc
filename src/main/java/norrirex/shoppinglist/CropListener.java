/*
 * Crop button listener: it replaces the editor's image with the part under the panel's selection
 * rectangle, through setImage so the buttons refresh; the button is enabled only while a selection
 * exists.
 */
package norrirex.shoppinglist;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CropListener implements ActionListener
{
    final ImageEditorDialog editor;
    
    CropListener( ImageEditorDialog editor )
    {
        this.editor = editor;
    }
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        Rectangle rect = editor.imagePanel.getSelectionBounds();
        editor.setImage( editor.image.getSubimage( rect.x, rect.y, rect.width, rect.height ));
    }

}
