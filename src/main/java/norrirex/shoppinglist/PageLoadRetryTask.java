/*
 * Loads a URL from the event thread through JEditorPane's own setPage. On an IOException it prints
 * the error, shows the load-failed status and calls finishLoading, so PageLoadDoneTask still runs.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.net.URL;

class PageLoadRetryTask implements Runnable {
  final URL url;
  final BrowserPane owner;
  PageLoadRetryTask(BrowserPane o, URL u) {
    owner = o;
    url = u;
  }
  public void run() {
    try {
      owner.setPageDirectly(url);
    } catch (IOException e) {
      e.printStackTrace();
      System.out.println("exception in setPageInterval run");
      owner.browser.setStatus(Messages.getMessage("browserLoadFailed1Mss")+url.toString()+Messages.getMessage("browserLoadFailed2Mss"));
			owner.loadThread = null;
			owner.finishLoading();
    }
  }
}
