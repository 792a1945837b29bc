/*
 * Single no-argument action that callers run through perform.
 */
package norrirex.shoppinglist;

public interface Performable
{
    void perform();
}
