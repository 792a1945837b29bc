/*
 * Renders each list value as one shared label that is reused for every row. The empty string shows
 * the default-cookbook caption and any other string shows as is. The text is red when the
 * application model says that cookbook is not fully indexed. Selection sets the highlight
 * background. Any non-string value shows "ERROR".
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class CookbookCellRenderer2
    implements ListCellRenderer
{
    JLabel label;
    final CookbookSelectionPanel owner;

    public CookbookCellRenderer2( CookbookSelectionPanel owner )
    {
	this.owner = owner;
	label = new SizedLabel( "", 200 );
	// Made opaque so that the background colour set for each row is actually painted.
	label.setOpaque( true );
    }

    @Override
    public Component getListCellRendererComponent( JList list, Object value,
	    int index, boolean isSelected, boolean cellHasFocus )
    {
	if( value instanceof String )
	{
	    if( "".equals( value ) )
		label.setText( Messages.getMessage( "defaultCookbookItem" ) );
	    else
		label.setText( (String) value );
	    if( ShoppingList.getAppModel().isFullyIndexed( (String) value ) )
		label.setForeground( Color.BLACK );
	    else
		label.setForeground( Color.RED );
	} else {
	    label.setText( "ERROR" );
	    label.setForeground( Color.BLACK );
	}
	if( isSelected )
	    label.setBackground( ShoppingList.highlightColor );
	else
	    label.setBackground( Color.WHITE );
	return label;
    }
}
