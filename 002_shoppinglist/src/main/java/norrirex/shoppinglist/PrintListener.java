package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// listener that starts recipe search
class PrintListener implements ActionListener {
	
	final DirectAccessPanel frame;

	PrintListener(DirectAccessPanel af){
		frame = af;
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
		frame.searchRecipes();
	}
}
