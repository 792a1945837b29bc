/*
 * Action that disposes the frame; RecipeFrame binds it to Escape and to the menu-shortcut W key.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseFrameAction extends AbstractAction {

	final RecipeFrame frame;

	CloseFrameAction(RecipeFrame frame) {
		super();
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		frame.dispose();
	}}
