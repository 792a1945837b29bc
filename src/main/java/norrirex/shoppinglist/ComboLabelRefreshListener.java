/*
 * Replaces an auto-complete combo with a fixed label that shows the chosen item's display name,
 * then enables a button.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

class ComboLabelRefreshListener implements ActionListener {
    final GridBagPanel panel;
    final AutoCompleteComboBox combo;
    final JButton button;
    final MenuPanel owner;
    ComboLabelRefreshListener(MenuPanel owner,
            GridBagPanel panel, AutoCompleteComboBox combo, JButton button) {
        this.owner = owner;
        this.panel = panel;
        this.combo = combo;
        this.button = button;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        // The label takes the combo's place, and revalidate makes the panel lay out again so the
        // change shows.
        panel.remove(combo);
        // The selection must be a non-null ShoppingListItem, or the cast or the getDisplayName
        // call throws.
        panel.addWithMargins(new JLabel(((ShoppingListItem) combo.getSelectedItem()).getDisplayName()),
                1, 0, 1, 1, 5, 0, 1.0, 0.0, 2);
        panel.revalidate();
        button.setEnabled(true);
    }
}
