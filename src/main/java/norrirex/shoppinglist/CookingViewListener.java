/*
 * Toolbar listener that opens the cooking view for the frame's recipe through
 * RecipeFrame.openCookingView.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CookingViewListener implements ActionListener {

	final RecipeFrame frame;

	CookingViewListener(RecipeFrame frame) {
		super();
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		frame.openCookingView();
	}
}
