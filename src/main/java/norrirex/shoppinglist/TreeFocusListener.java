/*
 * Clears the editor's suppressEnter flag whenever the first tree, made by createTree, gains focus,
 * so Enter acts on tree items.
 */
package norrirex.shoppinglist;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class TreeFocusListener extends FocusAdapter {
	
	final RecipeEditor recipeEditor;
	
	TreeFocusListener(RecipeEditor recipeEditor) {
		super();
		this.recipeEditor = recipeEditor;
	}
	public void focusGained(FocusEvent e) {
		recipeEditor.suppressEnter = false;
	}
}
