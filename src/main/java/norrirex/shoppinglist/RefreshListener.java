/*
 * Listener that has the panel update its category selection each time its source fires an action.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// listener that updates category selection
class RefreshListener implements ActionListener {
	
	final DirectAccessPanel frame;

	RefreshListener(DirectAccessPanel af){
		frame = af;
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
		frame.updateCategorySelection();
	}
}
