/*
 * A document filter that strips every non-digit character from inserted or replacing text before
 * passing it on.
 */
package norrirex.shoppinglist;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

class DigitsOnlyFilter extends DocumentFilter {

	final BarcodeLookupPanel owner;

	DigitsOnlyFilter(BarcodeLookupPanel m) {
		super();
		owner = m;
	}

	public void	insertString(DocumentFilter.FilterBypass fb, int offset,
			String string, AttributeSet attr) throws BadLocationException {

		// For example, pasting "12-34 a" inserts 1234; text with no digits inserts an empty
		// string.
		fb.insertString(offset, string.replaceAll("\\D", ""), attr);
	}

	public void replace(DocumentFilter.FilterBypass fb, int offset, int length,
			String text, AttributeSet attr) throws BadLocationException {

		fb.replace(offset, length, text.replaceAll("\\D", ""), attr);
	}
}
