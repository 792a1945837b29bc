/*
 * Answers a toolbar button press by opening the buy-now page; the stored panel reference is never
 * consulted.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BuyNowListener4 implements ActionListener {

	final SublistPanel panel;
	
	BuyNowListener4(SublistPanel sublistpanel)
	{
		panel = sublistpanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		BuyNowAction.openBuyNowPage();
	}
}
