/*
 * Task that runs the full text import of a recipe file. It asks the user for format and locale,
 * parses the text on a progress-reporting background task and adds the results to the panel's
 * cookbook. The new recipes are either routed through a category dialog or inserted next to the
 * current list selection. Reader errors, the recipe limit and locked cookbooks each end in their
 * own message.
 */
package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;

class RecipeImportTask implements Runnable {
    final String fileName;
    final Component source;
    final CookbookPanel panel;

     RecipeImportTask(CookbookPanel cookbookPanel, String fileName, Component source) {
        panel = cookbookPanel;

        this.fileName = fileName;
        this.source = source;
    }

    @Override
    public void run() {
        RecipeImportDialog dialog = new RecipeImportDialog(new JFrame(), panel, this.fileName, false);
        // The answer is read right after the dialog is built; nothing is imported unless it was
        // confirmed.
        if (dialog.isConfirmed()) {
            try {
                String text = dialog.getText();
                String selectedFormat = dialog.getSelectedFormat();
                Vector<Recipe> imported = new Vector<>();
                // The reader fills the imported vector as it parses, and the code below reads that
                // vector after execute.
                RecipeImportReader reader = new RecipeImportReader(imported, text, panel.getContext(), dialog.getSelectedLocale(), selectedFormat);
                BackgroundTask backgroundTask = new BackgroundTask(reader, Messages.getMessage("importProgressTitle"));
                backgroundTask.execute();
                // The reader keeps its error rather than throwing. It is closed here, ignoring
                // close failures, and then rethrown so the catch clauses below choose the message.
                if (reader.hasError()) {
                    Exception throwable = reader.getError();
                    try {
                        reader.close();
                    }
                    catch (Exception closeException) {}
                    throw throwable;
                }
                if (imported.size() == 0) {
                    // A file that yields no recipes only beeps.
                    Toolkit.getDefaultToolkit().beep();
                }
                else {
                    // When the panel has a selection, or the menu tree's current node differs from
                    // the parent of the selected path's last component, the user picks a category
                    // in a dialog. Otherwise the recipes go straight in at the list position.
                    if (panel.hasSelection() || !ShoppingList.getMenuTreePanel().getCurrentNode().equals(ShoppingList.getMenuTreePanel().getSelectionPath().getParentPath().getLastPathComponent())) {
                        String[] filterTags = panel.cookbook.getFilterTags();
                        String selectedCategory = "";
                        // The first active filter tag becomes the dialog's default category, and
                        // an empty string when there is none.
                        if (filterTags.length >= 1) {
                            selectedCategory = filterTags[0];
                        }
                        ImportManagerDialog manager = new ImportManagerDialog(new JFrame(), panel, imported, selectedCategory);
                        if (manager.isConfirmed()) {
                            manager.addCategoryToRecipes();
                            panel.cookbook.addRecipes(imported);
                            // Section mode is switched off (mode 0) so the recipes just added show
                            // under the chosen category.
                            if (panel.cookbook.isSectionMode()) {
                                panel.cookbook.switchMode(0);
                            }
                            panel.selectCategory(manager.getSelectedCategory());
                            panel.selectRecipes(imported, false);
                        }
                    }
                    else {
                        int index = -1;
                        if (this.source instanceof JList) {
                            index = ((JList)this.source).getSelectedIndex();
                            if (index != -1) {
                                // New recipes go right after the selection. Example: selected
                                // index 2 gives 3. With no selection, -1 is kept.
                                ++index;
                            }
                        }
                        panel.cookbook.addRecipes(imported);
                        Recipe[] recipeArray = imported.toArray(new Recipe[0]);
                        // In section mode on a Cookbook2 the recipes are placed at that index.
                        // Otherwise each is tagged with every active filter tag so the current
                        // filter still shows them.
                        if (panel.cookbook instanceof Cookbook2 && panel.cookbook.isSectionMode()) {
                            panel.cookbook.insertRecipes(recipeArray, index);
                        }
                        else {
                            String[] filterTags = panel.cookbook.getFilterTags();
                            for (int i = 0; i < filterTags.length; ++i) {
                                panel.cookbook.addCategory(recipeArray, filterTags[i]);
                            }
                        }
                        panel.selectRecipes(imported, false);
                    }
                }
            }
            catch (RecipeLimitException limitException) {
                // Hitting the recipe limit shows the not-yet dialog with the limit warning instead
                // of the generic failure message.
                DialogHelper.showNotYetDialog(Messages.getMessage("maxUnregisteredRecNbReachedWarning"));
            }
            catch (LockedCookbookException lockedException) {
                AppUtils.showMessage(Messages.getMessage("importIntoLockedCookbookWarning"));
            }
            catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(panel, Messages.getMessage("importRecipeFailedMss"));
            }
        }
    }
}
