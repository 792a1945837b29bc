package norrirex.shoppinglist;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;

/** Highlights the text area when on focus and stops editing on the tree, and saves changes on focus lost.*/
class TextFocusListener implements FocusListener {
		final EditableTextPanel panel;

		TextFocusListener(EditableTextPanel panel) {
			this.panel = panel;
		}

		@Override
		public void focusGained(FocusEvent e) {
			// Ends any tree edit still in progress before the text area takes input.
			panel.tree.stopEditing();
			panel.textArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		}

		@Override
		public void focusLost(FocusEvent e) {
			// Removing the bevel border drops the focus highlight.
			panel.textArea.setBorder(null);
			// Any pending changes are saved when focus leaves the text area.
			panel.saveIfDirty();
		}

}
