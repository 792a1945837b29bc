/*
 * Listener that opens a category check-box panel, seeded with the editor's current category text,
 * and writes the chosen categories back into the field.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class FieldEditAction implements ActionListener {
    final RecipeEditor editor;

     FieldEditAction(RecipeEditor recipeEditor) {
        editor = recipeEditor;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        CategoryEditorPanel categoryCheckBoxPanel = new CategoryEditorPanel(editor.recipeList,editor.categoryField.getText());
        // Option type 2 is OK/Cancel and 0 is the OK result, so the field changes only when the
        // user presses OK, never on Cancel or close.
        if (JOptionPane.showConfirmDialog(null, categoryCheckBoxPanel, null, 2) == 0) {
           editor.categoryField.setText(categoryCheckBoxPanel.joinSelected());
        }
    }
}
