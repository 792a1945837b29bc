package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// shows the current recipe on screen as it will be printed
class PrintPreviewAction extends ActionBase{
	final CookbookPanel panel;
	public PrintPreviewAction(CookbookPanel panel){
		super(Messages.getMessage("printPreviewItem"));
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.showRecipeOnScreen();
	}
}
