/*
 * Task that opens a scaled copy of a recipe in a new RecipeFrame.
 */
package norrirex.shoppinglist;

import java.io.IOException;

class ScaledRecipeTask implements Runnable {
    final Recipe recipe;

     ScaledRecipeTask(Recipe recipe) {
        this.recipe = recipe;
    }

    @Override
    public void run() {
        try {
            // The copy is first made at the recipe's own portions and unit factor. Substitutions
            // are used only when useSubstitutionsWhenScaled is "true".
            final Recipe copyScaled = this.recipe.copyScaled(this.recipe.getShoppingList(), false, 0, false, this.recipe.getPortions(), 
                this.recipe.getUnitFactor(), ShoppingList.getPreference("useSubstitutionsWhenScaled").equals("true"));
            copyScaled.setParent(this.recipe.getParent());
            // A second step applies the recipe's current scaled portions and scale factor to the
            // copy.
            copyScaled.rescale(this.recipe.getScaledPortions(), this.recipe.getScaleFactor());
            copyScaled.setDataSource(this.recipe.getDataSource());
            copyScaled.refreshAll();
            // The text cache is built before the frame opens, and the returned value is not kept.
            copyScaled.getTextCache();
            String title = "";
            // The frame title is the cookbook title only for a Cookbook2 data source; otherwise it
            // is empty.
            if (this.recipe.getDataSource() instanceof Cookbook2) {
                title = ((Cookbook2)this.recipe.getDataSource()).getTitle();
            }
            new RecipeFrame(copyScaled, title);
        }
        catch (Exception ex) {
            // Any failure is only printed, and no frame opens.
            ex.printStackTrace();
        }
    }
}
