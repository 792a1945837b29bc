/*
 * Grid-bag panel whose preferred width always follows the renderer's current width field, while
 * its preferred height stays the panel's own.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

class FixedWidthPanel3 extends GridBagPanel{

	final ShoppingCellRenderer renderer;
	
	FixedWidthPanel3(ShoppingCellRenderer renderer) {
		super();
		this.renderer = renderer;
	}

	public Dimension getPreferredSize(){
		return new Dimension(renderer.width,super.getPreferredSize().height);
	}
}
