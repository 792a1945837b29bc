/*
 * On each Swing timer tick, copies the worker's maximum, progress and message into the progress
 * dialog and forwards a cancel request. Once the worker finishes, it closes the dialog and stops
 * the timer. A null message keeps the previous status text.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * Polls the worker object indicated in the parent BackgroundTask object to refresh display and check
 * completion status.
 */
class TaskPoller implements ActionListener {
    final BackgroundTask task;

    TaskPoller(BackgroundTask task) {
        this.task = task;
    }

    public void actionPerformed(ActionEvent e) {
        task.progress.setMaximum(task.worker.getMaximum());
        task.progress.setProgress(task.worker.getProgress());
        String labelMessage = task.worker.getMessage();
        if (labelMessage != null)
            task.progress.setStatus(labelMessage);
        // Cancelling only asks the worker to stop; polling continues until the worker reports
        // finished.
        if (task.progress.isCancelled()) {
            task.worker.cancel();
            task.cancelled = true;
        }
        if (task.worker.isFinished()) {
            task.progress.setProgress(task.worker.getMaximum());
            task.progress.close();
            task.timer.stop();
        }
    }
}
