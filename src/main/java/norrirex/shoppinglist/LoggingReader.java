/*
 * Buffered reader that echoes each chunk read through the array read method to standard output.
 */
package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

class LoggingReader extends BufferedReader {

    LoggingReader(Reader reader) {
        super(reader);
    }

    public int read(char cbuf[], int off, int len) throws IOException {
        int rc = super.read(cbuf, off, len);
        // End of stream (-1) and zero-length reads print nothing.
        if (rc > 0) System.out.println(new String(cbuf, off, rc));
        return rc;
    }
}
