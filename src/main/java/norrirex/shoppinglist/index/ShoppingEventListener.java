/*
 * Turns cookbook and recipe change events from the shopping list into tasks queued on the owning
 * manager. An added or changed recipe becomes a RecipeIndexingTask queued with argument 2, and a
 * cleared cookbook becomes a DeleteIndexTask queued with 0. Recipe batches and single removed
 * recipes become a RemoveRecipesTask, and refresh queues a cookbook check, all with 0. A removed
 * entry goes through queueCookbookRemoval, a recipe list is queued under the shared lock and saved
 * once, and several events do nothing.
 */
package norrirex.shoppinglist.index;

import java.util.Iterator;
import java.util.Vector;

import norrirex.shoppinglist.EntryHandler;
import norrirex.shoppinglist.Recipe;
import norrirex.shoppinglist.RecipeIndex;
import norrirex.shoppinglist.Refreshable;
import norrirex.shoppinglist.Refreshable4;

class ShoppingEventListener implements EntryHandler, Refreshable, Refreshable4
{
    final FullTextIndexManager owner;

    ShoppingEventListener(FullTextIndexManager owner) {
        this.owner = owner;
    }

    @Override
    public void addEntry(RecipeIndex ri, String cookbook) {
    }

    @Override
    public void removeEntry(RecipeIndex ri, String cookbook) {
        try {
            // Any exception here is printed rather than rethrown, so a removal event does not fail
            // at its caller.
            owner.queueCookbookRemoval(cookbook);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addEntryValue(RecipeIndex ri, String cookbook, Recipe recipe) {
        owner.addTask(new RecipeIndexingTask(cookbook,
            recipe.getFile().getName()), 2);
    }

    @Override
    public void clearEntry(RecipeIndex ri, String cookbook) {
        owner.addTask(new DeleteIndexTask(cookbook),
            0);
    }

    @Override
    public void addEntryValues(RecipeIndex ri, String cookbook, Recipe[] recipes) {
        // Only each recipe file's last name component is passed to the task, not its full path.
        String[] fileNames = new String[recipes.length];
        for (int i = 0; i < recipes.length; i++) {
            fileNames[i] = recipes[i].getFile().getName();
        }

        owner.addTask(new RemoveRecipesTask(cookbook, fileNames), 0);
    }

    @Override
    public void checkEntry(RecipeIndex ri, String cookbook) {
    }

    @Override
    public void removeEntryValue(RecipeIndex ri, String cookbook, Recipe recipe) {
        String[] fileNames = { recipe.getFile().getName() };
        owner.addTask(new RemoveRecipesTask(cookbook, fileNames), 0);
    }

    @Override
    public void setEntryValue(RecipeIndex ri, String cookbook, Recipe recipe) {
        owner.addTask(new RecipeIndexingTask(cookbook, recipe.getFile().getName()),
            2);
    }

    @Override
    public void showEntry(RecipeIndex ri, String cookbook) {
    }

    @Override
    public void validateEntry(RecipeIndex ri, String cookbook) {
    }

    @Override
    public void verifyEntry(RecipeIndex ri, String cookbook) {
    }

    @Override
    public void hideEntry(RecipeIndex ri, String cookbook) {
    }

    @Override
    public void addEntryList(RecipeIndex ri, String cookbook, java.util.Vector recipes) {
        // The static queueLock is held across both queuing and saving, so code that synchronizes
        // on the same lock sees the whole batch queued and saved as one step.
        synchronized (FullTextIndexManager.queueLock) {
            // add all recipe indexing tasks and save it once all are queued
            for (Iterator i = recipes.iterator(); i.hasNext(); ) {
                Recipe r = (Recipe )i.next();
                String fileName = r.getFile().getName();
                // queueTask is used inside the loop, and saving happens just once, after the last
                // recipe.
                owner.queueTask(new RecipeIndexingTask(cookbook, fileName), 2);
            }

            owner.saveTasks();
        }
    }

    @Override
    public void refreshEntry(RecipeIndex ri, String cookbook) {
    }

    @Override
    public void refresh() {
        // A general refresh carries no cookbook name, so it queues a check of all cookbook
        // indexes.
        owner.addTask(new CheckCookbooksTask(), 0);
    }
}
