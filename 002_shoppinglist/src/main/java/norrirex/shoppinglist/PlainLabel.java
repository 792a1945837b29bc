package norrirex.shoppinglist;

public class PlainLabel extends FixedWidthLabel implements TextHolder {
	public PlainLabel(String text) {
      super(text, 0, 200);	
	  setOpaque(false);
	}
}
