/*
 * Outside edit mode, a double-click anywhere or a single click in column index 2 asks the user to
 * confirm editing the main database, then reselects the current entry.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableClickListener2 extends MouseAdapter {

	final SupermarketEditorPanel owner;
	TableClickListener2(SupermarketEditorPanel owner) {
		this.owner = owner;
	}

	public void mouseClicked(MouseEvent event) {
		if (!owner.editMode) {
			if (event.getClickCount() >= 2) {
				if (AppUtils.showYesNo(owner, Messages.getMessage("editMainDatabaseQuestion")))
					owner.reselectCurrent();
			} else {
				int colNumber = owner.itemTable.columnAtPoint(event.getPoint());
				if (colNumber == 2)
					if (AppUtils.showYesNo(owner, Messages.getMessage("editMainDatabaseQuestion")))
						owner.reselectCurrent();
			}
		}
	}
}
