/*
 * Enter-key action for the persons field; clicking the frame's calculate button reuses that
 * button's rescale listener.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CalculateKeyAction2 extends AbstractAction {

	final RecipeFrame frame;

	CalculateKeyAction2(RecipeFrame frame) {
		super();
		this.frame = frame;
	}
	
@Override
public void actionPerformed(ActionEvent e){
	frame.calculateButton.doClick();
}}
