package norrirex.shoppinglist.index;

import java.io.IOException;
import java.util.Vector;

import norrirex.shoppinglist.AliasResolveException;

public abstract class Task {
    /**
     * Executes the task as a background processing task
     * @param icm The full text index manager that will execute the task
     * @throws IOException
     * @throws ClassNotFoundException
     * @throws AliasResolveException
     */
    protected abstract void execute(FullTextIndexManager icm) throws IOException,
        ClassNotFoundException, AliasResolveException;
    
    /**
     * Serializes this background task into a Vector.
     * The first Object in the Vector is the task-type ordinal
     * that can be used by deserialize to restore the actual
     * Task object.
     * @return Vector that represents this task object.
     */
    public abstract Vector serialize();
    
    /**
     * The opposite of serialize that restores a task object
     * from its Vector representation.
     * @param task Vector containing serialized task info.
     * @return task object as requested, casted to a task object
     */
    public static Task createTask(Vector task) {
        switch (((Integer)task.get(0)).intValue())
        {
        case 0: // Search
            return SearchTask.fromVector(task);
        case 1: // IndexRecipe
            return RecipeIndexingTask.fromVector(task);
        case 2: // DeleteIndex
            return DeleteIndexTask.fromVector(task);
        case 3: // CheckCookbooks
            return CheckCookbooksTask.fromVector(task);
        case 4: // RemoveRecipes
            return RemoveRecipesTask.fromVector(task);
        case 5: // CleanUp
            return CleanUpTask.fromVector(task);
        case 6: // GarbageCollect
            return GarbageCollectTask.fromVector(task);
        default:
            break;
        }
        try {
            throw new Exception("Unknown task type");
        }
        catch (Throwable t) {
            // checked exceptions not needed
            sneakyThrow(t);
        }
        return null;
    }
    
    private static <T extends Throwable> void sneakyThrow(Throwable e) throws T
    {
        //throws e as it was T
        throw (T)e;
    }

    /**
     * Gets a more informative description of the purpose of this task.
     * @return textual description of the purpose of this task.
     */
    public abstract String describe();
}
