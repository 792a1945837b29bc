package norrirex.shoppinglist;

import java.awt.Dimension;

import javax.swing.JPanel;

// empty space of the magic wand button's size, shown in the row while the wand is hidden
class WandPlaceholder extends JPanel {
	final IngredientRow2 owner;
	
	WandPlaceholder(IngredientRow2 owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(16,16);
	}
}
