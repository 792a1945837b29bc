package norrirex.shoppinglist.index;

import java.io.IOException;

/**
 * Extends IOException, so corruption errors travel through the same throws clauses as I/O
 * failures.
 */
public class IndexException extends IOException
{
    public IndexException(String msg) {
        super(msg);
    }
}
