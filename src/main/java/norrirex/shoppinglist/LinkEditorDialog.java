/*
 * Builds a modal dialog with a prompt, an item selector prefilled with the item's name and a
 * cancel button, centers it on ShoppingList.getWindowCenter() and shows it. The selector's action
 * runs ApplyLinkListener and the button runs CancelLinkListener; both dispose the dialog, which
 * lets the blocking show() at the end of the constructor return.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class LinkEditorDialog extends JDialog
{
    ItemSelector linkField;
    ItemHeader item;
    boolean cancelled = false;
    ListContext list;

    /** Creates a new modal dialog for editing the link of the given item */
    public LinkEditorDialog ( ItemHeader item )
    {
        super ( ShoppingList.getMainWindow(), null, true );
        this.item = item;
        // The item's grandparent must be a ListContext, or this line throws.
        list= (ListContext) item.getParent().getParent();
        
        linkField = new ItemSelector( list, "", true, Color.WHITE, 320, true, false );
        linkField.setText ( item.getName() );
        linkField.addActionListener ( new ApplyLinkListener( this, item ) );
        JButton cancelButton = new JButton (Messages.getMessage ( "cancelButton" ) );
        cancelButton.addActionListener ( new CancelLinkListener( this ) );
        
        GridBagPanel contentPane = new GridBagPanel();
        contentPane.setOpaque ( true );
        contentPane.addWithMargins ( new JLabel (Messages.getMessage ( "itemLinkEditorPrompt" ) ), 0, 0, 1, 1, 5, 5, 0f, 0f, 2 );
        contentPane.addWithMargins ( linkField, 0, 1, 1, 1, 5, 5, 1f, 1f, 1 );
        contentPane.addWithMarginsAnchored ( cancelButton, 0, 2, 1, 1, 5, 5, 0f, 0f, 0, 10 );
        
        setContentPane ( contentPane );
        pack();        
        Point center = ShoppingList.getWindowCenter();
        // Example: center (500, 400) and size 360 by 120 give location (320, 340).
        setLocation ( center.x - getSize().width / 2,
            center.y - (getSize().height / 2) );
        show();
    }
}
