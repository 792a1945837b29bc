/*
 * Parses the bundled rule resource after registering two named character classes; the stream is
 * opened in the constructor, so an I/O failure surfaces as the constructor's IOException.
 */
package norrirex.shoppinglist;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;

public class RuleSetLoader extends CharClassParser {
    /**
     * Looked up through the system class loader; getSystemResource returns null when the resource
     * is absent, and openStream then fails.
     */
    public static final URL RULES_URL = ClassLoader.getSystemResource("Resources/nirules.dat");
    public RuleSetLoader() throws IOException {
        defineCharClasses();
        load(new BufferedInputStream(RULES_URL.openStream()));
    }

    private void defineCharClasses() {

        // varchar covers ASCII letters, digits and underscore.
        RepeatingCharSet varchar = new RepeatingCharSet("varchar", 'A', 'Z');
        varchar.addRange('a', 'z');
        varchar.addRange('0', '9');
        varchar.addChar('_');
        addCharClass("varchar", varchar);

        RepeatingCharSet textchar = new RepeatingCharSet("textchar", '\0', '\u00ff');
        textchar.addExcluded('\n');
        textchar.addExcluded('\r');
        textchar.addExcluded('<');
        textchar.addExcluded('\\');
        addCharClass("textchar", textchar);
    }


}
