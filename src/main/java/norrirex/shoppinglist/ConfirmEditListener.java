/*
 * OK button listener: it sets the editor's confirmed flag before disposing it, so a caller reading
 * isConfirmed after the modal show sees true.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmEditListener implements ActionListener
{
    final ImageEditorDialog editor;
    
    ConfirmEditListener( ImageEditorDialog editor )
    {
        this.editor = editor;
    }
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        editor.confirmed = true;
        editor.dispose();
    }

}
