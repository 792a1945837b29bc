package norrirex.shoppinglist;

import java.awt.Dimension;

// holds the category label and combo in the cookbook toolbar, kept at its preferred width
class CategoryPanel extends GridBagPanel{
	final CookbookPanel panel;
	
	CategoryPanel(CookbookPanel panel){
		this.panel = panel;
	}
	
	public Dimension getMaximumSize(){
		return getPreferredSize();
	}
}
