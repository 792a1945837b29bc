/*
 * Input verifier for the editor's portions field that keeps the editor's portions value in step
 * with the text. It always returns true, so focus can always leave the field.
 */
package norrirex.shoppinglist;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

class QuantityVerifier extends InputVerifier {
    final RecipeEditor editor;

     QuantityVerifier(RecipeEditor recipeEditor) {

        editor = recipeEditor;
    }

    @Override
    public boolean verify(JComponent jComponent) {
        JTextField jTextField = (JTextField)jComponent;
        // A blank entry becomes the text "0" and sets portions to 0.
        if (((JTextField)jComponent).getText().trim().equals("")) {
           jTextField.setText("0");
           editor.portions = 0;
        }
        else {
            try {
               editor.portions = Integer.parseInt(jTextField.getText());
               return true;
            }
            catch (NumberFormatException ex) {
               // Unparseable text is put back to the last accepted value. Example: "abc" typed
               // while portions is 4 shows "4" again.
               jTextField.setText(String.valueOf(editor.portions));
            }
        }
        return true;
    }
}
