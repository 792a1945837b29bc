/*
 * A named tab item titled by the localized browserTabTitle message, named by its user object's
 * text.
 */
package norrirex.shoppinglist;

public class BrowserTab extends NamedItem {

	public BrowserTab() {
		super(Messages.getMessage("browserTabTitle"));
	}
	
	@Override
	public String getName() {
		return getUserObject().toString();
		
	}
}
