/*
 * Listener that has the panel clear its search each time its source fires an action.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// listener that clears search
class ExportListener implements ActionListener {
	
	final DirectAccessPanel frame;

	ExportListener(DirectAccessPanel af){
		frame = af;
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
		frame.clearSearch();
	}
}
