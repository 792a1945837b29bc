/*
 * Opens an image editor on the info panel's current image and, only if the editor reports
 * confirmation, writes the edited image back into the panel's image field.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditImageListener2 implements ActionListener{
	final CookbookInfoPanel infoPanel;
	final CookbookPanel panel;
	EditImageListener2(CookbookInfoPanel infoPanel, CookbookPanel panel){
		this.infoPanel = infoPanel;
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent e){
		ImageEditorDialog imgEditor = new ImageEditorDialog(infoPanel.image);
		// Without confirmation the panel keeps its previous image.
		if(imgEditor.isConfirmed()){
			infoPanel.image = imgEditor.getImage();
		}
	}
}
