/*
 * Rotates the editor's image a quarter turn clockwise into a new image with width and height
 * swapped, then installs it through setImage.
 */
package norrirex.shoppinglist;

import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

class RotateRightListener implements ActionListener
{
    final ImageEditorDialog editor;
    
    RotateRightListener( ImageEditorDialog editor )
    {
        this.editor = editor;
    }
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        AffineTransform moveOntoPositiveZone = AffineTransform.getRotateInstance( Math.PI / 2  );
        // With the translation applied first, a pixel (x, y) maps to (h - y, x); for a 4x3 image
        // the top-left corner goes to (3, 0), the new top-right.
        moveOntoPositiveZone.translate( 0, -editor.image.getHeight() );
        AffineTransformOp op = new AffineTransformOp( moveOntoPositiveZone, new RenderingHints( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY ) );
        // A BufferedImage cannot be constructed with TYPE_CUSTOM, so such sources get a three-byte
        // BGR destination instead.
        editor.setImage( op.filter( editor.image, new BufferedImage( editor.image.getHeight(), editor.image.getWidth(), editor.image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_3BYTE_BGR : editor.image.getType() ) ));
    }

}
