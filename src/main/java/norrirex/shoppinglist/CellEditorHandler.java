/*
 * Listens to a cell editor and flags the owning panel to prompt on save after every edit, whether
 * the edit is stopped or cancelled.
 */
package norrirex.shoppinglist;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class CellEditorHandler implements CellEditorListener {
    final ShoppingListPanel owner;

    CellEditorHandler( ShoppingListPanel owner ) {
        this.owner = owner;
    }

	public void editingCanceled(ChangeEvent arg0) {
		owner.setPromptOnSave(true);
	}

	public void editingStopped(ChangeEvent arg0) {
		owner.setPromptOnSave(true);
	}

}
