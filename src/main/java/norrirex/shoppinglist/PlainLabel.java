/*
 * Transparent SizedLabel used to hold plain text.
 */
package norrirex.shoppinglist;

public class PlainLabel extends SizedLabel implements TextHolder {
	public PlainLabel(String text) {
      super(text, 0, 200);	
	  setOpaque(false);
	}
}
