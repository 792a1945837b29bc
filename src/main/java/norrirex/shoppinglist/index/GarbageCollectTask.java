package norrirex.shoppinglist.index;

import java.io.IOException;
import java.util.Vector;

import norrirex.shoppinglist.AliasResolveException;
import norrirex.shoppinglist.AppUtils;
import norrirex.shoppinglist.Messages;
import norrirex.shoppinglist.ShoppingList;

/**
 * Task with type code 6. Running it compacts the named cookbook's index.
 */
public class GarbageCollectTask extends Task
{
    String cookbook;

    public GarbageCollectTask(String cookbook) {
        this.cookbook = cookbook;
    }

    public int getType() {
        return 6;
    }

    @Override
    public Vector serialize() {
        // Layout is [type code, cookbook name]. fromVector expects the name at position 1.
        Vector v = new Vector();
        v.add(new Integer(getType()));
        v.add(cookbook);
        return v;
    }

    protected static Task fromVector(Vector v) {
        return new GarbageCollectTask((String)v.get(1));
    }

    @Override
    protected void execute(FullTextIndexManager manager) throws IOException, ClassNotFoundException, AliasResolveException
    {
        ShoppingList.getFullTextIndexManager();
        if (FullTextIndexManager.isTracing())
            System.out.println("Processing garbage collecting task, cookbook " + cookbook);

        manager.compactCookbook(cookbook);
    }

    @Override
    public String describe() {
        String s = Messages.getMessage("garbageCollectingTaskDescription");
        String n = cookbook;
        // A null or empty name means the default cookbook, so the message shows that item's label.
        if (cookbook == null || cookbook.equals("")) {
            n = Messages.getMessage("defaultCookbookItem");
        }
        s = AppUtils.replaceFirst(s, "$1", n);
        return s;
    }
}
