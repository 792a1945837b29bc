/*
 * Makes the window bound at construction visible when its menu item is chosen.
 */
package norrirex.shoppinglist;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WindowShowListener implements ActionListener
{
	Window w;
	final UnitMenu menu;

	public WindowShowListener(UnitMenu m, Window w)
	{
		menu = m;
		this.w = w;
	}

	public void actionPerformed(ActionEvent e)
	{
		w.show();
	}
}
