package norrirex.shoppinglist;

/** 
 *  LineConsumer: Interface implemented by consumers of text.
 */
public interface LineConsumer
{
	/** 
	 *  Accept a new line of text.
	 */
	public void accept(
		String line);
}
