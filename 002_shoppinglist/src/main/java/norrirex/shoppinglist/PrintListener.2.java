package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintListener implements ActionListener {

	final ListPreviewPanel panel;

	PrintListener(ListPreviewPanel panel){
		this.panel=panel;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		panel.db.print();
	}

}
