package norrirex.shoppinglist;

import java.awt.Component;

import javax.swing.JTextArea;

/** Text area for JDK 1.3, which has no setFocusable(): it takes the focus
  * only when it is editable. */
public class PlainTextArea extends JTextArea {
	private Component owner;
	private boolean editable;

	public PlainTextArea(Component owner, String text, boolean editable) {
		super(text);
		this.owner = owner;
		this.editable = editable;
		setEditable(editable);
	}

	public boolean isFocusTraversable() {
		return editable;
	}
}
