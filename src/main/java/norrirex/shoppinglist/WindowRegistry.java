package norrirex.shoppinglist;

import java.awt.Window;
import java.util.Enumeration;
import java.util.Vector;

/**
 * WindowRegistry keeps the open windows together with their titles
 * and notifies its listeners when the list changes or when the unit
 * items are selected, disabled or enabled.
 */

public class WindowRegistry
{
	Vector listeners = new Vector();
	Vector windows = new Vector();
	Vector titles = new Vector();

	public WindowRegistry()
	{
	}

	public int windowCount()
	{
		return windows.size();
	}

	/**
	 * Registers a window with its title.
	 *@param w the window
	 *@param title the window's title
	 */
	public synchronized void addWindow(Window w, String title)
	{
		windows.add(w);
		titles.add(title);
		notifyRefresh();
	}

	/**
	 * Removes a window from the registry.
	 *@param w a window
	 */
	public synchronized void removeWindow(Window w)
	{
		int i = windows.indexOf(w);
		if (i != -1)
		{
			windows.remove(i);
			titles.remove(i);
			notifyRefresh();
		}
	}

	private synchronized void notifyRefresh()
	{
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); )
			((UnitMenuListener) e.nextElement()).refresh();
	}

	protected synchronized void notifySelect(int unitIndex)
	{
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); )
			((UnitMenuListener) e.nextElement()).select(unitIndex);
	}

	protected synchronized void notifyDisable()
	{
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); )
			((UnitMenuListener) e.nextElement()).disableItems();
	}

	protected synchronized void notifyEnable()
	{
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); )
			((UnitMenuListener) e.nextElement()).enableItems();
	}

	public String getTitle(int i)
	{
		return (String) titles.get(i);
	}

	public Window getWindow(int i)
	{
		return (Window) windows.get(i);
	}

	public void addListener(UnitMenuListener l)
	{
		listeners.add(l);
	}

}
