package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// opens the page setup used to print online recipes
class PageSetupAction extends ActionBase{
	final DirectAccessPanel panel;

	public PageSetupAction(DirectAccessPanel panel){
		super(Messages.getMessage("pageSetupItem"));
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		DocumentExporter.setupPageFormat();
	}
}
