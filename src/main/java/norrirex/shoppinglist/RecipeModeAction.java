package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// switches the cookbook between category mode and chapter mode
class RecipeModeAction extends ActionBase{
	final CookbookPanel panel;
	public RecipeModeAction(CookbookPanel panel){
		super(Messages.getMessage("chapterModeItem"));
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.toggleCookbookMode();
	}
}
