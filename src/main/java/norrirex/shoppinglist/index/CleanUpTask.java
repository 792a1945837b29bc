/*
 * A queued index task with type code 5 that names one cookbook and, when run, has the manager
 * index that cookbook. It is stored as a Vector of type code then cookbook name, and it describes
 * itself with a localized message.
 */
package norrirex.shoppinglist.index;

import java.io.IOException;
import java.util.Vector;

import norrirex.shoppinglist.AliasResolveException;
import norrirex.shoppinglist.AppUtils;
import norrirex.shoppinglist.Messages;
import norrirex.shoppinglist.ShoppingList;

public class CleanUpTask extends Task
{
    String cookbook;

    public CleanUpTask(String cookbook) {
        this.cookbook = cookbook;
    }

    public int getType() {
        return 5;
    }

    @Override
    public Vector serialize() {
        Vector v = new Vector();
        v.add(new Integer(getType()));
        v.add(cookbook);
        return v;
    }

    protected static Task fromVector(Vector v) {
        // Slot 0 holds the type code, and slot 1 holds the cookbook name that serialize wrote.
        return new CleanUpTask((String)v.get(1));
    }

    @Override
    protected void execute(FullTextIndexManager manager) throws IOException, ClassNotFoundException, AliasResolveException
    {
        ShoppingList.getFullTextIndexManager();
        if (FullTextIndexManager.isTracing())
            System.out.println("Processing clean up task, cookbook " + cookbook);

        manager.indexCookbook(cookbook);
    }

    @Override
    public String describe() {
        String s = Messages.getMessage("cleanUpTaskDescription");
        String n = cookbook;
        // A null or empty name stands for the default cookbook, so its localized label is used
        // instead; for example, cookbook "" puts that label in place of $1.
        if (cookbook == null || cookbook.equals("")) {
            n = Messages.getMessage("defaultCookbookItem");
        }
        s = AppUtils.replaceFirst(s, "$1", n);
        return s;
    }
}
