/*
 * Starts the preview panel's grocery list upload; the toolbar that has a supermarket selector
 * wires its share button here.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UploadListener implements ActionListener {

		final ListPreviewPanel panel;

		UploadListener(ListPreviewPanel panel){
			this.panel=panel;
		}


		@Override
		public void actionPerformed(ActionEvent e){
			panel.uploadGroceryList();
		}



}
