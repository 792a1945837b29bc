package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// applies changed text as the item's new link, then closes the dialog box
class ApplyLinkListener implements ActionListener
{
    
    ApplyLinkListener ( LinkEditorDialog dialog, ItemHeader item )
    {
        this.dialog = dialog;
        this.item = item;
    }
    
    final ItemHeader item;
    final LinkEditorDialog dialog;
    
    @Override
    public void actionPerformed ( ActionEvent evt )
    {
        // The dialog's fields are still read after dispose; dispose only closes the window, and
        // the selected item stays available.
        dialog.dispose();
        ShoppingListItem targetItem = dialog.linkField.getSelectedItem();
        if ( targetItem != null ) // if an item was selected
        {
            // move comments to the linked item
            targetItem.addComment ( "", item.getComments(), false );
            // This runs after the copy, since clearing first would hand the target empty comments.
            // On an ItemHeader it also blanks the name.
            item.clearComments(); 
            dialog.list.refreshAll();
            ShoppingList.saveTemplates();
        } 
    }
};
