/*
 * Shows one dialog row's cookbook either as a fixed label when linked or as a combo box for
 * choosing one, and setSynchronized swaps between the two. Minimum, preferred and maximum widths
 * all equal the width given to the constructor, while heights come from the layout.
 */
package norrirex.shoppinglist;

import javax.swing.JLabel;

class SyncRowPanel extends GridBagPanel {
	boolean	linked = false;

	CookbookComboBox	cookbookCombo;
	JLabel	label;
	int	width;
	final SyncDialog	owner;

	public SyncRowPanel(SyncDialog owner, String linkedCookbook, int width) {
		this.owner = owner;
		this.width = width;
		cookbookCombo = new CookbookComboBox(2);
		cookbookCombo.setToolTipText(Messages.getMessage("selectSyncCookbookTip")); //$NON-NLS-1$
		label = new JLabel("");
		// A non-null linkedCookbook starts the row linked and shows its display name; the combo
		// still holds that selection for getSelectedCookbook.
		if (linkedCookbook != null) {
			cookbookCombo.setSelectedItem(linkedCookbook);
			label.setText(CookbookComboBox.displayName(linkedCookbook));
			addWithMargins(label, 0, 0, 1, 1, 0, 0, 1, 0, 1);
			linked = true;
		} else
			addWithMargins(cookbookCombo,0,0,1,1,0,0,1,0,1);
	}

	public java.awt.Dimension getMinimumSize() {
		return new java.awt.Dimension(width, super.getMinimumSize().height);
	}

	public java.awt.Dimension getMaximumSize() {
		return new java.awt.Dimension(width, super.getMaximumSize().height);
	}

	public java.awt.Dimension getPreferredSize() {
		return new java.awt.Dimension(width, super.getPreferredSize().height);
	}

	public String getSelectedCookbook() {
		return (String) cookbookCombo.getSelectedItem();
	}

	public void setSynchronized(boolean synced) {
		if (synced) {
			removeAll();
			// The label shows the display name of whatever the combo currently holds.
			label.setText(CookbookComboBox.displayName((String) cookbookCombo.getSelectedItem()));
			addWithMargins(label, 0, 0, 1, 1, 0, 0, 1, 0, 1);
			revalidate();
		} else {
			removeAll();
			// Clears the combo so an unlinked row starts with no cookbook chosen.
			cookbookCombo.setSelectedItem("");
			addWithMargins(cookbookCombo, 0, 0, 1, 1, 0, 0, 1, 0, 1);
			revalidate();
		}
		linked = synced;
	}
}
