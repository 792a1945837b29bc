/*
 * Transfer handler for copying, dragging and pasting recipes between cookbook lists. Export wraps
 * each selected recipe, with its ancestors, as clipboard data and adds a plain-text rendering.
 * Import parses the clips, leaves search mode, adds the recipes to the cookbook and then either
 * inserts them after the selection or tags them with the active filters.
 */
package norrirex.shoppinglist;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class RecipeTransferHandler extends ClipboardTransferHandler {
    RecipeIndex cookbook;
    FilteredItemList recipeSource;

    public RecipeTransferHandler(final RecipeIndex cookbook, final FilteredItemList recipeSource, final boolean unusedFlag, final boolean exportEnabled, final int actions) {
        super(exportEnabled, actions);
        this.cookbook = cookbook;
        this.recipeSource = recipeSource;
    }

    @Override
    protected boolean importObjects(final JComponent list, final Object[] array) throws IOException, ParserConfigurationException, SAXException {
        final RecipeClipboardData[] clips = (RecipeClipboardData[])array;
        int skipped = 0;
        // This counts the StringDocumentLoader clips, which sizes the recipes array. The sizing
        // assumes each of those clips parses to a BoldHtmlDocument, which the loop below leaves
        // out.
        for (int i = 0; i < clips.length; ++i) {
            if (clips[i] instanceof StringDocumentLoader) {
                ++skipped;
            }
        }
        final Vector<Recipe> vector = new Vector<Recipe>();
        // Example: 3 clips with 1 StringDocumentLoader give an array of length 2.
        final Recipe[] recipes = new Recipe[clips.length - skipped];
        int count = 0;
        for (int j = 0; j < clips.length; ++j) {
            final Recipe recipe = clips[j].parse(this.cookbook.getOwner());
            if (!(recipe instanceof BoldHtmlDocument)) {
                vector.add(recipe);
                recipes[count++] = recipe;
            }
        }
        if (this.cookbook.isSearching()) {
            if (list instanceof JList) {
                // The selection is remembered before leaving search mode and restored afterwards,
                // so the insert index below refers to the full list.
                final Recipe selectedValue = (Recipe)((JList)list).getSelectedValue();
                this.cookbook.exitSearchMode();
                ((JList)list).setSelectedValue(selectedValue, true);
            }
            else {
                this.cookbook.exitSearchMode();
            }
        }
        int index=-1;
        if (list instanceof JList) {
             index = ((JList)list).getSelectedIndex();
            if (index != -1) {
                // Insertion goes right after the selected row. Example: row 4 gives 5. No
                // selection stays -1.
                ++index;
            }
        }
        try {
            this.cookbook.addRecipes(vector);
        }
        catch (LockedCookbookException ex) {
            // A locked cookbook rejects the import with no message.
            return false;
        }
        catch (RecipeLimitException ex) {
            DialogHelper.showNotYetDialog(Messages.getMessage("maxUnregisteredRecNbReachedWarning"));
            return false;
        }
        // In section mode the recipes go at the computed index. Otherwise they are tagged with
        // every active filter tag so the current filter still shows them.
        if (this.cookbook instanceof Cookbook2 && ((Cookbook2)this.cookbook).isSectionMode()) {
            ((Cookbook2)this.cookbook).insertRecipes(recipes, index);
        }
        else {
            final String[] filterTags = this.cookbook.getFilterTags();
            for (int k = 0; k < filterTags.length; ++k) {
                this.cookbook.addCategory(recipes, filterTags[k]);
            }
        }
        return true;
    }

    @Override
    protected DataFlavor[] getFlavors(final JComponent list) {
        // Export offers both the recipe array and plain text, matching the two-element array from
        // getExportData.
        return new DataFlavor[] { ShoppingList.itemArrayFlavor, DataFlavor.stringFlavor };
    }

    @Override
    protected DataFlavor[] getDataFlavors(final JComponent list) {
        return new DataFlavor[] { ShoppingList.itemArrayFlavor };
    }

    @Override
    protected Object[] getExportData(final JComponent list) {
        // Data is taken from the recipe source's selection, not from the component passed in.
        final Recipe[] selectedItems = this.recipeSource.getSelectedItems();
        final RecipeClipboardData[] array = new RecipeClipboardData[selectedItems.length];
        for (int i = 0; i < selectedItems.length; ++i) {
            array[i] = RecipeClipboardData.of(selectedItems[i], true);
        }
        // The text rendering follows the centerPlainTextRecipes preference used in the options
        // tab.
        final RecipeBookWriter recipeBookWriter = new RecipeBookWriter(selectedItems, null, 70, false, ShoppingList.getPreference("centerPlainTextRecipes").equals("true"), false);
        return new Object[] { array, recipeBookWriter.getText() };
    }

    @Override
    protected Object[] getExportDataForAction(final JComponent list, final int action) {
        // Every drop action returns the same data and flavors.
        return this.getExportData(list);
    }

    @Override
    protected DataFlavor[] getFlavorsForAction(final JComponent list, final int action) {
        return this.getFlavors(list);
    }
}
