/*
 * Opens the buy-now page through BuyNowAction whenever the button it listens to fires.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BuyNowListener2 implements ActionListener{
	final DirectAccessPanel panel;
	
	BuyNowListener2(DirectAccessPanel panel){ 
		this.panel = panel;
	}
	
	public void actionPerformed(ActionEvent e){
		BuyNowAction.openBuyNowPage();
	}
}// BuyNowListener2
