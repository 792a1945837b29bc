package norrirex.shoppinglist;

/**
 * A labeled node that can report its name.
 */
public abstract class NamedItem 
									extends LabeledNode {

	public NamedItem(Object obj) {
		
		// Every named item passes false as the second LabeledNode argument.
		super(obj, false);
		
	}

	/**
	 * Subclasses supply the name on each call; nothing is cached here.
	 */
	public abstract String getName();
	
}
