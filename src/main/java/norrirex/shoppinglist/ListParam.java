/*
 * Encodes a select list as one name=value pair per selected Option, using each option's value
 * URL-encoded as UTF-8. With nothing selected it returns an empty string.
 */
package norrirex.shoppinglist;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.ListModel;
import javax.swing.text.html.Option;

public class ListParam extends QueryParam {

	public ListParam(String name, Object comp) {
		super(name, comp);
	}
	
	public String toQueryString() {
		String result = "";
		ListModel lm = (ListModel)value;
		for(int i=0; i<lm.getSize(); i++) {
			Option o = (Option)lm.getElementAt(i);
			if(o.isSelected()) {
				try {
					// The first selected option starts the result and later ones are prefixed with
					// &, so selected values a and b give name=a&name=b.
					if(result.equals("")) 
						result = name+"="+URLEncoder.encode(o.getValue(), "UTF-8");
					else 
						result += "&"+name+"="+URLEncoder.encode(o.getValue(), "UTF-8");
				} catch(UnsupportedEncodingException e) {
					// If encoding fails, that option is skipped and the rest are still added.
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
