/*
 * Shows editable text inside a tree and passes it to the tree model only when the text area loses
 * focus. A document listener sets dirty on each edit, and a focus listener calls saveIfDirty,
 * which clears the flag and hands the whole text to the model's accept method. A header bar, the
 * text area and a spacer label are shown only while the text is non-empty, both at construction
 * and in setText.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTree;

/**
 * Text panel for Trees that allows editing and saves on focus lost.
 * <p>Text changes only mark the panel as dirty; the text is passed to the tree model when saved.</p>
*/

public class EditableTextPanel extends JPanel implements TextHolder {
		private CategoryBindable editor;
		JTextArea textArea;
		private JLabel headerLabel;
		private int width;
		private LineConsumer  treeModel;
		JTree tree;
		boolean dirty = false;

		public EditableTextPanel(JTree tree, String text, int width, boolean decorated) {
			this.tree = tree;
			// The tree's model must implement LineConsumer, or this cast throws
			// ClassCastException.
			treeModel = (LineConsumer)tree.getModel();
			this.width = width;
			this.treeModel = treeModel;
			setOpaque(false);
			setLayout(new BorderLayout());
			textArea = new SizedTextArea(text, width, true);
			textArea.setEditable(true);
			textArea.getDocument().addDocumentListener(new TextChangeListener(this));
			textArea.addFocusListener(new TextFocusListener(this));
			// The same preference check guards the TitleBar casts further down, so the casts only
			// run when a TitleBar was built.
			if (ShoppingList.getPreference("printCategoryHeaders").equals("true"))
				editor = new TitleBar(ShoppingList.getPreference("commentTitle"), true, 5, width);
			else
				editor = new SizedPanel(0, width);
			if (decorated) {
				Color color = Color.decode(ShoppingList.getPreference("textColor"));
				Font subFont = ShoppingList.getSubtitleFont();
				Font paraFont = ShoppingList.getTextFont();
				if (ShoppingList.getPreference("printCategoryHeaders").equals("true")) {
					((TitleBar)editor).setHeaderFont(subFont);
					((TitleBar)editor).setHeaderColor(color);
				}
				textArea.setFont(paraFont);
				textArea.setForeground(color);
			} 
			headerLabel = new JLabel(" ");
			// With empty text no children are added, so the panel takes no space until setText
			// supplies text.
			if (!text.equals("")) {
				add( (Component) editor, BorderLayout.NORTH);
				add(textArea, BorderLayout.CENTER);
				add(headerLabel, BorderLayout.SOUTH);
			}
		}

		/**
		 * Saves the text if it changed since the last save; called every time the text area loses focus.
		 */
		public void saveIfDirty() {
			if (dirty) {
				// The flag is cleared before saving, so only a new edit can cause the next save.
				dirty = false;
				save();
			}
		}
		
		private void save() {
			treeModel.accept(textArea.getText());			
		}

		@Override
		public Dimension getMinimumSize() {
			// The width is always the constructor value; only the height follows the layout.
			return new Dimension(width, super.getPreferredSize().height);
		}

		@Override
		public Dimension getPreferredSize() {
			return new Dimension(width, super.getPreferredSize().height);
		}

		@Override
		public String getText() {
			return textArea.getText();
		}

		@Override
		public void setText(String text) {
			// Replacing the document text fires document events that set dirty, so the next focus
			// loss saves this text even if the user typed nothing.
			textArea.setText(text);
			// The children are rebuilt so that switching between empty and non-empty text hides or
			// shows them.
			removeAll();
			if (!text.equals("")) {
				add( (Component) editor, BorderLayout.NORTH);
				add(textArea, BorderLayout.CENTER);
				add(headerLabel, BorderLayout.SOUTH);
			}
		}

		public JTextArea getTextArea() {
			return textArea;
		}
}
