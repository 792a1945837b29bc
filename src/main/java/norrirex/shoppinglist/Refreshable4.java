package norrirex.shoppinglist;

// refreshable interface
public interface Refreshable4 {
	// refreshes content of component
	public void refresh();
}
