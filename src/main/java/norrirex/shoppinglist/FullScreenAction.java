package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// shows the selected online recipe in its own window
class FullScreenAction extends ActionBase{
	final DirectAccessPanel panel;
	public FullScreenAction(DirectAccessPanel panel){
		super(Messages.getMessage("fullScreenRecipeItem"), AppUtils.loadIcon("fullscreen.png"), Messages.getMessage("cookingViewTip"));
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.printRecipeInFrame();
	}
}
