package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SupermarketSelectionListener implements ActionListener {

	final ListPreviewPanel panel;

	SupermarketSelectionListener(ListPreviewPanel panel){
		this.panel=panel;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		panel.applySupermarket();
	}




}
