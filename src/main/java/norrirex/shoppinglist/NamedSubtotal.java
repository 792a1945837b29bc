/*
 * Subtotal whose group starts right after the previous named subtotal.
 */
package norrirex.shoppinglist;

public class NamedSubtotal extends Subtotal {
	public NamedSubtotal(String label) {
		super(label);
	}
}
