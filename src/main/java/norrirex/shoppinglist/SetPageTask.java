/*
 * Event-thread task that passes a page URL to the panel's recipe importer.
 */
package norrirex.shoppinglist;

import java.net.URL;

class SetPageTask implements Runnable {
	final URL url;
	final BrowserPanel outer;

	SetPageTask(BrowserPanel panel, URL url) {
		outer = panel;
		this.url = url;
	}

	@Override
	public void run() {
		outer.selectionHandler.importUrl(url);
	}
}
