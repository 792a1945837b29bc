/*
 * Reports corrupted index data: a disallowed backward link between the current and next positions.
 */
package norrirex.shoppinglist.index;

public class BackwardPointerException extends IndexException
{
    public BackwardPointerException(int current, int next) {
        super("Data corrupted - backward pointer not allowed " + current + " -> " + next);
    }
}
