/*
 * Accepts a name when its lower-cased form ends with any token split from the comma-separated
 * string given to the constructor.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

// FilenameFilter that can filter on one or more extension.

class ExtensionFilter implements FilenameFilter {

    String[] extensions;

    public ExtensionFilter(String _extensions) {
        extensions = AppUtils.splitOn(_extensions, ',');
    }

    public boolean accept(File f, String name) {
        boolean match = false;
        // Only the name is lower-cased, so tokens must already be lower case to match.
        for (int i = 0; i < extensions.length; i++)
            if (name.toLowerCase().endsWith(extensions[i]))
                match = true;
        return match;
    }

}
