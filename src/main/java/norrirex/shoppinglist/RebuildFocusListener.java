/*
 * Clears the editor's suppressEnter flag whenever a tree made by rebuildTree gains focus, so Enter
 * then acts on the selected tree item.
 */
package norrirex.shoppinglist;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RebuildFocusListener extends FocusAdapter {
	
	final RecipeEditor recipeEditor;
	
	RebuildFocusListener(RecipeEditor recipeEditor) {
		super();
		this.recipeEditor = recipeEditor;
	}
	public void focusGained(FocusEvent e) {
		recipeEditor.suppressEnter = false;
	}
}
