/*
 * Builds a menu with one radio item per tab slot, an optional action item, and one item per window
 * of MainTabbedPane.uiLock. The menu registers itself with uiLock. Through the UnitMenuListener
 * calls, refresh rebuilds all items, while select, disableItems and enableItems reach tab items by
 * their menu index.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
* Unit menus contain menu items that switch between the tabs of the
* main tabbed pane, followed by items that show the registered windows.
*/

public class UnitMenu extends JMenu implements UnitMenuListener
{
	MainTabbedPane units;
	private int selectedUnit;
	private JMenuItem resetItem;
	private Action action;

	public UnitMenu(String title, MainTabbedPane units, int selectedUnit, Action action)
	{
		super(title);

		this.units = units;
		this.selectedUnit = selectedUnit;
		this.action = action;

		MainTabbedPane.uiLock.addListener(this);

		buildItems();
	}

	private void buildItems()
	{
		ButtonGroup buttons = new ButtonGroup();

		for (int i = 0; i < units.getTabCount(); i++)
		{
			JRadioButtonMenuItem item =
			    new JRadioButtonMenuItem(MainTabbedPane.tabTitles[units.getTabForSlot(i)]);
			// The accelerator is the platform menu shortcut plus digit i+1, so slot 0 gets
			// shortcut+1.
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1 + i, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			item.addActionListener(new UnitSelectListener(this,
			                                              units.getTabForSlot(i)));
			
			// Items are ordered by slot, so the item matching the slot of the constructor's
			// selectedUnit starts selected.
			if (i == units.getSlot(selectedUnit)) item.setSelected(true);
			buttons.add(item);
			add(item);
		}

		if (action != null)
		{
			addSeparator();
			resetItem = new JMenuItem(action);
			add(resetItem);
		}

		//Window items

		addSeparator();
		if (MainTabbedPane.uiLock.windowCount() > 0)
		{
			for (int i = 0; i < MainTabbedPane.uiLock.windowCount(); i++)
			{
				JMenuItem item =
				    new JMenuItem(MainTabbedPane.uiLock.getTitle(i));
				item.addActionListener(new WindowShowListener(this,MainTabbedPane.uiLock.getWindow(i)));
				add(item);
			}
		}
	}

	public void refresh()
	{
		invalidate();
		// Clears all items before rebuilding, so tab, action and window items are not duplicated.
		removeAll();
		buildItems();
	}

	public void select(int unit)
	{
		// A negative index selects nothing.
		if (unit > -1)
			((JRadioButtonMenuItem) getItem(units.getSlot(unit))).
			    setSelected(true);
	}

	public void disableItems()
	{
		// Relies on tab items taking menu indices 0 to tabCount-1, as buildItems adds them first.
		for (int i = 0; i < units.getTabCount(); i++)
			((JRadioButtonMenuItem) getItem(i)).setEnabled(false);
	}

	public void enableItems()
	{
		for (int i = 0; i < units.getTabCount(); i++)
			((JRadioButtonMenuItem) getItem(i)).setEnabled(true);
	}
}
