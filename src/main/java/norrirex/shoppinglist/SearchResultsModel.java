package norrirex.shoppinglist;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.SwingUtilities;

import norrirex.shoppinglist.index.WordListener;

/**
 * List model holding the recipes found by a search.
 */
public class SearchResultsModel extends VectorListModel implements WordListener {

    public SearchResultsModel() {
        super(new Vector(ShoppingList.getRecipeIndex().getIndexedNames()));
    }

    @Override
    public void onWordsReplaced(TreeSet resultItems, Vector addedRecipes) {
        // make the result's content available
        setItems(new Vector(resultItems), false);
        // update the DisplayedList by indicating which items where added
        for (Iterator i = addedRecipes.iterator(); i.hasNext(); ) {
            int index = items.indexOf(i.next());
            if (index != -1)
                SwingUtilities.invokeLater(new IndexAddedNotifier(this, index));
        }
    }

    @Override
    public void onWordsAdded(TreeSet combinedResultItems) {
        // clear the list of search results here,
        // then let the event thread update the DisplayedList accordingly
        int oldListSize = items.size();
        if (oldListSize > 0) {
            setItems(new Vector(), false);
            SwingUtilities.invokeLater(new IndexRemovedNotifier(this, oldListSize));
        }
    }

    // the notifiers pass the changes on from the event thread
    @Override
    protected void fireIntervalAdded(Object source, int index0, int index1) {
        super.fireIntervalAdded(source, index0, index1);
    }

    @Override
    protected void fireIntervalRemoved(Object source, int index0, int index1) {
        super.fireIntervalRemoved(source, index0, index1);
    }

    @Override
    public void onWordsRemoved(TreeSet resultItems) {
        // display the recipe count in the status bar
        if (items.size() == 0)
            ShoppingList.showMessage(Messages.getMessage("searchRecipeNoResultWarning"), 5000);
        else 
            ShoppingList.showMessage(AppUtils.replaceFirst(Messages.getMessage("nbRecipeFoundMss"),
                "$1", String.valueOf(resultItems.size())), 5000);
    }
}
