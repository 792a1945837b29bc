/*
 * Background task, type 4, that removes a list of recipe names of one cookbook from the index and
 * then flushes it. serialize keeps the String array as a single Vector element, which fromVector
 * casts back from index 2.
 */
package norrirex.shoppinglist.index;

import java.io.IOException;
import java.util.Vector;

import norrirex.shoppinglist.AliasResolveException;
import norrirex.shoppinglist.Messages;
import norrirex.shoppinglist.ShoppingList;

public class RemoveRecipesTask extends Task {
    String cookbook;
    String[] recipeNames;
    
    public RemoveRecipesTask (String cookbook, String[] recipeNames) {
        this.cookbook = cookbook;
        this.recipeNames = recipeNames;
    }
    
    public int getTaskType () {
        return 4;
    }
    
    @Override
    public Vector serialize () {
        Vector retval = new Vector();
        retval.add(new Integer(getTaskType()));
        retval.add(cookbook);
        retval.add(recipeNames);
        return retval;
    }

    protected static Task fromVector (Vector task) {
        return new RemoveRecipesTask((String)task.get(1), (String[])task.get(2));
    }
    
    @Override
    protected void execute (FullTextIndexManager icm) throws IOException, ClassNotFoundException, AliasResolveException {
        ShoppingList.getAppModel();
        
        // With tracing on, recipeNames must hold at least one name, since its first element is
        // printed.
        if (FullTextIndexManager.isTracing()) System.out.println("Processing remove recipes from index task, cookbook " + cookbook + ", " + recipeNames.length + " recipe(s) starting with " + recipeNames[0]);
        icm.removeFilenames(cookbook, recipeNames);
        icm.flushIndex();
    }
    
    @Override
    public String describe () {
        return Messages.getMessage("removeRecipesTaskDescription");
    }
}
