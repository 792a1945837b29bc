/*
 * Stack whose push drops the bottom element once size exceeds a non-negative maxSize.
 */
package norrirex.shoppinglist;

import java.util.Stack;

public class BoundedStack extends Stack {

    private int maxSize = -1;

    public Object push(Object item) {
        super.push(item);
        if (maxSize > -1 && size() > maxSize) {
            remove(0);
        }
        return item;
    }

}
