/*
 * Outside edit mode, a click count of two or more asks a yes/no question, and a yes calls
 * reselectCurrent on the owning panel.
 */
package norrirex.shoppinglist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditSupermarketDoubleClickListener extends MouseAdapter {
	final SupermarketEditorPanel	owner;

	EditSupermarketDoubleClickListener(SupermarketEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		if (!owner.editMode && event.getClickCount() >= 2) {
			if (AppUtils.showYesNo(owner, Messages.getMessage("editSupermarketQuestion"))) {
				owner.reselectCurrent();
			}
		}
	}
}
