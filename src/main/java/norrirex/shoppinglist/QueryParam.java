/*
 * Pairs a form field name with its model object; subclasses render the pair as a query-string
 * fragment.
 */
package norrirex.shoppinglist;

public abstract class QueryParam {
	protected String name;
	protected Object value;
	
	public QueryParam(String name, Object value) {
		this.name = name;
		this.value = value;
	}
	
	public abstract String toQueryString();
	
}
