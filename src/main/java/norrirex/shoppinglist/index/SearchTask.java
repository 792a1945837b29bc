/*
 * Describes one search, chosen by a kind code, to run over a list of cookbooks through the full
 * text index manager, and converts to and from a Vector so it can be queued. execute resets the
 * manager, runs runSearch for each listed cookbook with accumulate set to true, and then notifies
 * the manager's listeners once. runSearch maps the kind to exactly one manager query and returns
 * that query's result set. The factory methods set the parameters a kind does not read to -1, 0 or
 * null, and an AND search carries nested sub-tasks.
 */
package norrirex.shoppinglist.index;

import java.io.IOException;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import norrirex.shoppinglist.AliasResolveException;
import norrirex.shoppinglist.Messages;
import norrirex.shoppinglist.ShoppingList;

public class SearchTask extends Task
{
    /**
     * These are the values of kind. SEARCH also doubles as the type code that getType returns, so
     * every search, whatever its kind, is stored with type 0.
     */
    final static int SEARCH =  0;
    final static int SEARCH_BY_TITLE = 1;
    final static int SEARCH_BY_CATEGORY = 2;
    final static int SEARCH_BY_SOURCE = 3;
    final static int SEARCH_BY_INGREDIENTS = 4;
    final static int SEARCH_BY_NUTRITION = 5;
    final static int SEARCH_BY_COST = 6;
    final static int SEARCH_BY_ALL_TERMS = 7;

    Vector cookbooks;
    String cookbook;
    float cost;
    int titleLimit;
    int ingredientId;
    Vector subTasks;
    int kind; // one of the search type constants above
    boolean above;
    int nutrient;

    public SearchTask(Vector cookbooks, int kind, String cookbook,
            boolean above, int nutrient, float cost, int titleLimit, int ingredientId,
            Vector subTasks) {
        this.cookbooks = cookbooks;
        this.kind = kind;
        this.cookbook = cookbook;
        this.above = above;
        this.nutrient = nutrient;
        this.cost = cost;
        this.titleLimit = titleLimit;
        this.ingredientId = ingredientId;
        this.subTasks = subTasks;
    }

    public static SearchTask newFullTextSearch(Vector cookbooks, String cookbook) {
        // A full text search only reads the two cookbook strings, so -1, 0f and null fill the
        // remaining parameters.
        return new SearchTask(cookbooks, SEARCH, cookbook, false, -1, 0f, -1, -1, null);
    }

    public static SearchTask newTitleSearch(
        Vector cookbooks, String cookbook, int titleLimit) {

        return new SearchTask(cookbooks, SEARCH_BY_TITLE,
            cookbook, false, -1, 0f, titleLimit, -1, null);
    }

    public static SearchTask newCategorySearch(Vector cookbooks, String cookbook) {

        // A category search passes titleLimit 0 rather than -1, but runSearch never reads
        // titleLimit for this kind.
        return new SearchTask(cookbooks, SEARCH_BY_CATEGORY,
            cookbook, false, -1, 0f, 0, -1, null);
    }

    public static SearchTask newSourceSearch(Vector cookbooks, String cookbook) {

        return new SearchTask(cookbooks, SEARCH_BY_SOURCE,
            cookbook, false, -1, 0f, -1, -1, null);
    }

    public static SearchTask newIngredientSearch(
        Vector cookbooks, int ingredientId) {

        // Ingredient searches leave cookbook null, and runSearch passes only the per-cookbook name
        // and ingredientId for this kind.
        return new SearchTask(cookbooks, SEARCH_BY_INGREDIENTS,
            null, false, -1, 0f, 0, ingredientId, null);
    }

    public static SearchTask newAndSearch(Vector cookbooks, Vector subTasks) {
        return new SearchTask(cookbooks, SEARCH_BY_ALL_TERMS, null,
            false, -1, 0f, 0, -1, subTasks);
    }

    public int getType() {
        return SearchTask.SEARCH;
    }

    @Override
    public Vector serialize() {
        // The slots are 0 type, 1 cookbooks, 2 kind, 3 cookbook, 4 above, 5 nutrient, 6 cost, 7
        // titleLimit, 8 ingredientId and 9 subTasks. fromVector reads the same positions, so both
        // methods must change together.
        Vector v = new Vector();
        v.add(new Integer(getType()));
        v.add(cookbooks);
        v.add(new Integer(kind));
        v.add(cookbook);
        v.add(new Boolean(above));
        v.add(new Integer(nutrient));
        v.add(new Float(cost));
        v.add(new Integer(titleLimit));
        v.add(new Integer(ingredientId));
        v.add(subTasks);
        return v;
    }

    protected static Task fromVector(Vector v) {
        // The wrapper casts auto-unbox into the constructor's primitive parameters, so a null in
        // slots 2 or 4 to 8 would throw NullPointerException.
        return new SearchTask((Vector)v.get(1),
            (Integer)v.get(2), (String)v.get(3), (Boolean)v.get(4),
            (Integer)v.get(5), (Float)v.get(6), (Integer)v.get(7),
            (Integer)v.get(8), (Vector)v.get(9));
    }

    @Override
    protected void execute(FullTextIndexManager manager) throws IOException, ClassNotFoundException, AliasResolveException {
        // The reset comes before the loop and the notification after it, so listeners hear one
        // change per task no matter how many cookbooks are searched.
        manager.reset();
        for (Iterator i = cookbooks.iterator(); i.hasNext(); ) {
            String c = (String)i.next();
            // The set returned by each search is ignored here; only the accumulate flag is passed
            // on.
            runSearch(manager, c, true);
        }
        manager.notifyListenersChanged();
    }

    /**
     * The parameter cookbook is one entry of cookbooks, while this.cookbook is the string the task
     * was built with, and each case passes both. For example, a title search with string s over
     * cookbooks A and B calls searchByType(A, s, titleLimit, true) and then searchByType(B, s,
     * titleLimit, true).
     */
    protected TreeSet runSearch(
        FullTextIndexManager manager, String cookbook, boolean accumulate) throws
        IOException, ClassNotFoundException, AliasResolveException {

        TreeSet searchResult;
        switch (kind) {
            case SEARCH: {
                ShoppingList.getFullTextIndexManager();
                if (FullTextIndexManager.isTracing())
                    System.out.println("Processing full text search task for " + this.cookbook);

                searchResult = manager.searchAll(cookbook, this.cookbook, accumulate);
                break;
            }

            case SEARCH_BY_TITLE: {
                ShoppingList.getFullTextIndexManager();
                if (FullTextIndexManager.isTracing())
                    System.out.println("Processing title search task for " + this.cookbook);

                searchResult = manager.searchByType(cookbook, this.cookbook,
                    titleLimit, accumulate);
                break;
            }

            case SEARCH_BY_CATEGORY: {
                ShoppingList.getFullTextIndexManager();
                if (FullTextIndexManager.isTracing())
                    System.out.println("Processing category search task for " + this.cookbook);

                searchResult = manager.searchNames(cookbook, this.cookbook, accumulate);
                break;
            }

            case SEARCH_BY_SOURCE: {
                ShoppingList.getFullTextIndexManager();
                if (FullTextIndexManager.isTracing())
                    System.out.println("Processing source search task for " + this.cookbook);

                searchResult = manager.searchTags(cookbook, this.cookbook, accumulate);
                break;
            }

            case SEARCH_BY_INGREDIENTS: {
                ShoppingList.getFullTextIndexManager();
                if (FullTextIndexManager.isTracing())
                    System.out.println("Processing ingredient search task for ingredient id " + ingredientId);

                searchResult = manager.findByKey(cookbook, ingredientId, accumulate);
                break;
            }

            // No factory here builds a nutrition or cost search; kinds 5 and 6 can only come from
            // the constructor or from a stored Vector.
            case SEARCH_BY_NUTRITION: {
                ShoppingList.getFullTextIndexManager();
                if (FullTextIndexManager.isTracing())
                    System.out.println("Processing nutrition search task for nutrient " + nutrient);

                searchResult = manager.searchRanked(cookbook, above, nutrient, cost, titleLimit, accumulate);
                break;
            }

            case SEARCH_BY_COST: {
                ShoppingList.getFullTextIndexManager();
                if (FullTextIndexManager.isTracing())
                    System.out.println("Processing cost search task for " + cost);

                searchResult = manager.searchWeighted(cookbook, above, cost, titleLimit, accumulate);
                break;
            }

            case SEARCH_BY_ALL_TERMS: {
                ShoppingList.getFullTextIndexManager();
                if (FullTextIndexManager.isTracing())
                    System.out.println("Processing and search task for " + subTasks.size() + " tasks");

                searchResult = manager.searchMatchingAll(cookbook, subTasks, accumulate);
                break;
            }

            // An unknown kind returns an empty set instead of failing.
            default: {
                searchResult = new TreeSet();
            }
        }

        return searchResult;
    }

    @Override
    public String describe() {
        // The description is the same for every kind.
        return Messages.getMessage("searchTaskDescription");
    }
}
