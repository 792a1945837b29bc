/*
 * Keyboard action bound to the menu-shortcut V stroke in the editor; it delegates to
 * pasteFromClipboard.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PasteAction extends AbstractAction
{
    final ImageEditorDialog editor;

    PasteAction( ImageEditorDialog editor )
    {
        this.editor = editor;
    }
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        editor.pasteFromClipboard();
    }

}
