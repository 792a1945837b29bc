/*
 * Menu action with a localized label that, when fired, asks the cookbook panel to show the
 * cookbook details.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

class EditChaptersAction2 extends ActionBase{
	final CookbookPanel panel;
	public EditChaptersAction2(CookbookPanel panel){ 
		super(Messages.getMessage("editChaptersItem"));
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.showCookbookDetails();
	}
}
