/*
 * Exactly one of the two dialog fields is non-null, chosen by the constructor; the item dialog is
 * simply disposed, while the chapter editor goes through its close method, which also ends editing
 * and reports unassigned recipes.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that closes the chapter editor, or the item edit dialog.
 */
class CloseAction extends AbstractAction
{
    final ChapterEditor dialog;
    final ItemEditDialog itemDialog;
    CloseAction(ChapterEditor dialog)
    {
        this.dialog = dialog;
        this.itemDialog = null;
    }
    CloseAction(ItemEditDialog dialog)
    {
        super();
        this.dialog = null;
        this.itemDialog = dialog;
    }
    @Override
    public void actionPerformed(ActionEvent ae)
    {
        if (itemDialog != null)
            itemDialog.dispose();
        else
            dialog.close();
    }
}
