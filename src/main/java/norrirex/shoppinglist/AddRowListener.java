/*
 * Appends a new empty SearchPanel row to the owning CookbookSelectionPanel when fired. The row
 * gets its own add and remove listeners, so each row can spawn or delete rows. The panel is then
 * laid out again and the window repacked.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AddRowListener implements ActionListener {

	final CookbookSelectionPanel owner;
	
	public AddRowListener(CookbookSelectionPanel owner){
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
	    SearchPanel panel = new SearchPanel(owner,owner.source,"");
	    panel.addAddListener(new AddRowListener(owner));
	    panel.addRemoveListener(new RemoveItemListener(owner, panel));
	    owner.selectors.add(panel);
	    owner.selectorPanel.addWithMargins(panel, 0, owner.row++, 1, 1, 
			  0, 0, 1.0, 1.0, 0);
	    // With more than one row the current selections are committed; adding the first row resets
	    // them instead.
	    if(owner.selectors.size()>1)
      	owner.commitSelections();
      else
      	owner.resetSelections();
		owner.selectorPanel.revalidate();
	    owner.packWindow();
	  }

}
