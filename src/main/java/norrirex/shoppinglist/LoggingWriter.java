/*
 * Buffered writer that prints each string passed to write(String) to standard output before
 * buffering it.
 */
package norrirex.shoppinglist;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

class LoggingWriter extends BufferedWriter {
    LoggingWriter(Writer writer) {
        super(writer);
    }

    public void write(String str) throws IOException {
        System.out.print(str);
        super.write(str);
    }
}
