/*
 * On each button action, opens an image editor dialog on the editor's current image and, when
 * confirmed, applies the result through setImage.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditImageListener implements ActionListener {
	
	final RecipeEditor recipeEditor;
	
	EditImageListener(RecipeEditor recipeEditor) {
		this.recipeEditor = recipeEditor;
	}
	
	public void actionPerformed(ActionEvent e) {
	
		ImageEditorDialog dlg = new ImageEditorDialog(recipeEditor.image);
		if(dlg.isConfirmed())
			recipeEditor.setImage(dlg.getImage());
	}
}
