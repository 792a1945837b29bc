/*
 * Runs on the event thread after a load: sets the done status, calls the owner view's close and
 * reload, and moves the caret to the top. It then builds form queries from the document root and
 * gives the pane focus.
 */
package norrirex.shoppinglist;

import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

class PageLoadDoneTask implements Runnable {
  final BrowserPane owner;

  PageLoadDoneTask(BrowserPane o) {
    owner = o;
  }

  public void run() {
    owner.browser.setStatus(Messages.getMessage("browserDoneMss"));
    owner.browser.close();
    owner.browser.reload();
    owner.setCaretPosition(0);
    Document doc = owner.getDocument();
    if (doc instanceof HTMLDocument) {
      // Starts with no builder, so fields outside any form are skipped.
      owner.buildForms(((HTMLDocument) doc).getDefaultRootElement(), null);
    }
    owner.requestFocus();
  }
}
