/*
 * Renders a table cell as text and, when the element behind that row in the owner's recipe table
 * is a BoldHtmlDocument, wraps that text in the element's open and close tags.
 */
package norrirex.shoppinglist;

import java.awt.Component;

import javax.swing.JTable;

class DecoratedCellRenderer extends StringCellRenderer
{
	DecoratedCellRenderer(ChapterEditorPanel owner)
	{
		super();
		this.owner=owner;
		
	}
	final ChapterEditorPanel owner;
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if(value==null) return label;
		// The element is looked up through the owner's recipe table model, not through the table
		// argument, so this renderer assumes it draws that table.
		Recipe element=(Recipe)((SingleColumnTableModel)owner.recipeTable.getModel()).getElement(row, column);
		if(element instanceof BoldHtmlDocument)
		{
			label.setText(((BoldHtmlDocument)element).getOpenTag()+label.getText()+((BoldHtmlDocument)element).getCloseTag());
		}			
		return label;
	} 

}
