/*
 * Transfer handler for the menu tree that accepts an import only when nothing is selected or the
 * selected node is a shopping list. The actual import is delegated to the composite handler.
 */
package norrirex.shoppinglist;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

class DropHandler extends CompositeTransferHandler {

	final MenuTreePanel tree;
	
	DropHandler(MenuTreePanel tree,ExportTransferHandler[] exportHandlers) {
		super(exportHandlers);
		this.tree = tree;
	}

	@Override
	public boolean importData(JComponent comp, Transferable t) {
		// Check that parent is a shopping list or null
		TreePath parentPath = ShoppingList.getMenuTreePanel().getSelectionPath();
		// The selection is read from the global menu tree panel rather than from the tree field.
		if (parentPath==null||parentPath.getLastPathComponent() instanceof ShoppingListNode) {
			return super.importData(comp, t);
		} else
			return false;
	}
}
