/*
 * Outside edit mode, a double click anywhere or a single click in column 7 of the article table
 * asks a yes/no question, and a yes calls reselectCurrent.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditSupermarketClickListener extends MouseAdapter {
	final SupermarketEditorPanel	owner;

	EditSupermarketClickListener(SupermarketEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		if (!owner.editMode) {
			if (event.getClickCount() >= 2) {
				if (AppUtils.showYesNo(owner, Messages.getMessage("editSupermarketQuestion"))) {
					owner.reselectCurrent();
				}
			} else {
				int column = owner.articleTable.columnAtPoint(event.getPoint());
				// columnAtPoint returns a view index, so column 7 is counted in on-screen column
				// order.
				if (column == 7) {
					if (AppUtils.showYesNo(owner, Messages.getMessage("editSupermarketQuestion"))) {
						owner.reselectCurrent();
					}
				}
			}
		}
	}
}
