package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

// votes for the selected online recipe
class VoteAction extends ActionBase{
	final DirectAccessPanel panel;

	public VoteAction(DirectAccessPanel panel){
		super(Messages.getMessage("voteItem"), AppUtils.loadIcon("love.png"), Messages.getMessage("voteTip"));
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.voteForRecipe();
	}
}
