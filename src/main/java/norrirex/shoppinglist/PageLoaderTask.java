/*
 * Runnable that loads a PageLoader's URL directly into its pane. On an IOException it reports the
 * failure in the status area, clears the pane's load thread and calls finishLoading.
 */
package norrirex.shoppinglist;

import java.io.IOException;

class PageLoaderTask implements Runnable {
	final PageLoader loader;

	PageLoaderTask(PageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		try {
			loader.pane.setPageDirectly(loader.url);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			System.out.println("exception in PageLoader run");
			loader.pane.browser.setStatus(Messages.getMessage("browserLoadFailed1Mss") +
					loader.url.toString() + Messages.getMessage("browserLoadFailed2Mss"));
			loader.pane.loadThread = null;
			loader.pane.finishLoading();
		}
	}
}
