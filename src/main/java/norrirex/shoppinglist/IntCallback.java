/*
 * Single-method callback that receives one int value.
 */
package norrirex.shoppinglist;

public interface IntCallback {

	public void accept(int value);
	
}
