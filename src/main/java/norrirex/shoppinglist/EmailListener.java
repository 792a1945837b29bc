/*
 * Emails the whole previewed list by passing the root of the preview tree's model to the list
 * panel's sendEmail.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

class EmailListener implements ActionListener {

	final ListPreviewPanel panel;

	EmailListener(ListPreviewPanel panel){
		this.panel=panel;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		// The cast requires the preview tree's root to be a DefaultMutableTreeNode, and listPanel
		// must already be built.
		DefaultMutableTreeNode databaseRootNode=(DefaultMutableTreeNode)panel.listPanel.getTree(      ).getModel().getRoot();
		panel.db.sendEmail(databaseRootNode);
	}

}
