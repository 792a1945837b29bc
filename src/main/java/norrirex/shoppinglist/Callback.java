/*
 * Single-method hook that callers run with no arguments and no result.
 */
package norrirex.shoppinglist;

public interface Callback {

    void execute();
}
