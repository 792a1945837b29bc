/*
 * Button action that opens an ItemDialog, with both flags true, on whatever item its stamp holds
 * when clicked.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenItemDialogListener implements ActionListener
{
	final ItemSmallViewStamp stamp;
	
	OpenItemDialogListener(ItemSmallViewStamp stamp)
	{
		this.stamp = stamp;
	}
	
	public void
	actionPerformed(ActionEvent e)
	{
		new ItemDialog(stamp.item, true, true);
	}
}
