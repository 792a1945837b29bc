/*
 * Handles the wizard's OK button: it reads the typed or pasted text, closes the dialog, then
 * parses that text into the dialog's recipe with a parser for the chosen language.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

class ConfirmActionListener implements ActionListener {

    final RecipeWizardDialog dialog;

    ConfirmActionListener(RecipeWizardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String text = dialog.recipeInput.getText();
        dialog.dispose();
        ShoppingList.getDefaultLocale();
        Locale newLocale = dialog.languageChooser.getSelectedLocale();
        // The recipe takes the chosen locale before parsing starts.
        dialog.recipe.setLocale(newLocale);
        RecipeParser parser = RecipeParser.forLocale(newLocale);
        // The title is parsed first because parseRecipe is passed the parser's title from this
        // step; tidySections runs last on the filled recipe.
        parser.parseTitle(dialog.recipe, text);
        parser.parseRecipe(dialog.recipe, parser.getTitle(), true);
        parser.tidySections(dialog.recipe);
    }
}
