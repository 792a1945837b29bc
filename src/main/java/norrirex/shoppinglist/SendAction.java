package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// sends the selected online recipes by e-mail
class SendAction extends ActionBase{
	final DirectAccessPanel panel;

	public SendAction(DirectAccessPanel panel){
		super(Messages.getMessage("sendItem"), AppUtils.loadIcon("send.png"), Messages.getMessage("sendRecipeTip"));
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.sendRecipes();
	}
}
