/*
 * Action that calls doClick on the panel's search button, so it runs the same listeners as a real
 * click on that button.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// action that clicks the search button
class ButtonClickAction extends AbstractAction {
	
	final DirectAccessPanel frame;

	ButtonClickAction(DirectAccessPanel af){
		super();
		frame = af;
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
		frame.searchButton.doClick();
	}
}
