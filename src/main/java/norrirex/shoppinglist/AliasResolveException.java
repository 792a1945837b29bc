package norrirex.shoppinglist;

/**
 * Thrown when an alias cannot be resolved
 */
public class AliasResolveException extends Exception{
	/**
	 * The alias goes into the message as given, so a null alias shows as "null".
	 */
	public AliasResolveException(String alias){
		super("Alias could not be resolved: " + alias);
	}
}
