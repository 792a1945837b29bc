/*
 * Collects the parameters of one HTML form and builds its GET URL. addInput, addHidden and
 * addSelect append parameter objects in call order. A submit or image input also gets a
 * SubmitListener, which, when fired, asks this builder for the URL and sends the BrowserPane
 * there.
 */
package norrirex.shoppinglist;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultButtonModel;

public class QueryBuilder {
	private Vector parameters = new Vector();
	private String title;
	private String baseUrl;
	private String target;
	BrowserPane submitter;
	
	public QueryBuilder(BrowserPane submitter, String target, String baseUrl, String title) {
		this.submitter = submitter;
		this.target = target;
		this.baseUrl = baseUrl;		
		this.title = title;
	}

	public void addInput(String name, String type, String value, Object comp) {
		// Submit and image inputs must pass a DefaultButtonModel; any other model makes this cast
		// throw ClassCastException.
		if(type.equals("submit") || type.equals("image")) {
			((DefaultButtonModel)comp).addActionListener(new SubmitListener(this));
		}
		FormFieldParam ffp = new FormFieldParam(name, type, value, comp);
		parameters.add(ffp);
	}
	
	public void addHidden(String name, Object comp) {
		TextParam tp = new TextParam(name, comp);
		parameters.add(tp);
	}
	
	public void addSelect(String name, Object comp) {
		ListParam lp = new ListParam(name, comp);
		parameters.add(lp);
	}
	
	public String buildUrl() {
		// With no parameters, the URL ends in a bare question mark.
		String url = baseUrl+"?";
		boolean first = true;
		for(Enumeration e = parameters.elements(); e.hasMoreElements();) {
			if(!first) {
				// Every parameter after the first adds an &, even when its fragment is empty, so
				// an unselected list between a=1 and b=2 gives base?a=1&&b=2.
				url += "&"+((QueryParam)e.nextElement()).toQueryString();
			} else {
				url += ((QueryParam)e.nextElement()).toQueryString();				
				first = false;
			}		
		}
		return url;
	}
		
}
