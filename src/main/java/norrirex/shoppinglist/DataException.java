package norrirex.shoppinglist;

/**
 * Thrown when the data of a cookbook cannot be locked, renamed or deleted
 */
public class DataException extends Exception{
	public DataException(String message){
		super(message);
	}
}
