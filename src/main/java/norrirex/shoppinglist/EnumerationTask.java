/*
 * Walks an enumeration once as a progress-reporting worker, handing each element to the subclass's
 * accept test. run resets the counters, advances index for every element seen and count for each
 * accepted one, and keeps the last accepted element as the status message. Any exception ends the
 * walk, is kept as the error and makes isStopped true. done turns true when run returns, whether
 * or not it failed.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Enumeration;

public abstract class EnumerationTask implements Worker {
    int count;
    int total;
    int index;
    Object current;
    private Enumeration elements;
    boolean done;
    Exception error;

    public EnumerationTask(final Enumeration en, final int max) {
        count = 0;
        index = 0;
        current = null;
        done = false;
        error = null;
        elements = en;
        total = max;
    }

    @Override
    public int getProgress() {
        return index;
    }

    @Override
    public int getMaximum() {
        return total;
    }

    @Override
    public String getMessage() {
        if (current != null) {
            return current.toString();
        }
        return null;
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isFinished() {
        return done;
    }

    public abstract boolean accept(final Object p0) throws IOException;

    @Override
    public boolean isStopped() {
        return error != null;
    }

    @Override
    public Exception getError() {
        return error;
    }

    public boolean hasError() {
        return error != null;
    }

    @Override
    public void run() {
        error = null;
        count = 0;
        current = null;
        index = 0;
        done = false;
        try {
            // Enumeration has no reset, so a second run carries on from wherever the previous run
            // left the elements.
            while (this.elements.hasMoreElements() && !done) {
                ++index;
                final Object o = this.elements.nextElement();
                if (this.accept(o)) {
                    current = o;
                    ++count;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            error = e;
        }
        done = true;
    }
}
