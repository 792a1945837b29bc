/*
 * Accepts template files directly inside the template directory, using a check that depends on the
 * Java specification version.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FilenameFilter;

class TemplateFilenameFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        // On 1.3 only the prefix and suffix are checked, so T12_fr.snctem passes. Elsewhere the
        // pattern allows digits only, so T12.snctem passes and T12_fr.snctem does not.
        if (System.getProperty("java.specification.version").equals("1.3")) {
            return dir.equals(TemplateStore.templateDir) && name.startsWith("T") && name.endsWith(".snctem");
        } else {
            return dir.equals(TemplateStore.templateDir) && name.matches("T\\d+\\.snctem");
        }
    }
}
