/*
 * Forwards each action event it receives to the tabs' updateCheckboxes, so checkbox locks follow
 * the order-by combo.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CategoryChangeListener implements ActionListener
{
	final SupermarketInfoTabs panel;


	CategoryChangeListener(SupermarketInfoTabs p)
	{
		panel = p;
	}


	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.updateCheckboxes();
	}
}
