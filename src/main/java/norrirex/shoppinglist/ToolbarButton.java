package norrirex.shoppinglist;

import java.awt.Dimension;

// toolbar component whose maximum size is its preferred size
class ToolbarButton extends SizedTextField {
	
	final DirectAccessPanel frame;

	ToolbarButton(DirectAccessPanel af, String title, int width){
		super(title, width);
		frame = af;
	}
	
	// there is no need for this component to go beyond preferred size
	@Override
	public Dimension getMaximumSize(){ return this.getPreferredSize(); }
}
