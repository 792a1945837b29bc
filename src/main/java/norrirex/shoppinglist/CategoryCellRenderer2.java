/*
 * Renders category combo entries with the basic combo look, but shows the localized
 * "allCategories" message in place of an empty-string entry, so an empty value can stand for the
 * no-filter choice.
 */
package norrirex.shoppinglist;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

class CategoryCellRenderer2 extends BasicComboBoxRenderer {
    final DirectAccessPanel target;
    CategoryCellRenderer2(final DirectAccessPanel panel) {
        super();
        target = panel;
    }
    // the category combo of the cookbook panel
    CategoryCellRenderer2(final CookbookPanel panel) {
        super();
        target = null;
    }
    public Component getListCellRendererComponent( final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        // Putting the constant first keeps a null value out of this branch without a separate null
        // check.
        if (("").equals(value)) {
            return super.getListCellRendererComponent(list, Messages.getMessage("allCategories"), index, isSelected, cellHasFocus);
        } else {
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }
}
