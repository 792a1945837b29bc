/*
 * Keyboard action for the preview dialog's close shortcuts; disposing the modal dialog lets its
 * blocking constructor return.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction extends AbstractAction
{
    final ImagePreviewDialog dialog;

    CloseDialogAction( ImagePreviewDialog dialog )
    {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        dialog.dispose();
    }

}
