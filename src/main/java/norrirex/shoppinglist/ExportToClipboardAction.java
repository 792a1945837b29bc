package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// copies the selected online recipe to the clipboard as text
class ExportToClipboardAction extends ActionBase{
	final DirectAccessPanel panel;

	public ExportToClipboardAction(DirectAccessPanel panel){
		super(Messages.getMessage("exportToClipboardItem"), AppUtils.loadIcon("paste.png"), Messages.getMessage("exportToClipboardTip"));
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.exportSelectedRecipe();
	}
}
