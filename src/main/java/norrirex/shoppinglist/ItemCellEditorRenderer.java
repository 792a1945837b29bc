/*
 * Shows and edits one table column of rows taken from the owner's articleModel. A row whose
 * article is found renders as a CloseablePanel with the article's display name, and an unknown
 * article renders as an ItemSelector holding the row's stored name. The editor yields an int
 * article id: the id picked in the selector, or -1 when the panel is closed, and it asks the owner
 * to stop editing.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

class ItemCellEditorRenderer extends AbstractCellEditor
implements ActionListener, TableCellEditor, TableCellRenderer {
/**
 * The renderer components are built once and reused for every cell, and only when createRenderer
 * is true.
 */
public ItemCellEditorRenderer(SupermarketEditorPanel owner, ListContext model, boolean createRenderer, int column) {
super();
this.owner=owner;
this.model=model;
this.columnIndex=column;
if(createRenderer) {
rendererField=new ItemSelector(model, "", true, ShoppingList.highlightColor, 0, false, false);
rendererPanel=new CloseablePanel();
}
}
	ItemSelector editorField=null;
	ItemSelector rendererField;
	CloseablePanel editorPanel=null;
	CloseablePanel rendererPanel;
	ListItem currentRow;
	ListContext model;
	/**
	 * Article id returned by getCellEditorValue; -1 means no article.
	 */
	int value;
	int columnIndex;
	final SupermarketEditorPanel owner;

	public Object getCellEditorValue() {
		return new Integer(value);
	}	public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
		String value2="";
		// row is used directly as an index into articleModel.
		currentRow=owner.articleModel.getItem(row);
		if(currentRow==null) return new JLabel("ERROR");
		this.value=currentRow.getArticleId();

		ListItem lItem=currentRow;
		ShoppingListItem item=lItem.getArticle();

		if(item==null) {
			this.value=-1; //item not found
			value2=lItem.getName();
			rendererField.setText(lItem.getName());

			return rendererField;
			}

		rendererPanel.setMessage(item.getDisplayName());
		// Highlighted only while selected without focus; otherwise the background is white.
		if(isSelected && (!hasFocus)) {
			rendererPanel.setBackground(ShoppingList.highlightColor);
			}
			else rendererPanel.setBackground(Color.WHITE);
			return rendererPanel;
					}

	public Component getTableCellEditorComponent(JTable table, Object obj, boolean isSelected, int row, int column) {
		// Cleared first, so actionPerformed can tell which component the current edit uses.
		editorPanel=null;
		editorField=null;
		value=-1;
		currentRow=owner.articleModel.getItem(row);
		if(currentRow==null)  return new JLabel("ERROR");

		value=currentRow.getArticleId();
		ShoppingListItem item=this.model.findItemById(value);
		if(item==null) {
			value=-1; //item not found
			String name=owner.articleModel.getItem(row).getName();
			editorField=new ItemSelector(model, name, true, ShoppingList.highlightColor, 0, true, false);
		editorField.setText(name);
		editorField.addActionListener(this);
		return editorField;
		}
		editorPanel=new CloseablePanel();
		editorPanel.setMessage(item.getDisplayName());
		editorPanel.addCloseListener(this);
		return editorPanel;
	}

/**
 * Picking an item with id 12 in the selector makes getCellEditorValue return 12; closing the panel
 * returns -1.
 */
public void actionPerformed(ActionEvent evt) {
if(editorField!=null) {
if(editorField.getSelectedItem()!=null) {
value=editorField.getSelectedItem().getItemId();
owner.stopCellEditing();
}
}else
if(editorPanel!=null) {
value=-1; //removed item
owner.stopCellEditing();
}
}
}
