package norrirex.shoppinglist;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Texts of the message bundle in a given language (the language of the
 * shopping list, which may differ from the one of the interface).
 */
public class LocalizedText {

	public static String get(Locale locale, String key) {
		return ResourceBundle.getBundle(Messages.bundleName, locale).getString(key);
	}
}
