package norrirex.shoppinglist;

import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * Runs in the browser's load thread: loads the page into the pane on the event thread.
 */
class PageLoader implements Runnable {
	final BrowserPane pane;
	final URL url;

	PageLoader(BrowserPane pane, URL url) {
		this.pane = pane;
		this.url = url;
	}

	public void run() {
		try {
			SwingUtilities.invokeAndWait(new PageLoaderTask(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
