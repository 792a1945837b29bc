/*
 * Swing action that clicks the panel's add button, so a key binding reuses the button's listener.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AddCategoryAction extends AbstractAction {
	final CategoryEditorPanel panel;
	
	AddCategoryAction(CategoryEditorPanel panel) {
		super();
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent ae) {
		panel.addButton.doClick();
	}
}
