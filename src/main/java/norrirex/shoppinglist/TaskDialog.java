/*
 * Runs a Worker on a new thread and blocks the caller until it finishes. The block comes from a
 * modal, undecorated, zero-size, non-focusable dialog. A Swing timer firing every 200 ms drives
 * DialogTimerListener, which reports progress and message at level 10 and disposes the dialog once
 * the task reports it is finished. That disposal lets start2 return.
 */
package norrirex.shoppinglist;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * Executes a task and shows a progress bar
 * 
 */
public class TaskDialog
{
    /**
     * Modal dialog owned by a fresh, never-shown frame; its show() call is what makes start2 wait.
     */
    JDialog dialog = new JDialog(new JFrame(), true);

    Timer timer;

    Worker task;

    JDialog unusedDialog;

    JFrame frame;

    String taskName;

    boolean finished;

    int interval;

    public TaskDialog(Worker task, String taskName)
    {
        dialog.setUndecorated(true);
        // Zero bounds and no window focus keep the dialog out of sight and out of the focus order.
        dialog.setBounds(0, 0, 0, 0);
        dialog.setFocusableWindowState(false);

        timer = null;
        this.task = null;
        unusedDialog = null;
        frame = null;
        this.taskName = null;
        finished = false;
        interval = 200;

        this.task = task;
        this.taskName = taskName;
        timer = new Timer(interval, new DialogTimerListener(this));

    }

    /**
     * The worker thread and the timer must start before dialog.show(), because show() does not
     * return until the timer's listener disposes the dialog.
     */
    public void start2()
    {
        finished = false;

        // The initial status uses level 10, the same level the timer listener uses later.
        ShoppingList.showStatus(taskName, 0.0, true, 10);

        new Thread(task).start();
        timer.start();

        dialog.show();

    }
}
