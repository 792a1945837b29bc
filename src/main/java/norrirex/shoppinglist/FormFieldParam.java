/*
 * Turns one form input into a name=value query pair, URL-encoded as UTF-8. A PlainDocument model
 * sends its current text, and any other model sends the fixed field value given at construction.
 */
package norrirex.shoppinglist;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FormFieldParam extends QueryParam {
	String type;
	String fieldValue;
	
	public FormFieldParam(String name, String type, String value, Object comp) {
		super(name, comp);
		this.type = type;
		
		// A null value is stored as empty, so encoding never receives null and the pair becomes
		// name= with nothing after it.
		if(value == null) fieldValue = "";
		else fieldValue = value;
	}

	public String toQueryString() {
		try {
			if(value instanceof DefaultButtonModel) 
				return name+"="+URLEncoder.encode(fieldValue, "UTF-8");
			else if(value instanceof JToggleButton.ToggleButtonModel)
				if(((JToggleButton.ToggleButtonModel)value).isSelected()) 
					return name+"="+URLEncoder.encode(fieldValue, "UTF-8");
				else 
					return "";
			else if(value instanceof PlainDocument) {
				PlainDocument doc = (PlainDocument)value;
				try {
					// Reads the whole document from offset 0 to its length, so the value is the
					// text present at submit time.
					return name+"="+URLEncoder.encode(doc.getText(0, doc.getLength()), "UTF-8");
				} catch(BadLocationException ble) {
					// An unreadable range still keeps the pair in the query, with an empty value.
					return name+"=";
				}
			} else return name+"="+URLEncoder.encode(fieldValue, "UTF-8");
		} catch(UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch exists only to handle the checked
			// exception.
			e.printStackTrace();
			return name+"=";
		}
	}
}
