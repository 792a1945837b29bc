/*
 * Serves as both renderer and editor for a barcode column. One shared lookup panel renders every
 * row, while each edit builds a new panel for its row and listens for that panel's import. On
 * import, actionPerformed writes the product, brand and size to columns 0, 2 and 5, clears column
 * 6, sets column 7 to true, may set the item id in column 1 and stops editing. rendererPanel
 * exists only when isRenderer is true, so only such an instance can render. Editing needs
 * getTableCellEditorComponent to have run first.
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

public class ShoppingTableCellEditor extends AbstractCellEditor implements ActionListener,
  TableCellEditor, TableCellRenderer {

	BarcodeLookupPanel editorPanel = null;
	BarcodeLookupPanel rendererPanel = null;
	ListItem cellItem;
	JTable table;
	int row;
	ListContext store;
	Supermarket controller;
	
    public ShoppingTableCellEditor(Supermarket controller, ListContext store, boolean isRenderer) {
    	this.store = store;
    	this.controller = controller;
    	if (isRenderer)
    		rendererPanel = new BarcodeLookupPanel(controller, store, false);
    }
    
    /**
     * Returns the latest editor panel's search text, wrapped in a DisplayLabel.
     */
    public Object getCellEditorValue() {
        return new DisplayLabel(editorPanel.getSearchText());
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                     boolean isSelected, boolean hasFocus, int row, int column) {

    	// The barcode comes from the model's row item, not from the value argument.
    	cellItem = ((ArticleTableModel)table.getModel()).getItem(row);
    	if (cellItem == null)
    		return new JLabel("ERROR");

    	cellItem.getArticle();
    	
    	rendererPanel.setSearchText(cellItem.getBarcode());
    	
        if (isSelected) {
            rendererPanel.setBackground(ShoppingList.highlightColor);
        } else {
            rendererPanel.setBackground(Color.WHITE);
        }
        return rendererPanel;
    }

    public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {

    	this.table = table;
    	this.row = row;
    	// A new panel is made each time editing starts, with this editor added as its import
    	// listener.
    	editorPanel = new BarcodeLookupPanel(controller, store, true);
    	editorPanel.addImportListener(this);
    	
    	cellItem = ((ArticleTableModel)table.getModel()).getItem(row);
    	if (cellItem == null)
    		return new JLabel("ERROR");
    	
    	editorPanel.setCurrentItem(new ItemRecord(cellItem));
    	editorPanel.setSearchText(cellItem.getBarcode());

        return editorPanel;    	
    }
    
    public void actionPerformed(ActionEvent e) {
    	
    	ShoppingItem v = editorPanel.getImportedBarcode();
    	int index = editorPanel.getSelectedIndex();
		
		ArticleTableModel model = (ArticleTableModel)table.getModel();

        model.setValueAt(v.product, row, 0);
        model.setValueAt(v.brand, row, 2);
        model.setValueAt(v.size, row, 5);
        model.setValueAt("", row, 6);
        
        model.setValueAt(new Boolean(true), row, 7);

        try {
        	// A picked index wins. With none picked (-1), column 1 is filled from the imported id
        	// only when the row has no article id (-1); for example, index -1 with article id 7
        	// leaves column 1 unchanged. A non-numeric id skips column 1, and editing still stops.
        	if (index == -1) {
        		if (cellItem.getArticleId() == -1)
        			model.setValueAt(new Integer(v.itemId), row, 1);
        	}
        	else
        		model.setValueAt(new Integer(index), row, 1);
        }
        catch (NumberFormatException ex) {  }
	    
	    stopCellEditing();
    }
}
