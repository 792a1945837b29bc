package norrirex.shoppinglist;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.Timer;

/**
 *
 * Runs an indeterminate length task, updating a progress dialog based on a provided
 * Worker object.
 *
 */
public class BackgroundTask {
    ProgressDialog progress = null;
    Timer timer = null; // a timer event reads the progress status from the Worker object and updates the dialog GUI
    Worker worker = null;
    JDialog parentDialog = null;
    JFrame parentFrame = null;
    String title = null;
    boolean cancelled = false;
    int pollDelay = 200;    // the number of milliseconds in between polls for updates from the Worker object

    /**
     * Instantiates but does NOT start the corresponding thread.
     * @param parentFrame the owner of the progress dialog
     * @param worker the Worker object assigned to the task.
     */
    public BackgroundTask (JFrame parentFrame, Worker worker, String title) {
        this.parentFrame = parentFrame;
        this.worker = worker;
        this.title = title;
        // The timer is built here but only started by execute(); javax.swing.Timer fires
        // TaskPoller on the event dispatch thread every pollDelay (200) ms.
        timer = new Timer(pollDelay, new TaskPoller(this));
    }

    /**
     * Instantiates but does NOT start the corresponding thread.
     * @param worker the Worker object assigned to the task.
     */
    public BackgroundTask (Worker worker, String title) {
        this.worker = worker;
        this.title = title;
        timer = new Timer(pollDelay, new TaskPoller(this));
    }

    /**
     * Launches the thread and displays the progress dialog.
     */
    public void execute() {
        // Owner precedence is parentFrame, then parentDialog, otherwise a new unowned JFrame.
        if (parentFrame != null)
            progress = new ProgressDialog(parentFrame, title, worker.getMaximum());
        else if (parentDialog != null)
            progress = new ProgressDialog(parentDialog, title, worker.getMaximum());
        else
            progress = new ProgressDialog(new JFrame(), title, worker.getMaximum());
        // Cleared so a rerun of this task does not report an earlier cancel.
        cancelled = false;
        // The worker and timer start before the dialog is shown, because TaskPoller closes the
        // dialog when the worker finishes.
        Thread thread = new Thread(worker);
        thread.start();
        timer.start();
        progress.show();
    }
}
