/*
 * File chooser filter that always lets directories through, so the user can still navigate, and
 * accepts a file when its lowercased name ends with any added extension; with no extensions added,
 * only directories pass.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter
{
    String description;
    Vector extensions;
    
    public ExtensionFileFilter() {
        description = "";
        extensions = new Vector();
    }
    
    /**
     * Stored in lowercase for the case-insensitive suffix test; include the dot, since "xml" would
     * also match "fooxml".
     */
    public void addExtension(final String extension) {
        extensions.add(extension.toLowerCase());
    }
    
    @Override
    public boolean accept(final File f) {
        if (f.isDirectory()) {
            return true;
        }
        final Enumeration elements = extensions.elements();
        while (elements.hasMoreElements()) {
            final String ext = (String)elements.nextElement();
            if (f.getName().toLowerCase().endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
    
    public void setDescription(final String description) {
        this.description = description;
    }
    
    public String getDescription() {
        return description;
    }
}
