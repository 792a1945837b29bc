package norrirex.shoppinglist;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Hides the tip frame as soon as it loses focus, for example when the user clicks the owner
 * window.
 */
class TipFocusListener implements WindowFocusListener
{
	final TipFrame tipFrame;

	TipFocusListener(TipFrame tipFrame)
	{
		this.tipFrame = tipFrame;
	}

	/** 
	 *  Required implementation of interface.
	 *
	 *  @param event Event trigging the focus gain event.
	 */
	public void windowGainedFocus(
		WindowEvent event)
	{
	}

	/** 
	 *  Hide the tip dialog when the frame loses focus.
	 *
	 *  @param event Event trigging the focus lost event.
	 */
	public void windowLostFocus(
		WindowEvent event)
	{
		tipFrame.hide();
	}
}
