/*
 * Button listener that does the same as the cancel action: it marks the editor unconfirmed and
 * disposes it, so its modal constructor returns.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelEditListener implements ActionListener
{
    final ImageEditorDialog editor;

    CancelEditListener( ImageEditorDialog editor )
    {
        this.editor = editor;
    }
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        editor.confirmed = false;
        editor.dispose();
    }

}
