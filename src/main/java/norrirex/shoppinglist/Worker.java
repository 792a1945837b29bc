package norrirex.shoppinglist;

/**
 *
 * An object implementing this interface will do some unspecified work in its run() method. Instead of
 * using callbacks however, the status (progress, messages) will be polled by a separate object.
 */
public interface Worker extends Runnable {

    /**
     * These are polled from the event dispatch thread while run() executes on another thread, so
     * values must be visible across threads.
     */
    public int getProgress();

    public int getMaximum();

    public String getMessage();

    public void cancel();

    public boolean isFinished();

    public boolean isStopped();

    public Exception getError();
}
