/*
 * Heading whose prefix and suffix wrap its label in HTML small-text tags.
 */
package norrirex.shoppinglist;

public class SmallTextFormat extends HeadingItem {
	public SmallTextFormat(String label) {
		super(label);
	}
	
	@Override
	public String getPrefix() {
		return "<HTML><SMALL>";
	}
	
	@Override
	public String getSuffix() {
		return "</SMALL>";
	}
}
