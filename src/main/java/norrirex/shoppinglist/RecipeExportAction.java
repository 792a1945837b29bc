/*
 * Background worker that copies recipes into another cookbook by importing each one from its own
 * stream. Unlike the move worker, it leaves the source cookbook untouched.
 */
package norrirex.shoppinglist;

import java.io.IOException;

class RecipeExportAction extends BackgroundWorker {
    final Recipe[] recipes;
    final RecipeIndex exporter;
    final CookbookPanel panel;

    RecipeExportAction(CookbookPanel cookbookPanel, final int count, final Recipe[] recipes, final RecipeIndex exporter) {

        super(count);
        this.panel = cookbookPanel;
        this.recipes = recipes;
        this.exporter = exporter;
    }

    @Override
    public String getMessage() {
        // lastSuccessIndex is -1 until an item succeeds, so the progress message is null before
        // the first one.
        if (this.lastSuccessIndex != -1) {
            return this.recipes[this.lastSuccessIndex].getName();
        }
        return null;
    }

    @Override
    public boolean processItem(final int index) throws IOException, RecipeLimitException {
        final Recipe recipe = this.recipes[index];
        this.exporter.importStream(recipe.openInputStream(), false);
        return true;
    }
}
