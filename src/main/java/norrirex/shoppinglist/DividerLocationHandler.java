package norrirex.shoppinglist;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps the show/hide calendar action in step when the calendar's split pane
 * divider is moved: its label offers what the next toggle does.
 */
class DividerLocationHandler implements PropertyChangeListener {
    final ToggleCalendarAction action;
    final MainTabbedPane tabbedPane;

    DividerLocationHandler(ToggleCalendarAction action, MainTabbedPane tabbedPane) {
        this.action = action;
        this.tabbedPane = tabbedPane;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        action.calendarShown = !tabbedPane.getMainFrame().isCalendarVisible();
        if (!action.calendarShown)
            action.setLabel(Messages.getMessage("hideCalendarMenuItem"));
        else
            action.setLabel(Messages.getMessage("showCalendarMenuItem"));
    }
}
