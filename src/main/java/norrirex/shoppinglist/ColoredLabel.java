/*
 * An AutoGrowTextArea that takes its font and text color from the shared ShoppingList preferences.
 */
package norrirex.shoppinglist;

import java.awt.Color;

public class ColoredLabel extends AutoGrowTextArea {

	public ColoredLabel(String s, int style, boolean last) {
		super(s,style,last);
		
		// Color.decode throws NumberFormatException unless the preference is a numeric string such
		// as #RRGGBB.
		Color color = Color.decode(ShoppingList.getPreference("textColor"));
		setFont(ShoppingList.getTextFont());
		setForeground(color);
	}

}
