/*
 * Renders a hidden field as name=value, using the full current text of its PlainDocument
 * URL-encoded as UTF-8.
 */
package norrirex.shoppinglist;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TextParam extends QueryParam {

	public TextParam(String name, Object comp) {
		super(name, comp);
	}

	public String toQueryString() {
		// value must be a PlainDocument; anything else makes this cast throw ClassCastException.
		PlainDocument doc = (PlainDocument)value;
		try {
			return name+"="+URLEncoder.encode(doc.getText(0, doc.getLength()), "UTF-8");
		} catch(BadLocationException e) {
			// A failed read or a failed encoding keeps the pair in the query with an empty value.
			return name+"=";
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
			return name+"=";
		}
	}
}
