/*
 * Sets the link dialog's cancelled flag and then disposes the dialog.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// closes the "edit link" dialog, attempts no changes.
class CancelLinkListener implements ActionListener
{
    
    CancelLinkListener ( LinkEditorDialog dialog )
    {
        this.dialog = dialog;
    }
    
    final LinkEditorDialog dialog;
    
    @Override
    public void actionPerformed ( ActionEvent evt )
    {
        // Set before dispose, so the flag is already true when the modal show() in the dialog's
        // constructor returns.
        dialog.cancelled = true;
        dialog.dispose();
    }
};
