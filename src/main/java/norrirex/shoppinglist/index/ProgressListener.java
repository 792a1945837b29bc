/*
 * Progress callback; IndexFile2's garbage collection passes itself and a fraction from 0 to 1.0.
 */
package norrirex.shoppinglist.index;

public interface ProgressListener {
    public void onProgress(Object sender, double percentage);
}
