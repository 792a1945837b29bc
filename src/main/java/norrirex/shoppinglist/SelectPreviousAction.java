/*
 * Moves the tree selection up to the nearest visible NamedItem row above the current one. If there
 * is none, the selection stays.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

class SelectPreviousAction extends AbstractAction {

	final MenuTreePanel tree;
	
	SelectPreviousAction(MenuTreePanel tree) {
		super();
		this.tree = tree;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	  TreePath selected = tree.getSelectionPath();
	  int row = tree.getRowForPath(selected);
	  row--;
	  while(row>=0){
		  TreePath nextPath = tree.getPathForRow(row);
		  if(nextPath!=null && nextPath.getLastPathComponent() instanceof NamedItem){
			  tree.setSelectionRow(row);
			  // Setting row to -1 stops the loop once a match is selected.
			  row = -1;
		  }else
			  row--;
	  }
	}

};
