/*
 * Renders a table cell as the default label, but with the look-and-feel's standard label font, and
 * looks up the owner's article model item for the row being drawn.
 */
package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

class ArticleCellRenderer extends DefaultTableCellRenderer
{	
	final SupermarketEditorPanel owner;

	ArticleCellRenderer( final SupermarketEditorPanel owner )
	{
		this.owner = owner;
	}

	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
	{    	
		// The default renderer has already set the text and selection colours; only the font is
		// replaced here.
		JLabel label = (JLabel)super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
		label.setFont( (Font)UIManager.get( "Label.font" ) );
		ListItem laa = owner.articleModel.getItem( row );
		if ( laa != null )
		{
			laa.getArticle();
		}
		return label;
	}
}
