package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane of the RecipeUploadDialog's category list, with a fixed preferred height of 200 pixels. 
 */
class CategoryListScrollPane extends JScrollPane {
	final RecipeUploadDialog owner;
	CategoryListScrollPane(RecipeUploadDialog owner, Component c) {
		super(c);
		this.owner = owner;
	}

	public Dimension getPreferredSize() {
		// Width follows the content; height is fixed at 200 pixels.
		return new Dimension(super.getPreferredSize().width, 200);
	}
	/**
	 * Minimum equals preferred, so layouts cannot shrink it.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();	
	}
}
