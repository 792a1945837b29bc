/*
 * Accepts every file name except those starting with a dot, such as ".cache".
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

class HiddenFileFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
        return !name.startsWith(".");
    }
}
