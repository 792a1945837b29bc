/*
 * A queued index task with type code 3 that carries no data of its own; when run, it has the
 * passed-in manager clean up stale cookbook indexes.
 */
package norrirex.shoppinglist.index;

import java.io.IOException;
import java.util.Vector;

import norrirex.shoppinglist.AliasResolveException;
import norrirex.shoppinglist.Messages;
import norrirex.shoppinglist.ShoppingList;

public class CheckCookbooksTask extends Task
{
    public int getType() {
        return 3;
    }

    @Override
    public Vector serialize() {
        // The serialized form holds only the type code, which is why fromVector ignores its
        // argument and just builds a new task.
        Vector v = new Vector();
        v.add(new Integer(getType()));
        return v;
    }

    protected static Task fromVector(Vector v) {
        return new CheckCookbooksTask();
    }

    @Override
    protected void execute(FullTextIndexManager manager) throws IOException, ClassNotFoundException, AliasResolveException
    {
        ShoppingList.getFullTextIndexManager();
        if (FullTextIndexManager.isTracing()) System.out.println("Processing check cookbooks index task");
        manager.cleanupStaleIndexes();
    }

    @Override
    public String describe() {
        return Messages.getMessage("checkCookbooksTaskDescription");
    }
}
