/*
 * Draws each combo-box entry, an ISO country code, as that country's name in the default locale,
 * painting into the single label held by the owning CountryComboBox.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Component;
import java.util.Locale;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class CountryCellRenderer implements ListCellRenderer {

    final CountryComboBox owner;

    CountryCellRenderer(CountryComboBox owner) {
	this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list,
						  Object value,
						  int index,
						  boolean isSelected,
						  boolean cellHasFocus) {
	owner.label.setText(new Locale("",value.toString()).getDisplayCountry());
	// The same label is returned for every cell, so each branch must set both background and
	// opacity, or a highlight from one row would carry into the next.
	if (isSelected) {
	    owner.label.setBackground(ShoppingList.highlightColor);
	    owner.label.setOpaque(true);
	}
	else if (cellHasFocus) {
	    owner.label.setBackground(Color.GRAY);
	    owner.label.setOpaque(true);
	}
	else {
	    owner.label.setBackground(Color.WHITE);
	    owner.label.setOpaque(false);
	}
	return owner.label;
    }
}
