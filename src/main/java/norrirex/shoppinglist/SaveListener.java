/*
 * Listener that has the panel show its update result each time its source fires an action.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// listener that shows update result
class SaveListener implements ActionListener {
	
	final DirectAccessPanel frame;

	SaveListener(DirectAccessPanel af){
		frame = af;
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
		frame.showUpdateResult();
	}
}
