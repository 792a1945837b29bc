package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CalculateListener implements ActionListener {
	
	final PersonsPanel panel;

	CalculateListener(PersonsPanel p) {
		panel = p; 
	}
	
    public void actionPerformed(ActionEvent e) {

    	try {
	        double n = panel.getCount();
	        if (n == 0f) {
	        	Toolkit.getDefaultToolkit().beep();
	        	panel.showCount(panel.item.getScaledPortions());
	        }
	        else {
	        	n = panel.item.rescale(n, panel.item.getScaleFactor());
	        	panel.showCount(n);
	        	panel.notifyListeners();
	        }
    	}
    	catch (NumberFormatException ex) {
    		Toolkit.getDefaultToolkit().beep();
    		panel.showCount(panel.item.getScaledPortions());
    	}
    }
}
