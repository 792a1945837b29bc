/*
 * Paste button listener; it behaves like the keyboard paste action because both call
 * pasteFromClipboard.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteListener implements ActionListener
{
    final ImageEditorDialog editor;
    
    PasteListener( ImageEditorDialog editor )
    {
        this.editor = editor;
    }
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        editor.pasteFromClipboard();
    }

}
