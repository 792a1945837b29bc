/*
 * Forwards mouse enter and exit events to the HoverButton it was built for, which switches its
 * hover color and repaints.
 */
package norrirex.shoppinglist.setup.widgets;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverListener extends MouseAdapter{
	final HoverButton button;
	HoverListener(HoverButton b){
	    super();
	    button=b;
	}

	public void mouseEntered(MouseEvent event){
	    button.enterHover(event);
	}
	public void mouseExited(MouseEvent event){
	    button.exitHover(event);
	}
}
