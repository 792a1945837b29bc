/*
 * Swing timer callback that polls a TaskDialog's worker. On each tick it shows the task's current
 * message in the status area, reports progress as a fraction of the maximum, and once the task is
 * finished sets progress to 1, disposes the dialog and stops its own timer. All updates use level
 * 10.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogTimerListener implements ActionListener
{
    final TaskDialog owner;

    DialogTimerListener(TaskDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        String message = owner.task.getMessage();
        if (message != null)
        {
            ShoppingList.showFlagStatus(owner.taskName + " - " + message,
                    true, 10);
        }

        // The fraction uses double division: progress 30 of a maximum of 120 reports 0.25.
        ShoppingList.showValue(((double) owner.task.getProgress())
                / owner.task.getMaximum(), 10);

        if (owner.task.isFinished())
        {
            ShoppingList.showValue(1.0, 10);

            // Disposing the modal dialog lets the blocked show() call in TaskDialog.start2 return.
            owner.dialog.dispose();
            owner.timer.stop();

        }
    }
}
