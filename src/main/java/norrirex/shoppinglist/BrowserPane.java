/*
 * Shows HTML pages in a Swing editor pane with back and forward history, and sends status and
 * title text to its ListView owner. Navigation starts in navigateTo, goBack, goForward or reload,
 * which reach setPage and then loadUrl. URLs ending in one of the listed document extensions go to
 * browser.showPage instead of being rendered. In synchronous mode loadUrl starts a PageLoader
 * thread. Otherwise it queues a PageLoadRetryTask that calls JEditorPane's own setPage, which
 * opens the connection through the overridden getStream, and it also calls finishLoading, which
 * clears loadThread and queues PageLoadDoneTask.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Stack;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class BrowserPane extends JEditorPane implements AdjustmentListener {

  // The following stacks contain the URLs (Strings or HyperlinkEvents) of the stack.
  Stack backStack = new Stack();
  Stack forwardStack = new Stack();
  /**
   * The entry now shown, kept off both stacks. A history move pushes it onto the opposite stack
   * before taking the new entry, and while it is null nothing is pushed.
   */
  Object currentEntry = null;

  /**
   * Owning view that receives status and title text, close and reload calls, and the URLs of
   * document files.
   */
  ListView browser;

  /**
   * Sent as the referer request header by getStream when non-null; goBack, goForward and
   * navigateTo reset it to null.
   */
  String referer;

  /**
   * Last stream returned by getStream; it is closed before the next connection replaces it.
   */
  private InputStream inputStream;
  /**
   * Set false by loadUrl each time it starts loading a page, and reported by isLoaded.
   */
  private boolean loaded = true;
  private HTMLEditorKit editorKit;
  /**
   * URL of the last loadUrl call, used to resolve relative strings in setPage(String) and
   * navigateTo; it is set even when the URL is handed to showPage.
   */
  private URL baseUrl = null;

  /**
   * Set by getStream when a 3xx response carried a Location that differs from the requested URL,
   * with redirectUrl holding the parsed target; both are reset at the start of each getStream
   * call.
   */
  boolean redirected = false;
  URL redirectUrl = null;

  /**
   * PageLoader thread of a synchronous load; isLoading is true while it is non-null, and
   * stopLoading or finishLoading clear it.
   */
  Thread loadThread = null;

	/**
	 * Taken from the constructor; chooses the load path in loadUrl and whether frame history moves
	 * call finishLoading themselves.
	 */
	boolean synchronous;

  public BrowserPane(ListView b, boolean s, boolean fast) {
    browser = b;
		synchronous = s;
    editorKit = new ControlledHtmlEditorKit(fast);
    this.setEditorKit(editorKit);
    this.setEditable(false);
    addHyperlinkListener(new LinkListener(this));
    addCaretListener(new CaretTracker(this));
    this.setContentType("text/html");
  }

  public Dimension getMinimumSize() {
    // The owner's viewport size, which getPreferredSize uses as a floor.
    return browser.getViewportSize();
  }

  //Use the layout manager for determining the size of the canvas
  public Dimension getPreferredSize() {
    // Each dimension is the larger of the viewport size and the HTML layout's preferred size. With
    // a 400x300 viewport and content laid out at 350x900 the result is 400x900, so the pane fills
    // the view across and scrolls down.
    int width = getMinimumSize().width;
    int height = getMinimumSize().height;
    // Exceptions raised while the HTML views measure themselves are printed, keeping whatever
    // dimensions were already raised.
    try {
      if (super.getPreferredSize().width > width) width = super.getPreferredSize().width;
      if (super.getPreferredSize().height > height) height = super.getPreferredSize().height;
    } catch (Exception e) {
      System.out.println("Exception caught");
      e.printStackTrace();
    }
    return new Dimension(width, height);
  }

  public void adjustmentValueChanged(AdjustmentEvent ae) {
    // Repaints on each scrollbar adjustment this pane is registered for.
    repaint();
  }

  public boolean getScrollableTracksViewportWidth() {
    // Returning false lets the pane grow wider than the viewport, so wide pages get a horizontal
    // scrollbar instead of being squeezed.
    return false;
  }

  /**
  * Returns the base URL of this page
  * @return The base URL of this page
  */
  public URL getBaseUrl() {
    return baseUrl;
  }

  /**
  * Opens a stream to the given URL, noting any redirect
  * @param url the URL to open
  * @return The open InputStream
  * @throws IOException Thrown if the URL cannot be read
  */
  public InputStream getStream(URL url) throws IOException {
    // Cleared first so the flags describe only this request.
    redirected = false;
    redirectUrl = null;
    URLConnection urlConnection = null;
    Document doc = this.getDocument();
    // The HTML reader is told to ignore charset declarations in the page, and the document records
    // the URL it is read from.
    doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
    doc.putProperty("stream", url);

    try {
      urlConnection = url.openConnection();
      // Connect and read timeouts of 10 and 20 seconds apply unless the reported specification
      // version is exactly "1.4".
      if (System.getProperty("java.specification.version").equals("1.4")==false) {
        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(20000);
      }
      if (urlConnection instanceof HttpURLConnection)
        ((HttpURLConnection) urlConnection).setInstanceFollowRedirects(false); // to know if redirected
      if (referer!=null)
        urlConnection.setRequestProperty("referer", referer);
      // Only one stream is kept: the previous page's stream is closed quietly before the new one
      // is assigned.
      if (inputStream!=null)
        try { inputStream.close(); } catch (IOException ioe) {}
      // For HTTP, an error status makes this throw, and the catch below turns that into the
      // server's error body.
      inputStream = urlConnection.getInputStream();
      browser.setStatus(Messages.getMessage("browserLoading1Mss")+url.toString()+Messages.getMessage("browserLoading2Mss"));
      if (urlConnection instanceof HttpURLConnection) {
        // Because redirects are not followed, a 3xx with a Location header is recorded here, not
        // followed. A Location equal to the requested URL is ignored, and Location is parsed
        // without a base.
        int status = ((HttpURLConnection) urlConnection).getResponseCode();
        if ((status>=300) && (status<400)) {
          String location = urlConnection.getHeaderField("Location");
          if (location!=null) {
            URL u = new URL(location);
            if (!url.equals(u)) {
              redirected = true;
              redirectUrl = u;
            }
          }
        }
      }
    } catch(IOException e) {
      // An HTTP error still gives a readable page when the server sent a body, since the error
      // stream is returned instead. With no body, or for a non-HTTP connection, the original
      // exception is rethrown.
      if (urlConnection instanceof HttpURLConnection) {
        if (inputStream!=null)
          try { inputStream.close(); } catch (IOException ioe) {}
        inputStream = ((HttpURLConnection) urlConnection).getErrorStream();
        if (inputStream!=null) {
          return inputStream;
        } else throw e;
      } else throw e;
    }
    return inputStream;
  }

  // History management stuff

  /**
  * Go back in the stack
  */
  public void goBack() {
    // pop throws EmptyStackException on an empty history, so canGoBack must be true first. The
    // current entry moves to the forward stack, then the popped one becomes current.
    Object node = backStack.pop();
      if (currentEntry!=null)
        forwardStack.push(currentEntry);
    currentEntry = node;
    referer = null;
    // Frame link events are replayed inside the current HTMLDocument, keeping the frameset. In
    // asynchronous mode finishLoading is called here because no page load runs.
    if (node instanceof HTMLFrameHyperlinkEvent) {
      HTMLFrameHyperlinkEvent event = (HTMLFrameHyperlinkEvent) node;
      ((HTMLDocument)getDocument()).processHTMLFrameHyperlinkEvent(event);
      if (!synchronous)
				finishLoading();
    } else {
      // A fresh document is installed before loading. String entries go through setPage(String)
      // and are resolved against baseUrl.
      this.setDocument(this.getEditorKit().createDefaultDocument());
      try {
        if (node instanceof HyperlinkEvent) {
          setPage(((HyperlinkEvent) node).getURL());
          browser.setTitle(((HyperlinkEvent) node).getURL().toString());
        } else {
          setPage((String) node);
          browser.setTitle((String) node);
        }
      } catch (Throwable t) {
        // Load errors are only printed, and the history move stays in effect.
        t.printStackTrace();
      }
    }
  }

  /**
  * Go forward in the stack
  */
  public void goForward() {
    // Mirror of goBack: pops the forward stack, so canGoForward must be true first, and pushes the
    // current entry onto the back stack.
    Object node = forwardStack.pop();
    if (currentEntry!=null)
      backStack.push(currentEntry);
    currentEntry = node;
    referer = null;
    if (node instanceof HTMLFrameHyperlinkEvent) {
      HTMLFrameHyperlinkEvent event = (HTMLFrameHyperlinkEvent) node;
      ((HTMLDocument)getDocument()).processHTMLFrameHyperlinkEvent(event);
      if (!synchronous)
				finishLoading();
    } else {
      this.setDocument(this.getEditorKit().createDefaultDocument());
      try {
        if (node instanceof HyperlinkEvent) {
          this.setPage(((HyperlinkEvent) node).getURL());
          browser.setTitle(((HyperlinkEvent) node).getURL().toString());
        } else {
          this.setPage((String) node);
          browser.setTitle((String) node);
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }

  public void reload() {
		// Loads currentEntry again by the same three cases as goBack, without touching either
		// stack.
		if (currentEntry instanceof HTMLFrameHyperlinkEvent) {
			HTMLFrameHyperlinkEvent event = (HTMLFrameHyperlinkEvent) currentEntry;
			((HTMLDocument)getDocument()).processHTMLFrameHyperlinkEvent(event);
			if (!synchronous)
				finishLoading();
		} else {
	  this.setDocument(this.getEditorKit().createDefaultDocument());
      try {
        if (currentEntry instanceof HyperlinkEvent) {
          this.setPage(((HyperlinkEvent) currentEntry).getURL());
          browser.setTitle(((HyperlinkEvent) currentEntry).getURL().toString());
        } else {
          this.setPage((String) currentEntry);
          browser.setTitle((String) currentEntry);
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
	}

	public boolean isDocumentFile(String url) {
		// Case-sensitive suffix test on the whole URL text, so a URL ending in ".TXT" or with a
		// query after the extension is rendered as HTML.
		return (url.endsWith(".scx") ||
					 url.endsWith(".mm") ||
					 url.endsWith(".mmf") ||
					 url.endsWith(".mxp") ||
					 url.endsWith(".mx2") ||
					 url.endsWith(".txt") ||
					 url.endsWith(".zip") ||
					 url.endsWith(".scb"));
	}

  /**
  * Load this URL into an EditorPane
  * @param url The URL to load
  */
  private void loadUrl(URL url) {
    // Set before the branch, so a document file also becomes the base for later relative links.
    baseUrl = url;
		if (isDocumentFile(url.toString())) {
			browser.showPage(url);
		} else {
			browser.setStatus(Messages.getMessage("browserConnecting1Mss")+url.toString()+Messages.getMessage("browserConnecting2Mss"));
			browser.setTitle(url.toString());
			// A PageLoader thread starts only in synchronous mode when none is running, and
			// loadThread then also serves as the busy flag read by isLoading.
			if (loadThread==null && synchronous) {
				loadThread = new Thread(new PageLoader(this, url));
				loadThread.start();
				loaded = false;
				browser.close();
			} else {
				// Otherwise the load is queued on the event thread through setPageDirectly. In
				// asynchronous mode finishLoading queues PageLoadDoneTask right after it, and
				// invokeLater runs tasks in order, so the done task runs after setPageDirectly
				// returns.
				SwingUtilities.invokeLater(new PageLoadRetryTask(this, url));
				loaded = false;
				if (!synchronous) {
					System.out.println("do finish loading");
					finishLoading();
				}
			}
		}
    // In asynchronous mode, a redirect recorded by getStream to a different URL is loaded the same
    // way, which also replaces baseUrl.
    if (!synchronous && redirected && !redirectUrl.equals(url)) {
      loadUrl((redirectUrl));
    }
  }

  /**
  * Set this page
  * @param url The URL to load
  */
  public void setPage(URL url) {
    // An earlier load thread is interrupted before the new load begins.
    if (loadThread!=null)
      stopLoading();
    loadUrl(url);
  }

  /**
  * Set this page
  * @param url The String to load
  */
  public void setPage(String url) throws MalformedURLException {
    // Create a URL
    if (baseUrl!=null)
      setPage(new URL(baseUrl, url));
    else
      setPage(new URL(url));
  }

  /**
  * Jump from one place in the web to another
  * @param href The String to navigate to
  */
  public void navigateTo(String href) {
    // Resolves href against baseUrl, so a base of .../a/b.html and "c.html" give .../a/c.html.
    // Anything that is not a document file pushes the current entry, records the new one as a
    // string and clears the forward stack, starting a new branch of history.
    this.setDocument(this.getEditorKit().createDefaultDocument());
    URL url = null;
    try {
      // Create a URL
      if (baseUrl!=null)
        url = new URL(baseUrl, href);
      else
        url = new URL(href);
      // The document-file test uses href as written, not the resolved URL, and this branch leaves
      // history unchanged.
      if (isDocumentFile(href)) {
        browser.showPage(url);
      } else {
        if (currentEntry!=null)
          backStack.push(currentEntry);
        referer = null;
        currentEntry = url.toString();
        forwardStack.clear();
        this.setPage(url);
      }
    } catch (Exception e) {
			// url is still null when href could not be parsed, so the raw href goes into the
			// failure message.
			if (url==null)
				browser.setStatus(Messages.getMessage("browserLoadFailed1Mss")+href+Messages.getMessage("browserLoadFailed2Mss"));
			else		
				browser.setStatus(Messages.getMessage("browserLoadFailed1Mss")+url.toString()+Messages.getMessage("browserLoadFailed2Mss"));
    }
  }

  public void stopLoading() {
    if (loadThread!=null) {
      // The field is cleared before the interrupt so isLoading reports false at once. Nothing
      // happens when no thread is running.
      Thread l = loadThread;
      loadThread = null;
      l.interrupt();
			browser.setStatus(Messages.getMessage("browserStopMss"));
    }
  }

  /**
  * Checks whether we can go back in history
  * @return A boolean
  */
  public boolean canGoBack() {
    return !backStack.empty();
  }

  /**
  * Checks whether we can go forward in history
  * @return A boolean
  */
  public boolean canGoForward() {
    return !forwardStack.empty();
  }

  /**
  * Checks whether this page is loaded
  * @return A boolean
  */
  public boolean isLoaded() {
    return loaded;
  }

  public boolean isLoading() {
    return loadThread!=null;
  }

  public boolean hasSelectedText() {
    String selectedText = this.getSelectedText();
    // getSelectedText gives null when nothing is selected, and an empty selection also counts as
    // none.
    return (selectedText!=null && !selectedText.equals(""));
  }

  /**
   * Walks the element tree depth first. A FORM element starts a new QueryBuilder that is passed
   * only to the elements below it. INPUT, SELECT and TEXTAREA elements go to the nearest such
   * builder, with TEXTAREA added as hidden, and are skipped when there is none. Each field passes
   * the Swing model found under ModelAttribute.
   */
  final void buildForms(Element e, QueryBuilder q) {
    AttributeSet a = e.getAttributes();
    Object n = a.getAttribute(StyleConstants.NameAttribute);
    if (n==HTML.Tag.FORM) // Create a query
      q = new QueryBuilder(this, (String) a.getAttribute(HTML.Attribute.NAME), (String) a.getAttribute(HTML.Attribute.ACTION), (String) a.getAttribute(HTML.Attribute.METHOD));
    else if ((n==HTML.Tag.INPUT) && (q!=null)) // Add an input field
      q.addInput((String) a.getAttribute(HTML.Attribute.NAME), (String) a.getAttribute(HTML.Attribute.TYPE), (String) a.getAttribute(HTML.Attribute.VALUE), a.getAttribute(StyleConstants.ModelAttribute));
    else if ((n==HTML.Tag.SELECT) && (q!=null)) // Add a select menu
      q.addSelect((String) a.getAttribute(HTML.Attribute.NAME), a.getAttribute(StyleConstants.ModelAttribute));
    else if ((n==HTML.Tag.TEXTAREA) && (q!=null)) // Add a text area
      q.addHidden((String) a.getAttribute(HTML.Attribute.NAME), a.getAttribute(StyleConstants.ModelAttribute));
    for (int i = 0; i < e.getElementCount(); i++)
      buildForms(e.getElement(i), q);
  }

  final void finishLoading() {
    // Clears loadThread at once and leaves the status and form work to PageLoadDoneTask, so that
    // work runs on the event dispatch thread whichever thread calls this.
    loadThread = null;
    SwingUtilities.invokeLater(new PageLoadDoneTask(this));
  }

  // Loads the URL through JEditorPane itself, bypassing the overridden setPage
  void setPageDirectly(URL url) throws IOException {
    // super.setPage still opens the page through this class's getStream, so the referer, the
    // timeouts and the redirect flags apply.
    super.setPage(url);
  }
}
