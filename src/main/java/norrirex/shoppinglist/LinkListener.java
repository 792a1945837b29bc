/*
 * Handles activated hyperlinks in a BrowserPane and keeps its navigation history. Links to
 * document files go to the owning panel's showPage for import. Any other link pushes the current
 * entry onto the back stack, clears the forward stack, makes this event the current entry, and
 * loads the target.
 */
package norrirex.shoppinglist;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

class LinkListener implements HyperlinkListener {
	  final BrowserPane browser;

	  LinkListener(BrowserPane browser) {
	    this.browser = browser;
	  }

	  @Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
	    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	      if (browser.isDocumentFile(e.getURL().toString())) {
	    	  browser.browser.showPage(e.getURL());
	      } else {
	    	  // clicked on a link
	    	  if (browser.currentEntry instanceof String) {
	    		  browser.referer = (String) browser.currentEntry;
	    	  } else {
	    		  browser.referer = browser.currentEntry.toString();
	    	  }
	    	  // Only a non-null entry is pushed, so the first page leaves the back stack empty.
	    	  if (browser.currentEntry != null) {
	    		  browser.backStack.push(browser.currentEntry);
	    	  }
	    	  
	    	  browser.currentEntry = e;
		      // Following a new link discards the forward history.
		      browser.forwardStack.clear();

	    	  // Frame links are applied inside the existing HTML document. finishLoading is called
	    	  // here only when loading is not synchronous or no load thread exists.
	    	  if (e instanceof HTMLFrameHyperlinkEvent) {
		          HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent)e;
		          HTMLDocument doc = (HTMLDocument)browser.getDocument();
		          doc.processHTMLFrameHyperlinkEvent(evt);
		          if ( browser.synchronous == false || browser.loadThread == null) {
			          browser.finishLoading();
		          }

	    	  } else {
	    		  try {
	    			  	// A fresh empty document makes setPage load the URL even if it matches the
	    			  	// last one. Any failure is printed, and the history change above is kept.
	    			  	browser.setDocument(browser.getEditorKit().createDefaultDocument());
	    			  	browser.setPage(e.getURL());

	    		  } catch (Throwable t) {
	    			  t.printStackTrace();
	    		  }
	    	  }
	      }
	    }
	  }
	}
