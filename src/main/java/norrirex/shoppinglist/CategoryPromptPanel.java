package norrirex.shoppinglist;

import java.awt.Dimension;

// holds the category label and combo in the online recipes toolbar, kept at its preferred width
class CategoryPromptPanel extends GridBagPanel{
	final DirectAccessPanel panel;

	CategoryPromptPanel(DirectAccessPanel panel){
		this.panel = panel;
	}

	public Dimension getMaximumSize(){
		return getPreferredSize();
	}
}
