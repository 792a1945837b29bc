/*
 * Renders a cell holding a ShoppingListItem as its display name, or blank when the value is null,
 * using the look-and-feel label font.
 */
package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

class ItemCellRenderer3 extends DefaultTableCellRenderer
{	    	
	final SupermarketEditorPanel owner;

	ItemCellRenderer3( final SupermarketEditorPanel owner )
	{
		this.owner = owner;
	}


	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
	{    	
		JLabel label = (JLabel)super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
		// Replaces the default text, which is the value's toString, with the display name; any
		// non-null value must be a ShoppingListItem or the cast throws.
		if ( value == null )
			label.setText( "" );
		else
			label.setText( ( (ShoppingListItem)value ).getDisplayName() );
		label.setFont( (Font)UIManager.get( "Label.font" ) );
		owner.articleModel.getItem( row );
		return label;
	}
}
