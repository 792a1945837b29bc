package norrirex.shoppinglist;

import java.util.Locale;

/**
 * A combo for listing locales.
 * 
 * 
 *
 */
public class LocaleComboBox 
					extends SizedComboBox {
	
	public LocaleComboBox(Locale[] locales, 
			Locale defaultSelection) {
		
		super(locales, 120);
		
		// The default is set before the renderer is installed. A default that is not among the
		// locales leaves the selection unchanged.
		setSelectedItem(defaultSelection);

		setRenderer(new LocaleRenderer(this));
		setOpaque(false);
		
	}
	
	/**
	 * Returns the currently selected locale.
	 * @return locale object associated with selected index
	 */
	public Locale getSelectedLocale(){
		
		// The cast holds because only Locale objects are put in the model. Returns null when
		// nothing is selected.
		return (Locale) getSelectedItem();
		
	}
	
}
