/*
 * Runnable that, when run, builds a CookingDialog for the stored recipe, owned by the stored
 * frame.
 */
package norrirex.shoppinglist;

import javax.swing.JFrame;

class OpenRecipeTask implements Runnable {
    final JFrame frame;
    final Recipe recipe;

     OpenRecipeTask(JFrame frame, Recipe recipe) {

        this.frame = frame;
        this.recipe = recipe;
    }

    @Override
    public void run() {
        new CookingDialog(this.frame, this.recipe);
    }
}
