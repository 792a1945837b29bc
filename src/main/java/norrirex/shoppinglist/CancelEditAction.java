/*
 * Swing action that cancels the image editor: it clears the confirmed flag, then disposes the
 * dialog so its modal constructor returns.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelEditAction extends AbstractAction
{
    final ImageEditorDialog editor;

    CancelEditAction( ImageEditorDialog editor )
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
