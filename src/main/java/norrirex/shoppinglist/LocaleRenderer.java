package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renderer for each locale in the combo box; shows the
 * locale's display name and highlights the selected one.
 * 
 * 
 *
 */
class LocaleRenderer 
						  extends JLabel 
						  implements ListCellRenderer {
	
	final LocaleComboBox owner;
	
	public LocaleRenderer(LocaleComboBox owner) {
		
		super();
		
		this.owner = owner;
		
		setOpaque(true);   

	}

	public Component getListCellRendererComponent(
		 JList list,
		 Object value,
		 int index,
		 boolean isSelected,
		 boolean cellHasFocus) {
       
		// Every entry must be a Locale.
		Locale locale = (Locale)value;
		
		setText(locale.getDisplayName());
		
		if (isSelected) {
			
			setBackground(ShoppingList.highlightColor);
			
		}
		else{
			
			setBackground(Color.WHITE);
		}

		// The same label is returned for every cell. Text and background are therefore reset on
		// each call, or earlier values would carry over. Focus is ignored.
		return this;

	}

}
