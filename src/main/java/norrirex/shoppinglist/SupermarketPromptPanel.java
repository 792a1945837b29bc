package norrirex.shoppinglist;

import java.awt.Dimension;

// holds the supermarket label and combo in the shopping list preview toolbar, kept at its preferred width
class SupermarketPromptPanel extends GridBagPanel{
	final ListPreviewPanel panel;
	
	SupermarketPromptPanel(ListPreviewPanel panel){
		this.panel = panel;
	}
	
	public Dimension getMaximumSize(){
		return getPreferredSize();
	}
}
