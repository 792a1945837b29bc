/*
 * Enter-key action for the portion field; clicking the frame's calculate button reuses that
 * button's rescale listener.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CalculateFieldAction extends AbstractAction {

	final RecipeFrame frame;

	CalculateFieldAction(RecipeFrame frame) {
		super();
		this.frame = frame;
	}
	
	@Override
	public void actionPerformed(ActionEvent e){

	frame.calculateButton.doClick();
}}
