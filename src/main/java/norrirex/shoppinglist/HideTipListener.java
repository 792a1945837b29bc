package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the hide button in the screen tip frame.
 */
class HideTipListener implements ActionListener
{
	final TipFrame tipFrame;

	HideTipListener(TipFrame tipFrame)
	{
		this.tipFrame = tipFrame;
	}

	/** 
	 *  Hide the tip dialog when the hide button is clicked.
	 *
	 *  @param event Event that triggered the hide button be clicked.
	 */
	public void actionPerformed(
		ActionEvent event)
	{
		// Only hides the frame; the tip reader stays open, so the next show() continues from the
		// current tip.
		tipFrame.hide();
	}
}
