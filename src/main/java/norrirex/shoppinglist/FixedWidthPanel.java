/*
 * A closeable panel fixed at 250 pixels wide for its preferred, minimum and maximum sizes, each
 * taking its height from the superclass's preferred height.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

class FixedWidthPanel extends CloseablePanel {

	final BarcodeLookupPanel owner;

	FixedWidthPanel(BarcodeLookupPanel m) { 
		super(); 
		owner = m; 
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(250, super.getPreferredSize().height); 		
	}

	public Dimension getMinimumSize() {
		return new Dimension(250, super.getPreferredSize().height); 		
	}
	
	public Dimension getMaximumSize() {
		return new Dimension(250, super.getPreferredSize().height); 		
	}
}
