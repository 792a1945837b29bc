/*
 * Declares one method through which an object writes itself to a buffered character stream.
 */
package norrirex.shoppinglist;

import java.io.BufferedWriter;
import java.io.IOException;

public interface Exportable {
    void write(BufferedWriter cos) throws IOException;
}
