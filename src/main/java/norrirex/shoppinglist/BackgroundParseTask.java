/*
 * Runs a RecipeParser over a block of text as a Worker, feeding it one line at a time and exposing
 * progress, completion and an error to whoever polls it. A line whose parse throws is kept as
 * plain text and the run goes on; only an exception outside the per-line handler is stored as the
 * error, which also makes isStopped true.
 */
package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.StringReader;

public class BackgroundParseTask implements Worker {
    Recipe                      recipe;
    String                      text;
    Exception                   error;
    int                         progress;
    boolean                     done;
    final RecipeParser parser;


    public BackgroundParseTask(RecipeParser p, Recipe r, String s) {
        parser = p;
        error = null;
        progress = 0;
        done = false;
        recipe = r;
        text = s;
    }


    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public int getMaximum() {
        // The maximum counts every character of the text, but progress adds only each line's
        // length without its terminator, so "ab\ncd" ends at 4 of 5.
        return text.length();
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public void cancel() {}

    @Override
    public boolean isFinished() {
        return done;
    }

    @Override
    public boolean isStopped() {
        return error != null;
    }

    @Override
    public Exception getError() {
        return error;
    }

    @Override
    public void run() {
        // State is reset first, so running the same task again starts from zero.
        progress = 0;
        done = false;
        error = null;
        BufferedReader in = new BufferedReader(new StringReader(text));
        try {
            String line = in.readLine();
            while (line != null) {
                try {
                    parser.parseLine(recipe, line);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    parser.appendText(recipe, line);
                }
                progress += line.length();
                line = in.readLine();
            }
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            error = ex;
        }
        done = true;
    }

}
