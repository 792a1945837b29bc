package norrirex.shoppinglist.index;

/**
 * Corruption error. Its message prints next before current.
 */
public class ForwardPointerException extends IndexException
{
    public ForwardPointerException(int current, int next) {
        super("Data corrupted - forward pointer not allowed " + next + " <- " + current);
    }
}
