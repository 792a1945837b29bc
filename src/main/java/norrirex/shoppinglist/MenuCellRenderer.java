/*
 * Draws every cell of the preview table, or of its header, with one reused transparent label. Text
 * markup and font depend on three things: whether this renderer is for the header, the cell
 * value's type, and the owner's content. That content can be a single Chapter, a DailyMenu, or a
 * list of menus. Fonts and colour are read from the owner on each call, so a rebuilt pane restyles
 * the cells.
 */
package norrirex.shoppinglist;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

//This is used to override default cell rendering
// (transparent background, special fonts)
// It can be a cell renderer for the table header too
class MenuCellRenderer implements TableCellRenderer
{
	final PrintPreviewPane owner;
	JLabel label;
	boolean header;
	int padding;
	public MenuCellRenderer(PrintPreviewPane owner,boolean h)
	{
		this.owner=owner;
		label=new CellLabel(this,"");
		header=false;
		header=h;
		// Header cells get 35 padding; body cells sit on the bottom edge of their row.
		if(header)
			padding=35;
		else
		{
			padding=0;
			label.setVerticalAlignment(SwingConstants.BOTTOM);
		}			
		label.setOpaque(false);
	}
	
	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) 
	{	
		// Label should be empty
		if(value==null)
		{
			// A null value must clear the label, because it is shared across cells and would still
			// hold the previous cell's text.
			label.setText("");
			return label;
		}
		
		String modelName=value.toString();
 		
 		if(value instanceof Chapter)
 		{
 			Chapter tmp=(Chapter)value;
 			// Chapters show getName2 rather than toString.
 			modelName=tmp.getName2();
 		}
	
		// Centered HTML text for headers and single documents
		if(header || (owner.content instanceof Chapter) || 
				(owner.content instanceof DailyMenu))
		{
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setText("<HTML><CENTER>"+modelName+"</CENTER>");
		}
		else
		{
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setText(modelName);
		}
		
		// Font
		label.setForeground(owner.textColor);
		if(header)
			label.setFont(owner.headerFont);
		else if(value instanceof NutritionRow)
		{
			// Sizing the label to the page width and painting it off screen lets the HTML wrap.
			// This matches how setRowHeights measures this row's height.
			label.setFont(owner.titleFont);
			label.setText("<HTML>"+value.toString());
			label.setSize(owner.width,10000);
			label.paint(ShoppingList.measureWindow.getGraphics());
		}
		else if(owner.content instanceof Chapter)
		{
			// SmallHtmlStyle is tested before BoldHtmlDocument. The cast at the DailyMenu branch
			// treats a SmallHtmlStyle as a BoldHtmlDocument, so it must be the more specific case.
			if(value instanceof SmallHtmlStyle)
				label.setFont(owner.titleFont);
			else if(value instanceof BoldHtmlDocument)
				label.setFont(owner.itemFont);
			else
				label.setFont(owner.bodyFont);
		}
		else if(owner.content instanceof DailyMenu)
		{
			if(value instanceof Chapter)
				label.setFont(owner.itemFont);
			else if(value instanceof SmallHtmlStyle)
			{
				label.setText(((BoldHtmlDocument)value).getOpenTag()+modelName+((BoldHtmlDocument)value).getCloseTag());
				label.setFont(owner.titleFont);
			}
			else if(value instanceof BoldHtmlDocument)
			{
				label.setText(((BoldHtmlDocument)value).getOpenTag()+modelName+((BoldHtmlDocument)value).getCloseTag());
				label.setFont(owner.bodyFont);
			}
			else
				label.setFont(owner.bodyFont);
		}
		else
		{
			// List of menus: menus in italics, chapters bold and underlined. Other values keep the
			// plain text set above.
			label.setFont(owner.bodyFont);
			if(value instanceof DailyMenu)
				label.setText("<HTML><I>"+modelName+"</I>");
			else if(value instanceof Chapter)
				label.setText("<HTML><U><B>"+modelName+"</B></U>");
			else if(value instanceof BoldHtmlDocument)
				label.setText(((BoldHtmlDocument)value).getOpenTag()+modelName+((BoldHtmlDocument)value).getCloseTag());
		}
		return label;
	} 
}
