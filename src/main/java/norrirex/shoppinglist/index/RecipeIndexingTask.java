/*
 * Background task that indexes one recipe file of a cookbook. serialize stores type 1, the
 * cookbook and the file name in a Vector, and fromVector reads them back by position when
 * Task.createTask sees type 1. execute hands both names to the index manager and then flushes the
 * index.
 */
package norrirex.shoppinglist.index;

import java.io.IOException;
import java.util.Vector;

import norrirex.shoppinglist.AliasResolveException;
import norrirex.shoppinglist.AppUtils;
import norrirex.shoppinglist.Messages;
import norrirex.shoppinglist.ShoppingList;

public class RecipeIndexingTask extends Task {
    String cookbook,
    recipeFile;
    
    public RecipeIndexingTask (String cookbook, String recipeFile) {
        this.cookbook = cookbook;
        this.recipeFile = recipeFile;
    }
    
    public int getTaskType () {
        return 1;
    }
    
    @Override
    public Vector serialize () {
        Vector retval = new Vector();
        retval.add(new Integer(getTaskType()));
        retval.add(cookbook);
        retval.add(recipeFile);
        return retval;
    }

    /**
     * Expects the layout written by serialize: the cookbook at index 1 and the recipe file at
     * index 2.
     */
    protected static Task fromVector (Vector task) {
        return new RecipeIndexingTask((String)task.get(1), (String)task.get(2));
    }
    
    @Override
    protected void execute (FullTextIndexManager icm) throws IOException,
        ClassNotFoundException, AliasResolveException {
        ShoppingList.getAppModel();
        
        if (FullTextIndexManager.isTracing()) System.out.println("Processing recipe indexing task, cookbook " + cookbook + ", recipe file " + recipeFile);
        icm.indexFileByName(cookbook, recipeFile);
        icm.flushIndex();
    }
    
    @Override
    public String describe () {
        String desc = Messages.getMessage("recipeIndexingTaskDescription");
        String cookbookName = cookbook;
        // A null or empty cookbook is shown under the default cookbook label, and the chosen name
        // replaces the first $1 in the message.
        if (cookbookName == null || cookbookName.equals("")) cookbookName = Messages.getMessage("defaultCookbookItem");
        return AppUtils.replaceFirst(desc, "$1", cookbookName);
    }
}
