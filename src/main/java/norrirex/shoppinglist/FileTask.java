package norrirex.shoppinglist;

import java.io.File;
import java.io.IOException;

/**
 * Worker that processes an array of files one by one.
 *
 */
public abstract class FileTask implements Worker {

    /* Number of files for which processing reported a match */
    int processedCount = 0;
    /* Index of the last file that matched, to report matches during processing */
    int lastMatchIndex = -1;
    /* Index of the last file that was processed, in order to implement progress reporting */
    int currentIndex = 0;
    File[] files;
    boolean finished = false;
    Exception error = null;

    public FileTask(File[] _files) {
        super();
        files = _files;
    }

    /**
     * This is the index of the file being processed, so for a non-empty list it ends at length -
     * 1.
     */
    public int getProgress() {
        return currentIndex;
    }

    public int getMaximum() {
        return files.length;
    }

    /**
     * This is the name of the most recent matching file, or null until one matches.
     */
    public String getMessage() {
        if (lastMatchIndex != -1) {
            return files[lastMatchIndex].getName();
        }
        return null;
    }

    public void cancel() {
    }

    public boolean isFinished() {
        return finished;
    }

    public abstract boolean processFile(int index) throws IOException;

    public boolean isStopped() {
        return (error != null);
    }

    public Exception getError() {
        return error;
    }

    /**
     * All state is reset first, so the same task can be run again.
     */
    public void run() {
        error = null;
        processedCount = 0;
        lastMatchIndex = -1;
        currentIndex = 0;
        finished = false;
        int count = 0;
        try {
            // Because finished is checked here, a subclass may set it from processFile to skip the
            // remaining files.
            while (count < files.length && !finished) {
                currentIndex = count;
                if (processFile(count)) {
                    lastMatchIndex = count;
                    processedCount++;
                }
                count++;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            error = exc;
        }
        // This is set even after an error, so callers need getError to tell success from failure.
        finished = true;
    }
}
