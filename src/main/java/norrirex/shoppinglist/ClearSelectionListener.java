/*
 * Empties the selection of the owning panel's cookbook list when its action fires.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the selection of the cookbook list.
 */
class ClearSelectionListener implements ActionListener {
	
	final CookbookSelectionPanel owner;
	
	ClearSelectionListener(CookbookSelectionPanel owner){
		
		this.owner = owner;

	}
	
    public void actionPerformed(ActionEvent e){
        
    	owner.cookbookList.clearSelection();

    }
	
}
