/*
 * Action listener for a MenuPanel2 control that opens the buy-now page through BuyNowAction
 * whenever the control fires.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewHelpActionListener
    implements ActionListener
{
    final MenuPanel2 owner;

    ViewHelpActionListener( MenuPanel2 owner )
    {
	this.owner = owner;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
	BuyNowAction.openBuyNowPage();
    }
}
