package norrirex.shoppinglist;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The log of the installation of the application data (InstallationLog.txt in the data folder).
 */
public class InstallationLog extends BufferedWriter {

    public InstallationLog(Writer out) {
        super(out);
    }

    /**
     * Writes a line to the log; a failing log does not stop the installation.
     */
    public void writeLine(String line) {
        try {
            write(line);
            newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
