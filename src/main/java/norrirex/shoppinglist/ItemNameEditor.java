/*
 * Text transfer handler for the menu tree that exports no text and passes any imported text to
 * RecipeImporter2 for import.
 */
package norrirex.shoppinglist;

import javax.swing.JComponent;

class ItemNameEditor extends AbstractTextTransferHandler {

	final MenuTreePanel tree;
	
	ItemNameEditor(MenuTreePanel tree,boolean exportable, boolean enabled) {
		super(exportable, enabled);
		this.tree = tree;
	}

	@Override
	protected String getText(JComponent comp) {
		return null;
	}

	@Override
	protected void setText(JComponent comp, String text) {
		new RecipeImporter2(null).importFromText(text);
	}
}
