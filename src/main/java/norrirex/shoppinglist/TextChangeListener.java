package norrirex.shoppinglist;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Sets the <code>dirty</code> flag so the panel knows to save at some time.*/
class TextChangeListener implements DocumentListener {
		final EditableTextPanel panel;

		TextChangeListener(EditableTextPanel panel) {
			this.panel = panel;
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			// Attribute changes set the flag as well as text edits. This listener never clears it.
			panel.dirty = true;
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			panel.dirty = true;
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			panel.dirty = true;
		}

}
