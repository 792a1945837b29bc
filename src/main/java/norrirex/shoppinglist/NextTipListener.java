package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the next tip button in the screen tip frame.
 */
class NextTipListener implements ActionListener
{
	final TipFrame tipFrame;

	NextTipListener(TipFrame tipFrame)
	{
		this.tipFrame = tipFrame;
	}

	/** 
	 *  Display the next tip when the next tip button is clicked.
	 *
	 *  @param event Event that triggered the next button be clicked.
	 */
	public void actionPerformed(ActionEvent event)
	{
		// Calls TipFrame's overridden show(), which reads the next tip and saves its position
		// before making the frame visible.
		tipFrame.show();
	}
}
