/*
 * Focus listener that keeps the editor's suppressEnter flag in step with focus and fires its save
 * hooks.
 */
package norrirex.shoppinglist;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusHandler extends FocusAdapter {
    final RecipeEditor editor;

     FocusHandler(RecipeEditor recipeEditor) {

        editor = recipeEditor;
    }

    @Override
    public void focusLost(FocusEvent focusEvent) {
        // Temporary losses, such as focus going to another window, are ignored. The flag is
        // cleared and fireBeforeSave runs only when focus moves away for good.
        if (!focusEvent.isTemporary()) {
           editor.suppressEnter = false;
           editor.fireBeforeSave();
        }
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
       editor.suppressEnter = true;
       editor.fireAfterSave();
    }
}
