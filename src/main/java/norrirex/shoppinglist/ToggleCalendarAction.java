/*
 * Shows or hides the calendar next to the main tabs and keeps the menu label in step; it is bound
 * to the menu shortcut key plus K. A DividerLocationHandler is attached to the divider location of
 * the calendar split.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

class ToggleCalendarAction extends AbstractAction {
    boolean calendarShown;
    final MainTabbedPane tabbedPane;

    public ToggleCalendarAction(MainTabbedPane tabbedPane) {
        super();
        this.tabbedPane = tabbedPane;
        // The flag is true while the calendar is hidden, so that the next action shows it; with
        // the calendar visible it starts false and the label offers to hide it.
        calendarShown = !tabbedPane.getMainFrame().isCalendarVisible();
        if (!calendarShown)
            setLabel(Messages.getMessage("hideCalendarMenuItem"));
        else
            setLabel(Messages.getMessage("showCalendarMenuItem"));
        putValue(Action.SMALL_ICON, null);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_K,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        tabbedPane.getMainFrame().getCalendarSplit().addPropertyChangeListener("dividerLocation",
                new DividerLocationHandler(this, tabbedPane));
    }

    public void setLabel(String label) {
        putValue(Action.NAME, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Both branches commit the current tab first, then switch the calendar, the label and the
        // flag together so that they stay consistent.
        if (calendarShown) {
            tabbedPane.commitCurrentTab();
            tabbedPane.getMainFrame().showCalendar();
            setLabel(Messages.getMessage("hideCalendarMenuItem"));
            calendarShown = false;
        } else {
            tabbedPane.commitCurrentTab();
            tabbedPane.getMainFrame().hideCalendar();
            setLabel(Messages.getMessage("showCalendarMenuItem"));
            calendarShown = true;
        }
    }
}
